/*
 * Settings screen that shows the cache size and app version and forwards clicks to
 * SettingPresenter, which calls back with the outcome. A successful cache clear resets the size
 * text to NONE_CACHE. A successful logout opens LoginActivity as the only activity of a fresh
 * task. The notice entry opens MessageSettingActivity.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.presenter.setting.SettingContracts;
import com.velnodex.healthyfamilyleader.presenter.setting.SettingPresenter;
import com.velnodex.healthyfamilyleader.utils.T;

import java.util.Locale;

public class SettingActivity extends BaseActivity implements SettingContracts.SettingView {

    @BindView(R.id.tv_cache_size)
    TextView mTvCacheSize;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.tv_exit_login)
    TextView mTvExitLogin;

    /**
     * Built at field initialization with this activity as its view, before onCreate runs.
     */
    private SettingPresenter mSettingPresenter = new SettingPresenter(this);

    private static final String NONE_CACHE = "0KB";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("设置");
        initView();
    }

    private void initView() {
        String cacheSize = mSettingPresenter.getCacheSize();
        mTvCacheSize.setText(cacheSize);
        String versionSemantics = getVersion();
        // Shows the version name followed by a fixed number in parentheses, e.g. "1.2(44736)" for
        // version name 1.2; an empty name gives "(44736)".
        mTvVersion.setText(String.format(Locale.CHINA, "%s(%s)", versionSemantics, "44736"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @OnClick({R.id.tv_message_notice, R.id.tv_clear_cache, R.id.tv_exit_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_message_notice:
                readyGo(MessageSettingActivity.class);
                break;
            case R.id.tv_clear_cache:
                mSettingPresenter.clearCache();
                break;
            case R.id.tv_exit_login:
                mSettingPresenter.exitLogin();
                break;
        }
    }

    @Override
    public void clearCacheSuccess() {
        T.toast("清除缓存成功");
        mTvCacheSize.setText(NONE_CACHE);
    }

    @Override
    public void clearCacheFailed() {
        T.toast("清除缓存失败");
    }

    @Override
    public void exitLoginSuccess() {
        T.toast("退出登录成功");
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so Back cannot
        // return to settings after logout.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 获取当前版本信息
     */
    private String getVersion() {
        String versionName = "";
        try {
            // Flags 0 ask for no extra package data; if the lookup fails, the name stays the empty
            // string.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
