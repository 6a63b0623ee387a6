/*
 * Base fragment that subclasses fill in through getContentView and initContentView, adding
 * EventBus2 registration, a loading overlay, a LoadingDialog and navigation helpers. onCreateView
 * builds the content, then finds the overlay inside it, then calls initContentView, so the overlay
 * and findViewById work only after getContentView has returned. Registration with EventBus2 spans
 * onCreate to onDestroy. The dialog is built on demand, kept across dismissals, and dismissed in
 * onDestroyView.
 */
package renlaro.com.im.library.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import renlaro.com.im.library.R;
import renlaro.com.im.library.dialog.LoadingDialog;
import renlaro.com.im.library.libmsg.EventBus2;
import renlaro.com.im.library.loading.LoadMoreDrawable;

public abstract class BaseFragment extends Fragment {
    protected  String APPTOKEN = "appToken";
    protected  String PARA = "para";
    /**
     * Set in onCreateView from getContext; null until the first view is created.
     */
    protected Context mContext;
    /**
     * Root returned by getContentView; findViewById and getLoadingLayout return null while it is
     * unset.
     */
    private View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the fragment stays registered from creation to
        // destruction, even while it has no view.
        EventBus2.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        contentView = getContentView(inflater, container, savedInstanceState);
        // Needs contentView already set, and runs before initContentView so subclasses can call
        // showLoadingView from there.
        initLoadingView();
        initContentView(contentView);
        return contentView;
    }

    /**
     * 页面局部刷新动画
     */
    private ImageView loadingImage;
    private ImageView noDataImage;
    private View loadingLayout;
    private boolean isLoadFailed;
    private  LoadMoreDrawable loadingViewDrawable;
    /**
     * The returned root is searched by getLoadingLayout for id_layout_loading and by findViewById
     * for every id.
     */
    protected abstract View getContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void initContentView(View mView);

    private void initLoadingView() {
        loadingLayout = getLoadingLayout();
        isLoadFailed = false;
        if (loadingLayout != null) {
            loadingImage = (ImageView) loadingLayout.findViewById(R.id.id_page_loading);
            // Taps call onRetry only after setLoadingFailed; onRetry does nothing here, so
            // subclasses override it.
            loadingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLoadFailed) {
                        onRetry();
                    }
                }
            });
            noDataImage = (ImageView) loadingLayout.findViewById(R.id.id_page_loading_no_data);
            loadingViewDrawable = new LoadMoreDrawable(loadingImage);
            // The overlay must contain id_page_loading, because loadingImage is used without a
            // null check.
            loadingImage.setImageDrawable(loadingViewDrawable);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    protected void onRetry() {

    }

    protected void dismissLoadingView() {
        if (loadingLayout != null && loadingViewDrawable != null && noDataImage != null) {
            noDataImage.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            loadingViewDrawable.stop();
        }
    }

    protected void showLoadingView() {
        // Clearing the flag stops an earlier failure from turning taps into retries while loading.
        isLoadFailed = false;
        if (loadingLayout != null && loadingViewDrawable != null && noDataImage != null) {
            noDataImage.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingLayout.bringToFront();
            loadingViewDrawable.start();
        }
    }

    protected void setLoadingFailed() {
        if (loadingLayout != null && loadingViewDrawable != null && noDataImage != null) {
            isLoadFailed = true;
            noDataImage.setImageResource(R.drawable.refresh);
            noDataImage.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            // Shows the refresh image and passes state 1001 to the drawable; from here on, taps on
            // the overlay call onRetry.
            loadingViewDrawable.setState(1001);
        }
    }

    public void setNoData(String showMsg, String actionName, @DrawableRes int drawableRes, final Runnable action){
        // Resets the failed flag, so taps on the no-data overlay do nothing; drawableRes replaces
        // the default image.
        isLoadFailed = false;
        if (loadingLayout != null && loadingViewDrawable != null && noDataImage != null) {
            noDataImage.setImageResource(drawableRes);
            noDataImage.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingViewDrawable.showText(showMsg);
        }
    }
    protected void setNoData(String showMsg, String actionName, final Runnable action) {
        // Uses R.drawable.nothing as the image.
        setNoData( showMsg,actionName,R.drawable.nothing,action);
    }

    protected void setNoData() {
        isLoadFailed = false;
        if (loadingLayout != null && loadingViewDrawable != null && noDataImage != null) {
            noDataImage.setImageResource(R.drawable.nothing);
            noDataImage.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingViewDrawable.showText("暂无内容");
        }
    }

    protected View getLoadingLayout() {
        // Null before onCreateView stores the content view, which leaves the overlay disabled.
        return contentView == null ? null : contentView.findViewById(R.id.id_layout_loading);
    }


    public boolean isFinishingOrDestroyed() {
        // True while the fragment is being removed or once it is detached.
        return isRemoving() || isDetached();
    }

    protected void readyGo(Class<?> cls) {
        readyGo(cls, null);
    }

    protected void readyGo(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(getActivity(), cls), requestCode);
    }

    protected void readyGoForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void skip2Fragment(int id, Fragment targetFrg) {
        // Goes through the manager this fragment belongs to; addToBackStack(null) lets Back undo
        // the replace, while the WithoutBS variant has no way back.
        getFragmentManager().beginTransaction().replace(id, targetFrg).addToBackStack(null).commit();
    }
    protected void skip2FragmentWithoutBS(int id, Fragment targetFrg) {
        getFragmentManager().beginTransaction().replace(id, targetFrg).commit();
    }

    public boolean onBackPressed() {
        // Returns false unless a subclass overrides it.
        return false;
    }

    /**
     * 进度条
     */
    private LoadingDialog loadingDialog;

    protected LoadingDialog showLoadingDialog(String msg) {
        // Must be called while attached, since getContext is passed on without a null check.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.showLoading();
        // Both branches set the message; show runs only for a hidden dialog.
        if (loadingDialog.isShowing()) {
            loadingDialog.setMessage(msg);
            return loadingDialog;
        } else {
            loadingDialog.setMessage(msg);
            loadingDialog.show();
            return loadingDialog;
        }
    }
    protected LoadingDialog showLoadingDialog() {
        return  showLoadingDialog("");
    }
    protected void showLoadSuccess(String msg){
        // Does nothing when the fragment has no context, for example after it detaches.
        if(getContext() !=null ){
            if(loadingDialog==null ){
                loadingDialog = new LoadingDialog(getContext());
            }
            if(loadingDialog.isShowing()){
                loadingDialog.showSuccess(msg);
                return ;
            }
            else{
                loadingDialog.showSuccess(msg);
                loadingDialog.show();
            }
        }
    }
    protected void showLoadFail(String msg){
        Context context = getContext();
        if(context !=null ){
            if(loadingDialog==null ){
                loadingDialog = new LoadingDialog(context);
            }
            if(loadingDialog.isShowing()){
                loadingDialog.showFailure(msg);
                return ;
            }
            else{
                loadingDialog.showFailure(msg);
                loadingDialog.show();
            }
        }
    }
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // The reference is kept, so the next show call reuses the same dialog.
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any dialog once the view is gone.
        dismissLoadingDialog();
    }





    /**
     * 点击空白处时，隐藏弹出键盘
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false unless overridden.
        return false;
    }

    protected View findViewById(@IdRes int id){
        // Searches only this fragment's content view; null before onCreateView.
        return contentView == null? null : contentView.findViewById(id);
    }
}
