package com.lorrono.bignewsevents.view;

import android.webkit.WebViewClient;

/**
 * The app's WebView client: links open inside the same WebView instead of a browser.
 */
public class CustomWebViewClient extends WebViewClient {
}
