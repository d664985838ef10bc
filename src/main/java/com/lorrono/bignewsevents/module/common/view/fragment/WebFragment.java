/*
 * Shows one web page in a WebView with JavaScript enabled, a thin progress bar and
 * pull-to-refresh. newInstance stores the title and URL as arguments, onCreate reads them back,
 * initView sets up the WebView and loads the URL, and initToolBar centres the title in the base
 * toolbar. Progress callbacks from VideoWebChromeClient drive both the bar and the refresh
 * spinner. Back walks the WebView history first; at the first page it clears cookies and history
 * and lets the host close.
 */
package com.lorrono.bignewsevents.module.common.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorrono.bignewsevents.R;
import com.lorrono.bignewsevents.base.BaseToolBarFragment;
import com.lorrono.bignewsevents.utils.DisplayUtils;
import com.lorrono.bignewsevents.view.CustomWebViewClient;
import com.lorrono.bignewsevents.view.VideoWebChromeClient;

public class WebFragment extends BaseToolBarFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, VideoWebChromeClient.WebChromeListener {
    private WebView webView;
    private ValueCallback<Uri> fileCallback;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private boolean refreshing;
    private String webTitle = "";
    private String webUrl;

    /**
     * Title and URL travel as fragment arguments under the same two keys that onCreate reads.
     */
    public static WebFragment newInstance(String title, String url) {
        WebFragment webFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("web_title", title);
        bundle.putString("web_url", url);
        webFragment.setArguments(bundle);
        return webFragment;
    }


    @Override
    public boolean onBackPressed() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                clearCookiesAndHistory();
                return false;
            }
        }
        return false;
    }

    @Override
    public void onNetworkDisconnected() {

    }

    private void clearCookiesAndHistory() {
        // CookieSyncManager must be created before its getInstance().sync() call below.
        // removeAllCookie clears every WebView cookie in the app, not only this page's.
        CookieSyncManager.createInstance(getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (cookieManager != null) {
            cookieManager.removeAllCookie();
        }
        CookieSyncManager.getInstance().sync();
        if (webView != null) {
            webView.clearHistory();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment was built through newInstance or given
        // arguments some other way.
        webTitle = getArguments().getString("web_title");
        webUrl = getArguments().getString("web_url");
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web, container, false);
    }

    @Override
    public void initView(View view) {

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Full width and two dp tall, pinned to the top.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2Px(activity, 2.0F));
        layoutParams.topMargin = 0;
        progressBar.setLayoutParams(layoutParams);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.url_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        webView = (WebView) view.findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);


        // Lets page scripts call handleShareData through the JavaScript object named local_obj.
        webView.addJavascriptInterface(new ShareJsInterface(), "local_obj");
        webView.setWebChromeClient(new VideoWebChromeClient(this));
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setDownloadListener(new FileDownloadListener());

        // Loaded only after the clients are set, so the first load already reports progress and
        // downloads.
        webView.loadUrl(webUrl);
    }

    @Override
    public void initToolBar() {
        toolbar.setTitleInCenter(webTitle);
    }

    @Override
    public boolean needBaseTooBar() {
        return true;
    }

    @Override
    public void onNetworkConnected() {

    }

    @Override
    public void onAddAction(IntentFilter filter) {

    }

    @Override
    public void onReceiveBroadcast(Context context, Intent intent) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        fileCallback = uploadMsg;
    }

    @Override
    public void onProgessChaged(int newProgress) {
        // refreshing is set only by onRefresh, so the spinner is managed only for user-started
        // reloads. It is shown while progress is below 100, and at 100 it is hidden and the reload
        // ends. setRefreshing is posted so it runs on the layout's UI queue.
        if (refreshing) {
            if (refreshLayout.isRefreshing() && newProgress == 100) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                refreshing = false;
            }
            if (!refreshLayout.isRefreshing() && newProgress != 100) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
            }
        }

        // Full progress is drawn as 0, which empties the bar when loading ends; for example, 40
        // draws 40 but 100 draws 0.
        if (newProgress == 100) {
            newProgress = 0;
        }
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onRefresh() {
        // The flag is set before reload so the progress callbacks that follow drive the spinner.
        refreshing = true;
        webView.reload();
    }

    final class ShareJsInterface {
        @JavascriptInterface
        public void handleShareData(final String shareData) {
            // JavascriptInterface methods run on a WebView worker thread, so the work is posted to
            // handler2, which was created on the thread that built the fragment.
            handler2.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    private Handler handler2 = new Handler();

    private class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Each download request is handed to another app as an ACTION_VIEW intent for its URL;
            // the user agent, content disposition, MIME type and length are not used.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

}
