/*
 * Base for presenters: it holds the view it updates, a main-thread Handler, and a permission and
 * adcode read lazily from MeModel. Subclasses check getView() for null in their async callbacks,
 * because onDestroy clears it.
 */
package com.velnodex.healthyfamilyleader.presenter;

import android.os.Handler;
import android.os.Looper;

import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;

public class BasePresenter<T extends BaseView>{

    private T mView;

    private Handler mHandler;

    private MeModel.PERMISSION mPERMISSION;
    private String mAdcode;

    public BasePresenter(T view) {
        // The Handler is bound to the main looper, so work posted to it runs on the UI thread
        // whatever thread built the presenter.
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mView = view;
    }

    public T getView(){
        return mView;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void onDestroy(){
        // Passing a null token removes every pending callback and message on this Handler.
        getHandler().removeCallbacksAndMessages(null);

        mView = null;
    }

    public boolean isLogin(){
        return !ModelFactory.getInstance(MeModel.class).getToken().isEmpty();
    }

    public MeModel.PERMISSION getPerMission(){
        // The value is read from MeModel once and then cached, so later changes in MeModel are not
        // seen by this presenter; getAdcode works the same way.
        if(mPERMISSION == null){
            mPERMISSION = ModelFactory.getInstance(MeModel.class).getPermission();
        }

        return mPERMISSION;
    }

    public String getAdcode(){
        if(mAdcode == null){
            mAdcode = ModelFactory.getInstance(MeModel.class).getAdcode();
        }

        return mAdcode;
    }
}
