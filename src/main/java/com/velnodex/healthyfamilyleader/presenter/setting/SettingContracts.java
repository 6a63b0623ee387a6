/*
 * Settings screen contract: the presenter sizes and clears the cache, logs out and reports login
 * state, and the view hears cache-clear results and logout completion.
 */
package com.velnodex.healthyfamilyleader.presenter.setting;

import com.velnodex.healthyfamilyleader.presenter.BaseView;

public interface SettingContracts {

    interface SettingView extends BaseView {

        void clearCacheSuccess();

        void clearCacheFailed();

        void exitLoginSuccess();
    }

    interface SettingPresenter {

        String getCacheSize();

        void clearCache();

        void exitLogin();

        boolean isLogin();
    }
}
