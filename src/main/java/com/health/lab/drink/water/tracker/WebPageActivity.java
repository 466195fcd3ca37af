/*
 * Shows one fixed web page inside a WebView under a toolbar whose back arrow finishes the
 * activity. If a load fails, an error view appears, and its refresh button hides it and loads the
 * same URL again. On KitKat and later, the status bar is translucent and the app bar is padded
 * down by its height.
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

public class WebPageActivity  extends BaseActivity {

    /**
     * Resolved once, when the class is loaded, and shared by the first load and every refresh.
     */
    private static final String url = DimenUtils.getString2(R.string.hk);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b2);

        Toolbar toolbar = (Toolbar) findViewById(R.id.ve);
        attachToolbar(toolbar);
        getToolbarActionBar().setDisplayShowTitleEnabled(false);
        getToolbarActionBar().setDisplayHomeAsUpEnabled(true);
        
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        TextView tvTitle = (TextView) findViewById(R.id.v4);
        tvTitle.setText(getString(R.string.hj));
        
        final View errorView = findViewById(R.id.nw);

        final WebView webView = (WebView) findViewById(R.id.x1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later, the WebView draws with a software layer rather than a hardware
            // one.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // No cache, so a refresh always goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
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
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
        
        Button refresh = (Button) findViewById(R.id.nv);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view is hidden before reloading, and it comes back only if this load
                // fails too.
                errorView.setVisibility(View.INVISIBLE);
                webView.loadUrl(url);
            }
        });
    }

    @Override
    protected void applyToolbarColor() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            StatusBarUtils.setTranslucentStatusBar(this);
            AppBarLayout layout = (AppBarLayout) findViewById(R.id.b2);
            // The translucent status bar lets the layout draw under it, so top padding equal to
            // its height keeps the toolbar below it. The other sides are set to zero.
            layout.setPadding(0,StatusBarUtils.getStatusBarHeight(this),0, 0);
        }
    }
}
