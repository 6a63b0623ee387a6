/*
 * Shows a web page: the title and URL come from intent extras, JavaScript is switched on, then the
 * URL is loaded.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.velnodex.healthyfamilyleader.R;

public class WebActivity extends BaseActivity {

    /**
     * Keys callers must use when putting the title and URL into the launching intent.
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_URL = "EXTRA_URL";

    @BindView(R.id.webView)
    WebView mWebView;

    private String mExtraTitle;
    private String mExtraUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mExtraTitle = getIntent().getStringExtra(EXTRA_TITLE);
        mExtraUrl = getIntent().getStringExtra(EXTRA_URL);

        initTitle(mExtraTitle);
        initWebViewSetting(mWebView.getSettings());

        // Runs after the settings are applied, so JavaScript is already enabled for the first
        // page.
        mWebView.loadUrl(mExtraUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSetting(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

}
