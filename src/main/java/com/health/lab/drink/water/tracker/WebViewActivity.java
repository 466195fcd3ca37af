/*
 * Loads one page, whose URL comes from DimenUtils.getString2, into a WebView with JavaScript on,
 * caching off and software rendering on newer API levels. Either error callback of its
 * WebViewClient shows the error view. Every followed link stays in the same WebView, and the retry
 * button hides the error view and reloads the fixed URL.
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

public class WebViewActivity extends BaseActivity {
    /**
     * Computed once when the class loads, so later resource or locale changes do not update it.
     * AgreementActivity passes the same resource to its agreement dialog.
     */
    private static final String pageUrl = DimenUtils.getString2(R.string.hk);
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

        ((TextView) findViewById(R.id.v4)).setText(getString(R.string.hj));

        final View errorView = findViewById(R.id.nw);

        final WebView webView = (WebView) findViewById(R.id.x1);

        // Forces software rendering for this WebView alone on API 19 and later; other views keep
        // their own layer type.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With no cache, every load and retry goes to the network, so offline use always ends in
        // the error view.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            // Older API levels call this overload and newer ones call the WebResourceRequest
            // overload, so both show the error view. The newer one also fires for failed
            // subresources.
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

            // Loading the URL here and returning true keeps navigation inside this WebView rather
            // than opening another app.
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
                // Retry always reloads pageUrl, not the page that failed. INVISIBLE hides the
                // error view but keeps its layout space.
                errorView.setVisibility(View.INVISIBLE);

                webView.loadUrl(pageUrl);
            }
        });
    }
}
