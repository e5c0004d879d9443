/*
 * Shows the page from the intent extra "url" in a WebView with JavaScript on, titled by the extra
 * "title", with BaseActivity's back listener.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralevo.R;

public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setMidTitle(getIntent().getStringExtra("title"));
        addBackListener();
        WebView webView = (WebView) findView(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this WebView, not in a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells the WebView this call has handled the URL itself.
                return true;
            }
        });
        // Loaded after the client is set, so links from the first page are caught too.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
