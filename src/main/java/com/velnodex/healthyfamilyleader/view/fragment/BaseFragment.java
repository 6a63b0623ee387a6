/*
 * Base for the app's fragments. It inflates and binds the subclass layout, lazily creates one
 * loading dialog and starts activities with optional extras.
 */
package com.velnodex.healthyfamilyleader.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.velnodex.healthyfamilyleader.view.dialog.LoadingDialog;

/**
 * Base of the app's fragments: inflates getLayoutId and binds it; a loading dialog and navigation.
 */
public abstract class BaseFragment extends Fragment {

    private LoadingDialog mLoadingDialog;

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding happens before subclasses continue in their own onCreateView, so the bound views
        // are ready there.
        ButterKnife.bind(this, view);
        return view;
    }

    public LoadingDialog getLoadingDialog() {
        if (mLoadingDialog == null) {
            // Built on first use with the activity current at that moment and reused afterwards;
            // getActivity is null while the fragment is detached.
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        return mLoadingDialog;
    }

    protected void readyGo(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
