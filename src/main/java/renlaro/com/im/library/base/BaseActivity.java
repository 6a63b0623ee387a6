/*
 * Base activity that keeps each instance in ActivityStack for its lifetime, installs the content
 * view with an optional tinted wrapper, and offers a loading overlay, a LoadingDialog, navigation
 * helpers and keyboard handling. onCreate sets the withTinting flag from the Meizu and MIUI status
 * bar calls, and every setContentView overload reads that flag, so super.onCreate must run before
 * content is set. All setContentView paths end in setContentView(View, boolean), which installs
 * the view and then looks up the overlay by id_layout_loading; the overlay methods do nothing when
 * that view is absent. One LoadingDialog is built on demand and shared by the show, success and
 * fail methods until dismissLoadingDialog drops it.
 */
package renlaro.com.im.library.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import renlaro.com.im.library.R;
import renlaro.com.im.library.chathelper.ActivityStack;
import renlaro.com.im.library.dialog.LoadingDialog;
import renlaro.com.im.library.loading.LoadMoreDrawable;
import renlaro.com.im.library.utils.StatusBarHelper;
import renlaro.com.im.library.utils.StatusBarUtils;

/**
 * activity基类
 */
public class BaseActivity extends FragmentActivity {
    protected  String APPTOKEN = "appToken";
    protected  String PARA = "para";
    /**
     * True only when one of the vendor dark-mode calls in onCreate returned true; the
     * setContentView overloads read it to choose the tinted wrapper and the white status bar.
     */
    private boolean withTinting;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with ActivityStack.finishActivity in onDestroy, so ActivityStack is given each
        // activity at creation and again at destruction.
        ActivityStack.pushActivity(this);
        // The || stops at the first call that returns true, so the MIUI call runs only when the
        // Meizu call returns false.
        if (StatusBarUtils.setMeizuStatusBarDarkMode(this, true) ||
                StatusBarUtils.setMiuiStatusBarDarkMode(this, true)) {
            this.withTinting = true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


//----------------------跳转存储型 设计------------------------------------//

    public void readyGo(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    public void readyGo(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the target with no extras; the same rule holds in the other
        // overloads.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    protected void readyGoForResult(Class<?> cls, int requestCode,
                                    Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 执行页面跳转， 页面回收
     */
    protected void readyGoThenKill(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        // finish runs after startActivity, so this activity closes and Back from the new screen
        // does not return here.
        finish();
    }

    protected void readyGoThenKill(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }


    /**
     * fragment切入
     */
    public void skip2Fragment(int id, Fragment targetFrg) {
        // addToBackStack(null) lets Back undo the replace and bring back the previous fragment in
        // container id; skip2FragmentWithoutBS replaces with no way back.
        getSupportFragmentManager().beginTransaction().replace(id, targetFrg).addToBackStack(null).commit();
    }

    protected void skip2FragmentWithoutBS(int id, Fragment targetFrg) {
        getSupportFragmentManager().beginTransaction().replace(id, targetFrg).commit();
    }

    //----------------------跳转存储型 ------------------------------------//

    // ==========================activity 状态存储 ==================================
    public boolean isFinishingOrDestroyed() {
        // Before API 17 only isFinishing decides, because isActivityDestroyed returns false there.
        return super.isFinishing() || isActivityDestroyed(this);
    }

    @TargetApi(17)
    private static boolean isActivityDestroyed(Activity activity) {
        // The SDK check runs first, so isDestroyed is never called on releases that lack it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
    }
    // ==========================activity 状态存储 ==================================

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands this instance to ActivityStack.finishActivity after the platform's own teardown,
        // the counterpart of pushActivity in onCreate.
        ActivityStack.finishActivity(this);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Logs with the subclass name as tag whenever an instance is finalized, which shows in
        // logcat whether finished activities are being freed.
        Log.d(getClass().getSimpleName(), "------------- finalize ------------");
    }


    //---------------------------- loading diag -------------------------------//

    @android.support.annotation.Nullable
    private LoadingDialog loadingDialog;

    /**
     * 展示加载页面
     */
    public LoadingDialog showLoadingDialog(String msg) {
        // Built on first use and reused until dismissLoadingDialog sets the field back to null.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // showLoading switches the dialog to its loading state before the message is set.
        loadingDialog.showLoading();
        // Both branches set the message; show runs only for a hidden dialog, so a second call
        // while visible just swaps the text.
        if (loadingDialog.isShowing()) {
            loadingDialog.setMessage(msg);
        } else {
            loadingDialog.setMessage(msg);
            loadingDialog.show();
        }
        return loadingDialog;
    }
    protected void showLoadingDialog() {
        // Loading state with an empty message.
        showLoadingDialog("");
    }
    /**
     * 加载成功
     */
    public LoadingDialog showLoadSuccess(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // Same reuse rule as showLoadingDialog: showSuccess changes the content and show runs only
        // for a hidden dialog.
        if (loadingDialog.isShowing()) {
            loadingDialog.showSuccess(msg);
        } else {
            loadingDialog.showSuccess(msg);
            loadingDialog.show();
        }
        return loadingDialog;
    }

    /**
     * 加载失败
     */
    public LoadingDialog showLoadFail(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // As in showLoadSuccess, but with showFailure.
        if (loadingDialog.isShowing()) {
            loadingDialog.showFailure(msg);
        } else {
            loadingDialog.showFailure(msg);
            loadingDialog.show();
        }
        return loadingDialog;
    }

    /**
     * 关闭加载框
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Dropping the reference means the next show call builds a fresh dialog.
            loadingDialog = null;
        }
    }
    //---------------------------- loading diag -------------------------------//


    //--------------------展开 页面， 自定义的layout 带loading处理----------------------------//
    @Override
    public void setContentView(View v) {
        // Passes null params; the two-argument overload does not use params and routes by
        // withTinting instead.
        setContentView(v, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Uses the flag set in onCreate; a call before super.onCreate still sees false and skips
        // tinting.
        setContentView(layoutResID, withTinting);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // params is not passed on; after the boolean overload installs the view, the status bar
        // turns white when tinting is on.
        setContentView(view, withTinting);
        if(withTinting){
            StatusBarHelper.setStatusBarColor(this, Color.WHITE);
        }
    }

    public void setContentView(View view, boolean withStatusBarTinting) {
        if (withStatusBarTinting) {
            // initLoadingView must follow super.setContentView in both branches, because
            // getLoadingLayout finds the overlay through findViewById on the installed content.
            super.setContentView(initMainPageTint(view));
            initLoadingView();
        } else {
            super.setContentView(view);
            initLoadingView();
        }
    }
    public void setContentView(int layoutResID, boolean withStatusBarTinting) {
        // Inflated with a null root, so the layout's root layout_ attributes are not applied; the
        // view takes its size from where it is added.
        View view = getLayoutInflater().inflate(layoutResID,null);
        setContentView(view,withStatusBarTinting);
        if(withStatusBarTinting){
            // Paints the status bar white once the content is installed, as the View path does.
            StatusBarHelper.setStatusBarColor(this,Color.WHITE);
        }
    }

    private View initMainPageTint(View child) {
        // Below KitKat the view is returned unwrapped and the window flag is left unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Asks the window to draw the system bar backgrounds before the content is wrapped.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // wrap the content in the base layout
            ViewGroup parent = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_base, null, false);
            //child set matchParent
            parent.addView(child, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            return parent;
        } else {
            return child;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // holder is hidden in landscape and shown in portrait; any other orientation, or a null
        // holder, leaves it unchanged.
        if (holder != null) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                holder.setVisibility(View.GONE); // 横向
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                holder.setVisibility(View.VISIBLE); // 竖向
            }
        }
    }

    private View holder;
    //--------------------展开 页面， 自定义的layout 带loading处理----------------------------//




    //------------------------------自定义loadingView --------------------------------------//


    private ImageView loadingImage;
    private ImageView noDataImage;
    private View loadingLayout;
    private boolean isLoadFailed;
    private Button loadAction;
    private LoadMoreDrawable loadingViewDrawable;

    private void initLoadingView() {
        // getLoadingLayout may be overridden; a null result leaves the overlay fields unset, and
        // every overlay method below then does nothing.
        loadingLayout = getLoadingLayout();
        isLoadFailed = false;
        if (loadingLayout != null) {
            loadingImage = (ImageView) loadingLayout.findViewById(R.id.id_page_loading);
            // Taps on the overlay call onRetry only after setLoadingFailed set isLoadFailed; while
            // loading or showing no data a tap is ignored.
            loadingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLoadFailed) {
                        onRetry();
                    }
                }
            });
            noDataImage = (ImageView) loadingLayout.findViewById(R.id.id_page_loading_no_data);
            loadAction = (Button) loadingLayout.findViewById(R.id.id_page_loading_action);
            // The overlay must contain id_page_loading, because loadingImage is used here without
            // a null check.
            loadingViewDrawable = new LoadMoreDrawable(loadingImage);
            loadingImage.setImageDrawable(loadingViewDrawable);
            // The overlay starts hidden until showLoadingView, setLoadingFailed or setNoData shows
            // it.
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void onRetry() {

    }

    protected void showLoadingView() {
        // Clears the failed flag first, so taps during loading do not reach onRetry.
        isLoadFailed = false;
        if (loadingLayout != null && loadingViewDrawable != null && noDataImage != null) {
            noDataImage.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            if (loadAction != null) {
                loadAction.setVisibility(View.GONE);
            }
            // bringToFront raises the overlay above its sibling views so it covers the page
            // content.
            loadingLayout.bringToFront();
            loadingViewDrawable.start();
        }
    }

    protected void dismissLoadingView() {
        if (loadingLayout != null && loadingViewDrawable != null && noDataImage != null) {
            noDataImage.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            if (loadAction != null) {
                loadAction.setVisibility(View.GONE);
            }
            // Stops the animation as the overlay hides.
            loadingViewDrawable.stop();
        }
    }

    protected void setLoadingFailed() {
        if (loadingLayout != null && loadingViewDrawable != null && noDataImage != null) {
            isLoadFailed = true;
            if (loadAction != null) {
                // loadAction is hidden, so tapping the overlay is the only retry path.
                loadAction.setVisibility(View.GONE);
            }
            noDataImage.setImageResource(R.drawable.refresh);
            noDataImage.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            // Shows the refresh image and passes state 1001 to the drawable.
            loadingViewDrawable.setState(1001);
        }
    }

    protected void setNoData(String showMsg, String actionName, final Runnable action) {
        if (loadingLayout != null && loadingViewDrawable != null && noDataImage != null) {
            noDataImage.setImageResource(R.drawable.nothing);
            noDataImage.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            // Unlike setNoData(), this leaves isLoadFailed as it was and shows loadAction labelled
            // actionName.
            loadingViewDrawable.showText(showMsg);

            if (loadAction != null) {
                loadAction.setVisibility(View.VISIBLE);
                loadAction.setText(actionName);
                loadAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // action is run without a null check, so callers must pass one whenever
                        // the layout has id_page_loading_action.
                        action.run();
                    }
                });
            }
        }
    }

    protected void setNoData() {
        if (loadingLayout != null && loadingViewDrawable != null && noDataImage != null) {
            noDataImage.setImageResource(R.drawable.nothing);
            noDataImage.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.VISIBLE);
            if (loadAction != null) {
                loadAction.setVisibility(View.GONE);
            }
            // Same no-data view with fixed text and no action button.
            loadingViewDrawable.showText("暂无内容");
        }
    }

    protected View getLoadingLayout() {
        // Subclasses can override this to point the overlay at another view; by default the whole
        // content is searched for id_layout_loading.
        return findViewById(R.id.id_layout_loading);
    }

// -----------------自定义loadingView --------------------------------------//


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        // Only ACTION_DOWN checks the keyboard: if isShouldHideInput agrees and the focused view
        // is not an EditText, the keyboard is hidden, then the event is dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // An override must return false for a null view, since view.getWindowToken is called
            // on the focused view without a check.
            if (isShouldHideInput(view, ev) && !(view instanceof EditText)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            // Other actions go to the window's view hierarchy first; super.dispatchTouchEvent runs
            // only when no view consumed the event.
            if (getWindow().superDispatchTouchEvent(ev)) {
                ret = true;
            } else {
                ret = super.dispatchTouchEvent(ev);
            }
        }
        return ret;
    }

    /**
     * 判断是否需要隐藏输入盘
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Always false here, so dispatchTouchEvent hides the keyboard only when a subclass
        // overrides this.
        return false;
    }

}
