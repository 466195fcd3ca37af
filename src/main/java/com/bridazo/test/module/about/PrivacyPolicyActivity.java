/*
 * Displays the privacy policy page in a WebView under a toolbar whose back arrow closes the
 * screen. A load error reveals an error view. Its retry button hides that view and loads the page
 * again.
 */
package com.bridazo.test.module.about;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.health.lab.drink.water.tracker.R;
import com.bridazo.test.BaseActivity;
import com.health.lab.drink.water.tracker.DimenUtils;

public class PrivacyPolicyActivity extends BaseActivity {
	/**
	 * Resolved once, when the class is first loaded, and shared by the first load and every retry.
	 */
	private static final String privacyPolicyUrl = DimenUtils.getString2(R.string.e8);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g1_privacy_policy);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		initToolbar(toolbar);

		final ActionBar actionBar = getActionBarCompat();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.e7));

		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				PrivacyPolicyActivity.this.finish();
			}
		});

		final View errorView = findViewById(R.id.h5);
		final WebView webView = (WebView) findViewById(R.id.mk);
		if (Build.VERSION.SDK_INT >= 19) {
			// On API 19 and above the WebView is drawn with a software layer instead of hardware
			// acceleration.
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);

		// LOAD_NO_CACHE makes every load, retries included, fetch from the network instead of
		// reusing a cached copy.
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.setWebViewClient(new WebViewClient() {
			// WebView uses this older callback below API 23 and the request-based one from 23 on.
			// Both only reveal the error view; only the retry button hides it.
			@Override
			public final void onReceivedError(WebView view,int errorCode, String description, String failingUrl) {
				super.onReceivedError(view,errorCode,description,failingUrl);
				errorView.setVisibility(View.VISIBLE);
			}

			@Override
			public final void onReceivedError(WebView view,WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view,request,error);
				errorView.setVisibility(View.VISIBLE);
			}


			// Every followed link loads inside this WebView, and returning true stops the system
			// from handing it to another app.
			@Override
			public final boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);
				return true;
			}

		});
		webView.loadUrl(privacyPolicyUrl);

		Button mButton= (Button)findViewById(R.id.h4);
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				errorView.setVisibility(View.INVISIBLE);
				webView.loadUrl(privacyPolicyUrl);
			}
		});
	}
}
