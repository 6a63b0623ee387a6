package com.velnodex.healthyfamilyleader.view.fragment.old;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnodex.healthyfamilyleader.R;

/**
 * Base of the news screens, which set their own content: a loading/error page laid over the
 * content, and navigation.
 */
public class BaseActivity extends AppCompatActivity {

    private View mLoadingPage;

    /**
     * Lays the loading page over the content set before; a tap on its error text shows loading
     * again and calls listener.
     */
    protected void initErrorAndLoading(final OnErrorListener listener) {
        mLoadingPage = LayoutInflater.from(this).inflate(R.layout.loading_page, null);
        addContentView(mLoadingPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadingPage.findViewById(R.id.loading_page_error).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                listener.onClick();
            }
        });
        hideErrorAndLoading();
    }

    protected void showLoading() {
        showPage(true);
    }

    protected void showError() {
        showPage(false);
    }

    private void showPage(boolean loading) {
        if (mLoadingPage == null) return;
        mLoadingPage.setVisibility(View.VISIBLE);
        mLoadingPage.findViewById(R.id.loading_page_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
        mLoadingPage.findViewById(R.id.loading_page_error).setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    protected void hideErrorAndLoading() {
        if (mLoadingPage == null) return;
        mLoadingPage.setVisibility(View.GONE);
    }

    protected void readyGo(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }
}
