/*
 * Loads one help page into a WebView with JavaScript on and caching off, and shows an error view
 * when loading fails. The WebViewClient keeps every followed link inside the same WebView and
 * reveals the error view from either error callback. The retry button hides the error view and
 * reloads the fixed URL. The URL lives in a static field, so each visit in a process opens the
 * same page.
 */
package com.health.lab.drink.water.tracker;

import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

public class HelpWebActivity extends BaseActivity {
    /**
     * Read through AppContext when the class is first loaded. The holder must already have a
     * context by then, and the URL does not follow later locale changes.
     */
    private static final String pageUrl = AppContext.getContext().getString(R.string.kd);

    /**
     * On API 19 and later the status bar is made translucent and the top container is padded by
     * its height, so the content stays below it. This needs the layout already set.
     */
    @Override
    protected void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatusBar(this);

            ViewGroup group = (ViewGroup) findViewById(R.id.f2);
            group.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b3);

        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        setupToolbar(toolbar);
        getToolbarActionBar().setDisplayHomeAsUpEnabled(true);
        getToolbarActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(VectorDrawableCompat.create(getResources(), R.drawable.et, null));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.v4)).setText(getString(R.string.ke));

        final View errorView = findViewById(R.id.nw);

        final WebView webView = (WebView) findViewById(R.id.x1);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With no cache, every load, retries included, goes to the network, so being offline
        // always ends in the error view.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            // The platform calls the older overload on older API levels and the WebResourceRequest
            // overload on newer ones, so both are handled. The newer one also reports failed
            // subresources, so a missing image can reveal the error view too.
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

            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(pageUrl);

        ((Button) findViewById(R.id.nv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE hides the error view but keeps its space. Retry always reloads
                // pageUrl, not the page that failed, so after following a link and losing the
                // connection, retry returns to the start page.
                errorView.setVisibility(View.INVISIBLE);

                webView.loadUrl(pageUrl);
            }
        });
    }
}
