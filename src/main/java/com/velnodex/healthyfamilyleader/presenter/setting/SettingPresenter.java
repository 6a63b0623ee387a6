/*
 * Handles the settings actions for the settings view. Cache size and clearing go through
 * CleanCacheUtil, and logout unregisters push and clears the stored token before telling the view.
 */
package com.velnodex.healthyfamilyleader.presenter.setting;

import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.presenter.BasePresenter;
import com.velnodex.healthyfamilyleader.utils.CleanCacheUtil;
import com.velnodex.healthyfamilyleader.utils.alicloudpush.AliCloudPushHelper;

public class SettingPresenter extends BasePresenter<SettingContracts.SettingView> implements SettingContracts.SettingPresenter {

    public SettingPresenter(SettingContracts.SettingView view) {
        super(view);
    }

    @Override
    public String getCacheSize() {
        // This value is returned unchanged when reading the size throws any exception.
        String cacheSize = "0KB";
        try {
            cacheSize = CleanCacheUtil.getTotalCacheSize();
        } catch (Exception e) {
        }
        return cacheSize;
    }

    @Override
    public void clearCache() {
        try {
            CleanCacheUtil.clearAllCache();
            // Success is reported only if clearAllCache returns without throwing; any exception
            // turns into clearCacheFailed instead.
            if (getView() != null) getView().clearCacheSuccess();
        } catch (Exception e) {
            if (getView() != null) getView().clearCacheFailed();
        }
    }

    @Override
    public void exitLogin() {
        // Push is unregistered before the token is cleared. There is no failure path: the view, if
        // present, is told of success once both calls return.
        AliCloudPushHelper.getInstance().serverPushUnRegister();
        ModelFactory.getInstance(MeModel.class).setToken("");
        if (getView() != null) getView().exitLoginSuccess();
    }
}
