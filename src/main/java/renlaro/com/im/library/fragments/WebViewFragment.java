/*
 * Loads the page given by the "url" argument into a WebView under a themed title bar showing the
 * "title" argument. initContentView reads the arguments, styles the bar and configures the
 * WebView: no cache, JavaScript and DOM storage on. It then loads the URL. The inner WebClient
 * keeps link navigation inside the WebView, except tel: links, which open the dialer. The left
 * title button steps back through WebView history before closing the activity. onDestroy destroys
 * the WebView and nulls it, which refresh checks for.
 */
package renlaro.com.im.library.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import renlaro.com.im.library.R;
import renlaro.com.im.library.base.BaseFragment;
import renlaro.com.im.library.chathelper.ThemeStyler;

/**
 * web 页面
 */
public class WebViewFragment extends BaseFragment implements View.OnClickListener {
    private WebView webView;
    /**
     * Stays null if the fragment was created without arguments.
     */
    private String url;
    private String title;
    private RelativeLayout rlytTitle;
    private TextView tvLeft;
    private TextView tvTitle;

    @Override
    protected View getContentView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState

    ) {
        return inflater.inflate(R.layout.fragment_webview,container,false);
    }

    @Override
    protected void initContentView(View view) {
        // Runs first so that title and url are set before the title view and WebView use them.
        loadData();

        rlytTitle = (RelativeLayout)view.findViewById(R.id.rl_title);

        tvLeft = (TextView)view.findViewById(R.id.tv_title_left);
        tvLeft.setOnClickListener(this);

        tvTitle = (TextView)view.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        ThemeStyler.applyBackgroundColor(rlytTitle);
        ThemeStyler.applyTextColor(tvLeft);
        ThemeStyler.applyTextColor(tvTitle);

        webView = (WebView) view.findViewById(R.id.wv_setting);
        // Below Lollipop the WebView is drawn with a software layer instead of hardware
        // acceleration.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings webSettings = webView.getSettings();

        // LOAD_NO_CACHE fetches each page from the network instead of reusing cached copies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //设置js启用状态
        webSettings.setJavaScriptEnabled(true);
        //设置图片自动加载
        webSettings.setBlockNetworkImage(false);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);
        //设置自定义的WebViewClient类
        webView.setWebViewClient(new WebClient());
        //加载web资源
        webView.loadUrl(url);
    }

    /**
     * Without arguments, url and title both stay null.
     */
    private void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            title = bundle.getString("title");
        }
    }



    /**
     * The null check lets refresh be called after onDestroy without touching a destroyed WebView.
     */
    protected void refresh() {//刷新整个webview
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_title_left) {
            // Goes back one page while history exists; only on the first page does the button
            // close the activity.
            if (webView.canGoBack()) {
                webView.goBack();   //后退

            } else {
                getActivity().finish();
            }
        }
    }


    /**
     * Inner class so it can call the fragment's startActivity for tel: links.
     */
    class WebClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {//在载入网页中的资源（如：css,js等)时被呼叫。
            super.onLoadResource(view, url);
            Log.v("tag", "url = " + url);
        }

        @Override
        /**
         * 报告错误信息
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.d("tag", "errorCode = " + errorCode);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        /**
         * 网页开始加载
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        /**
         * 拦截所有链接：tel: 链接打开拨号界面，其余在本 WebView 中加载
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("tag", "url loading = " + url);

            // A tel: URL is handed to ACTION_DIAL, which opens the dialer with the number filled
            // in but does not place the call.
            if (url.startsWith("tel:")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }

            // Returning true means the WebView does not load the URL itself; non-tel URLs were
            // already loaded explicitly above.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * Returns the app's versionName, or "" when the package lookup throws NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        String verName = "";
        try {
            // ---get the package info---
            verName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verName;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling after destroy is what makes refresh skip its reload.
        webView.destroy();
        webView = null;
    }
}
