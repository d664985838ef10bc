/*
 * WebChromeClient that hands file-chooser requests and page load progress to a WebChromeListener
 * supplied at construction.
 */
package com.lorrono.bignewsevents.view;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class VideoWebChromeClient extends WebChromeClient {
    private WebChromeListener listener;

    public VideoWebChromeClient(WebChromeListener listener) {
        this.listener = listener;
    }

    // File chooser callbacks invoked by WebView; all variants forward to the listener
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        listener.openFileChooserCallBack(uploadMsg, acceptType);
    }

    /**
     * The one-argument form passes an empty accept type.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
        openFileChooser(uploadMsgs, "");
    }

    /**
     * The capture argument is dropped before forwarding.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        // Progress, from 0 to 100, is forwarded only when a listener was given.
        if (null != listener) {
            listener.onProgessChaged(newProgress);
        }
    }

    public interface WebChromeListener {
        void openFileChooserCallBack(ValueCallback<Uri> mUploadMsg, String acceptType);

        void onProgessChaged(int newProgress);
    }
}
