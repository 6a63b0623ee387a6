/*
 * Base for the news fragments. It keeps the attached context, overlays a loading/error page on the
 * fragment's root view and starts activities with extras. initErrorAndLoading must run first:
 * until then showLoading, showError and hideErrorAndLoading return at once, because the page is
 * null.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnodex.healthyfamilyleader.R;

/**
 * Base of the news fragments: the context, a loading/error page laid over the fragment's view,
 * and navigation.
 */
public class BaseFragment extends Fragment {

    /**
     * Set in onAttach, and null before the fragment is attached.
     */
    protected Context mContext;
    private View mLoadingPage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Lays the loading page over view (a ViewGroup); a tap on its error text shows loading again
     * and calls listener.
     */
    protected void initErrorAndLoading(View view, final OnErrorListener listener) {
        // The view must be a ViewGroup, or this cast throws ClassCastException.
        ViewGroup root = (ViewGroup) view;
        // Inflated against root for its layout params but not attached, then added as the last
        // child, so in a FrameLayout root it covers the content.
        mLoadingPage = LayoutInflater.from(view.getContext()).inflate(R.layout.loading_page, root, false);
        root.addView(mLoadingPage);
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
        // Loading shows the progress and hides the error text; the error state shows the reverse.
        mLoadingPage.findViewById(R.id.loading_page_progress).setVisibility(loading ? View.VISIBLE : View.GONE);
        mLoadingPage.findViewById(R.id.loading_page_error).setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    protected void hideErrorAndLoading() {
        if (mLoadingPage == null) return;
        mLoadingPage.setVisibility(View.GONE);
    }

    protected void readyGo(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(mContext, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
