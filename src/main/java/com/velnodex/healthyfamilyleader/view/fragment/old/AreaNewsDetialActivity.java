/*
 * Shows one news article. onCreate wires the views and reads the jpush flag, article id and title
 * text from the intent extras, then initData posts the id to the article-info endpoint. On success
 * the JSON is parsed into NewsDetail, its HTML body is loaded into the WebView inside an
 * image-width style, and title, author, view count and date are filled in. A token-expiry code
 * clears the stored token instead of rendering. A network error shows the error view, whose retry
 * calls initData again. initView must run before initData, because the response handler writes to
 * the views it finds.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.utils.T;
import com.velnodex.healthyfamilyleader.view.activity.MainActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

public class AreaNewsDetialActivity extends BaseActivity {

    private ImageView iv_left;
    private ImageView iv_right;
    private NewsDetail detail;
    private TextView tv_detail_time;
    private TextView tv_detail_title;
    private TextView tv_detail_author;
    private TextView tv_detail_count;
    private TextView tv_detail_copyright;
    private WebView wv_news_detail;
    /**
     * Read from the intent; when true, pressing back also starts MainActivity.
     */
    private boolean jpush;
    /**
     * Article id, sent as the only request parameter. It is read once in initView and reused by
     * every retry.
     */
    private String id;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_news_detail);
        initView();

        // Retry reruns only initData; the views and intent extras are already set, so a retry just
        // repeats the request.
        initErrorAndLoading(new OnErrorListener() {
            @Override
            public void onClick() {
                initData();
            }
        });
        // The loading state covers the request until one of the callbacks hides it or replaces it
        // with the error view.
        showLoading();
        initData();
    }

    private void initView() {
        wv_news_detail = (WebView) findViewById(R.id.wv_news_detail);
        wv_news_detail.getSettings().setJavaScriptEnabled(true);
        wv_news_detail.setWebChromeClient(new WebChromeClient());
        tv_detail_title = (TextView) findViewById(R.id.tv_detail_title);
        tv_detail_author = (TextView) findViewById(R.id.tv_detail_author);
        tv_detail_count = (TextView) findViewById(R.id.tv_detail_count);
        tv_detail_copyright = (TextView) findViewById(R.id.tv_detail_copyright);
        tv_detail_copyright.setVisibility(View.GONE);
        WebSettings wSet = wv_news_detail.getSettings();
        wSet.setSaveFormData(true);
        wSet.setDomStorageEnabled(true);
        wSet.setAllowFileAccess(true);
        wSet.setJavaScriptEnabled(true);
        wSet.setSupportZoom(true);
        wSet.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        wv_news_detail.setWebViewClient(new WebViewClient());
        wv_news_detail.setClickable(false);

        //禁止长按
        wv_news_detail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's own selection and
                // context menu never start.
                return true;
            }
        });
        //点击事件
        iv_left = (ImageView) findViewById(R.id.iv_left);

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_detail_time = (TextView) findViewById(R.id.tv_detail_time);


        // Callers supply the jpush, id and text extras; getBoolean gives false when jpush is
        // absent.
        jpush = getIntent().getExtras().getBoolean("jpush");
        id = getIntent().getExtras().getString("id");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getExtras().getString("text"));
    }

    private void initData() {
        // OldRequestCreator builds the request body from this map, and the body is sent as
        // application/json.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);

        // The base address comes from the hfl.news.portal system property, falling back to a
        // built-in host; the article-info path is appended to either one.
        OkHttpUtils.postString()
                .url(System.getProperty("hfl.news.portal", "https://manager.health-portal.example") + "/API/News/GetArticleInfo")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(OldRequestCreator.create(params))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // The error view's retry listener reruns this same request.
                        showError();
                        T.toast("网络连接异常");
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // Loading and error views are hidden before the body is checked, so a
                        // missing-article or token-expiry reply leaves only its toast or the
                        // handler's effect on screen.
                        hideErrorAndLoading();
                        // Any body whose "status_code" field holds 404 counts as a missing
                        // article, and it is never parsed.
                        if (response.matches("(?s).*\"status_code\"\\s*:\\s*\"?404\\b.*")) {
                            T.toast("文章出错");
                        } else {
                            Gson gson = new Gson();
                            detail = gson.fromJson(response, NewsDetail.class);

                            // The code is checked on the parsed body. On a match the stored token
                            // is blanked before the default handler's onTokenExpire runs, and
                            // nothing is rendered.
                            if (detail.code == API.Response.TOKEN_EXPIRE_CODE) {
                                ModelFactory.getInstance(MeModel.class).setToken("");
                                API.defaultHandler_.onTokenExpire();
                            } else {
                                // Wrapping the body in an article element with a max-width:100%
                                // image rule shrinks wide images to the WebView's width.
                                String content =
                                        "<style type=\"text/css\"> .article img{ max-width:100%; }</style><article class=\"article\">"
                                                + detail.content + "</article>";

                                // A null base URL loads the wrapped HTML as data with no page
                                // address behind it.
                                wv_news_detail.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                                try {
                                    tv_detail_title.setText(detail.title);
                                    tv_detail_author.setText("作者:" + detail.author);
                                    // view_count is an int, so a reply without that field shows 0.
                                    tv_detail_count.setText("浏览： " + detail.view_count);
                                    tv_detail_time.setText(detail.human_date);
                                    iv_right.setOnClickListener(new View.OnClickListener() {
                                        String shareUrl = "http://h5.dev.health-portal.example/FamilyDoctor1.1/details.html?id=" + detail.id
                                                + "&share=true";

                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                if (detail.cover_url != null) {
                                                    detail.cover_url.equals("");
                                                }

                                            } catch (Exception e) {

                                            }

                                        }
                                    });
                                } catch (Exception e) {

                                }
                            }
                        }

                    }
                });
    }

    /**
     * super finishes the activity first; when jpush was set, readyGo then opens MainActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (jpush) {
            readyGo(MainActivity.class);
        }
    }
}
