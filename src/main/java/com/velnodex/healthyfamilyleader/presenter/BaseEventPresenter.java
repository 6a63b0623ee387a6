package com.velnodex.healthyfamilyleader.presenter;

import org.greenrobot.eventbus.EventBus;

/**
 * A presenter that receives EventBus events from its construction until onDestroy.
 */
public class BaseEventPresenter<T extends BaseView> extends BasePresenter<T> {

    public BaseEventPresenter(T view) {
        super(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
