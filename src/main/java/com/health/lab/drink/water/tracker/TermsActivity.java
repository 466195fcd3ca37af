/*
 * Shows a web page, whose address comes from a string resource, on a toolbar screen. The WebView
 * runs JavaScript, skips the cache and keeps link navigation inside itself. Any load error makes
 * the error view visible, and the retry button hides that view and loads the page again.
 */
package com.health.lab.drink.water.tracker;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class TermsActivity extends BaseActivity {

    /**
     * This is read once, when the class is initialized, through AppContext, so that context must
     * be available before this class is first used.
     */
    private static final String pageUrl = AppContext.getContext().getString(R.string.kd);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        setupToolbar(toolbar);

        getActionBarCompat().setDisplayShowTitleEnabled(false);
        getActionBarCompat().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.v4)).setText(getString(R.string.ke));

        final View errorView = findViewById(R.id.nw);
        final WebView webView = (WebView) findViewById(R.id.x1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Every load goes to the network instead of reusing a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps followed links inside this
                // WebView rather than handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(pageUrl);

        Button btnTryAgain = (Button) findViewById(R.id.nv);
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the error view first means it reappears only if the new load also fails.
                errorView.setVisibility(View.INVISIBLE);
                webView.loadUrl(pageUrl);
            }
        });
    }

    @Override
    protected void applyToolbarColor() {
        // From API 19 the status bar is translucent, so the app bar is padded down by the status
        // bar height to keep the toolbar below it.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatusBar(this);
            AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.b2);
            appBarLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }
}
