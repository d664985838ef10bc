/*
 * Shows a shop's web page under a head bar and, once a second request answers, adds the shop's
 * menus around it. onCreate wires the views, loads the start address into the WebView and then has
 * loadMenus fetch the "menu" document resolved against that same address. The Volley answer
 * reaches showMenus, which fills the icon grid and the bottom bar. clickMenu loads an entry's
 * address into the same WebView, so onBackPressed walks back through those pages too. The request
 * queue and the WebView made in onCreate are both released in onDestroy.
 */
package cn.lanvovo.sdk.v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanvovo.sdk.v2.LanvovoResources;
import cn.lanvovo.sdk.v2.adapter.CustomMenuAdapter;
import cn.lanvovo.sdk.v2.bean.MenuItem2;
import cn.lanvovo.sdk.v2.entity.ShareEntity;
import cn.lanvovo.sdk.v2.widget.MenuPopup;
import cn.lanvovo.sdk.v2.widget.ShareSDKDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The mall: a head bar (back, page title, share) over the shop's web page, started with the extra
 * "startLoadUrl". The shop describes its menus in "menu" beside the start page:
 * {"normal":[{"icon","url"}], "wechat":[{"name","sub":[{"name","url"}]}]}. Normal entries are a row
 * of icons, wechat entries a bottom bar whose names open a popup of their sub entries.
 */
public class MallActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    private TextView titleView;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LanvovoResources.Layout2.lanvovo_ac_mall);
        webView = (WebView) findViewById(LanvovoResources.Id.wv_lanvovo_ac);
        titleView = (TextView) findViewById(LanvovoResources.Id.tv_lanvovo_head_title);
        findViewById(LanvovoResources.Id.btn_lanvovo_head_left).setOnClickListener(this);
        findViewById(LanvovoResources.Id.btn_lanvovo_head_share).setOnClickListener(this);

        // Scripts are switched on before the first loadUrl, so the start page already runs with
        // them.
        webView.getSettings().setJavaScriptEnabled(true);
        // links open in the mall itself, so back returns through them
        webView.setWebViewClient(new WebViewClient());
        // Each title the page reports replaces the head bar text; the share button later reads the
        // title back from titleView, so sharing uses whatever title was shown last.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        // startLoadUrl is read once, and loadMenus derives the menu address from this same string,
        // so both the page and the menus depend on it.
        String startUrl = getIntent().getStringExtra("startLoadUrl");
        webView.loadUrl(startUrl);

        // The queue must exist before loadMenus, which adds its request to it.
        queue = Volley.newRequestQueue(this);
        loadMenus(startUrl);
    }

    private void loadMenus(String startUrl) {
        String menuUrl;
        try {
            // Resolving "menu" against the start address replaces the last path segment: a start
            // page ".../m/index.html" gives ".../m/menu", and ".../m/" gives ".../m/menu" as well.
            // A start address with no protocol throws MalformedURLException, and then no menu
            // request is made.
            menuUrl = new URL(new URL(startUrl), "menu").toString();
        } catch (MalformedURLException e) {
            return;
        }
        // without an answer the mall simply has no menus
        queue.add(new JsonObjectRequest(menuUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject menus) {
                // A JSONException stops showMenus where it stands: if "normal" parses but "wechat"
                // is missing, the icon grid already shown stays visible without a bottom bar.
                try {
                    showMenus(menus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    /**
     * Both "normal" and "wechat" must be present, since getJSONArray throws on a missing key.
     */
    private void showMenus(JSONObject menus) throws JSONException {
        JSONArray normal = menus.getJSONArray("normal");
        List<MenuItem2> items = new ArrayList<MenuItem2>();
        for (int i = 0; i < normal.length(); i++) {
            MenuItem2 item = new MenuItem2();
            // Every normal entry needs both "icon" and "url" strings; one bad entry throws before
            // the grid is filled, so no icons show at all.
            item.icon = normal.getJSONObject(i).getString("icon");
            item.url = normal.getJSONObject(i).getString("url");
            items.add(item);
        }
        // With no normal entries the grid keeps the visibility its layout gives it.
        if (!items.isEmpty()) {
            GridView grid = (GridView) findViewById(LanvovoResources.Id.lanvovo_ac_gv_menu);
            // One column per entry puts all icons on a single row: four entries give four columns.
            grid.setNumColumns(items.size());
            grid.setAdapter(new CustomMenuAdapter(this, items));
            grid.setVisibility(View.VISIBLE);
        }

        JSONArray wechat = menus.getJSONArray("wechat");
        LinearLayout bar = (LinearLayout) findViewById(LanvovoResources.Id.lanvovo_ac_wechat_menu);
        for (int i = 0; i < wechat.length(); i++) {
            // sub is final so that each name's click listener captures the sub array of its own
            // entry.
            final JSONArray sub = wechat.getJSONObject(i).getJSONArray("sub");
            // Inflating with bar as parent but without attaching gives the name the bar's layout
            // parameters; addView below attaches it.
            TextView name = (TextView) getLayoutInflater().inflate(LanvovoResources.Layout2.lanvovo_wechatmenu_item, bar, false);
            name.setText(wechat.getJSONObject(i).getString("name"));
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup gets the clicked name's width and that entry's sub array as it
                    // came from the server.
                    new MenuPopup(MallActivity.this, sub, v.getWidth(), 0).showAtLocation(v);
                }
            });
            bar.addView(name);
        }
        // The bar is shown only when at least one wechat entry was added.
        if (wechat.length() > 0) {
            bar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a menu entry's address in the mall's page.
     */
    public void clickMenu(String url) {
        // Loading into the same WebView adds the entry's page to its history, so back returns to
        // the page shown before.
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == LanvovoResources.Id.btn_lanvovo_head_left) {
            // The head bar's back button shares onBackPressed, so it steps through page history
            // before closing.
            onBackPressed();
        } else if (id == LanvovoResources.Id.btn_lanvovo_head_share) {
            // The entity takes the title and address of the page shown now, not of the start page.
            ShareEntity entity = new ShareEntity();
            entity.title = titleView.getText().toString();
            entity.url = webView.getUrl();
            // ShareEntity is Serializable, which lets it travel as an Intent extra.
            startActivity(new Intent(this, ShareSDKDialog.class).putExtra("shareEntity", entity));
        }
    }

    /**
     * Back goes back in the page's history; on the first page it closes the mall.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The queue's dispatch threads, started by newRequestQueue in onCreate, are stopped before
        // the WebView is destroyed.
        queue.stop();
        webView.destroy();
        super.onDestroy();
    }
}
