package com.velnodex.healthyfamilyleader.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.view.dialog.LoadingDialog;

/**
 * Base of the app's screens: sets the layout from getLayoutId and binds it, and offers the shared
 * title bar (layout_title_bar, included by the screens that call initTitle), a loading dialog,
 * navigation and fragment helpers.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private LoadingDialog mLoadingDialog;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
    }

    /**
     * Hides the status bar and the action bar.
     */
    protected void makeFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Sets the title bar's text; its back button finishes the screen.
     */
    protected void initTitle(String title) {
        TextView tvTitle = findViewById(R.id.title_bar_text);
        tvTitle.setText(title);
        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * As initTitle(String), with a view placed at the right end of the title bar.
     */
    protected void initTitle(String title, View right) {
        initTitle(title);
        FrameLayout flRight = findViewById(R.id.title_bar_right);
        flRight.removeAllViews();
        flRight.addView(right);
    }

    public LoadingDialog getLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        return mLoadingDialog;
    }

    protected void readyGo(Class<?> clz) {
        readyGo(clz, null);
    }

    protected void readyGo(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoThenKill(Class<?> clz) {
        readyGo(clz);
        finish();
    }

    protected void readyGoForResult(Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    protected void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    protected void showHideFragment(Fragment show, Fragment hide) {
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
    }
}
