/*
 * Runs the login screen. The account and password fields drive the login button's enabled state
 * and the clear icon, and a tap on the button sends both strings to LoginPresenter, while the
 * LoginView callbacks loginSuccess and loginFailed show the outcome. The presenter is made in the
 * constructor, so it exists before onCreate wires any listener. Focus changes recolor and animate
 * the underline under each field, and part of the agreement text becomes tappable.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.presenter.login.LoginContract;
import com.velnodex.healthyfamilyleader.presenter.login.LoginPresenter;
import com.velnodex.healthyfamilyleader.utils.EmptyUtil;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements LoginContract.LoginView {
    @BindView(R.id.et_user_account)
    EditText mEtUserAccount;
    @BindView(R.id.line_account)
    View mLineAccount;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;
    @BindView(R.id.et_user_password)
    EditText mEtUserPassword;
    @BindView(R.id.line_password)
    View mLinePassword;
    @BindView(R.id.bt_login)
    Button mBtLogin;
    @BindView(R.id.tv_auth)
    TextView mTvAuth;
    /**
     * Used by the clear icon to empty both fields. Emptying them fires the text-change stream,
     * which then hides the icon and disables the button.
     */
    private final String EMPTY = "";
    private final String AGREEMENT_URL = "http://h5.dev.example/FamilyDoctor1.1/user_duty.html?iosHiddNav=1";
    private final String AGREEMENT_TITLE = "用户协议";
    private LoginPresenter mLoginPresenter;

    public LoginActivity() {
        mLoginPresenter = new LoginPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullScreen();
        initInputLogic();
        initListener();
        initAuth();
    }

    /**
     * Splits the agreement text at index 10. Characters 0 to 9 are gray; the rest use the main
     * color and are clickable, handing WebActivity and a bundle with EXTRA_TITLE and EXTRA_URL to
     * readyGo. The text must have at least 10 characters, or setSpan throws.
     */
    private void initAuth() {
        CharSequence auth = mTvAuth.getText();
        SpannableString ssText = new SpannableString(auth);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_TITLE", AGREEMENT_TITLE);
                bundle.putString("EXTRA_URL", AGREEMENT_URL);
                readyGo(WebActivity.class, bundle);
            }

            // Left empty so the default link styling is not applied; the color comes from fcsAuth
            // and no underline is drawn.
            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };
        ForegroundColorSpan fcsHint = new ForegroundColorSpan(Color.parseColor("#666666"));
        ForegroundColorSpan fcsAuth = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.main));
        ssText.setSpan(fcsHint, 0, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssText.setSpan(fcsAuth, 10, auth.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssText.setSpan(clickableSpan, 10, auth.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan. The
        // transparent highlight hides the selection color shown while the link is pressed.
        mTvAuth.setMovementMethod(LinkMovementMethod.getInstance());
        mTvAuth.setHighlightColor(Color.TRANSPARENT);
        mTvAuth.setText(ssText);
    }

    /**
     * 初始化所有的监听事件
     */
    @SuppressLint("CheckResult")
    private void initListener() {
        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtUserAccount.setText(EMPTY);
                mEtUserPassword.setText(EMPTY);
            }
        });
        // throttleFirst passes the first click and drops any further click within one second, so a
        // quick double tap shows the dialog and calls login only once.
        RxView.clicks(mBtLogin)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        String userAccount = mEtUserAccount.getText().toString();
                        String password = mEtUserPassword.getText().toString();
                        // loginSuccess and loginFailed also report their result through
                        // getLoadingDialog.
                        getLoadingDialog().showLoading("登录中...");
                        mLoginPresenter.login(userAccount, password);
                    }
                });

        //account line Focus 监听
        mEtUserAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focused, the underline takes the main color and plays the grow animation;
                // when unfocused, it turns light gray with no animation.
                int color;
                if (hasFocus) {
                    color = ContextCompat.getColor(LoginActivity.this, R.color.main);
                } else {
                    color = Color.parseColor("#FFF1F1F1");
                }
                mLineAccount.setBackgroundColor(color);
                if (hasFocus) {
                    startGradientAnimation(mLineAccount);
                }
            }
        });

        //password line Focus 监听
        mEtUserPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int color;
                if (hasFocus) {
                    color = ContextCompat.getColor(LoginActivity.this, R.color.main);
                } else {
                    color = Color.parseColor("#FFF1F1F1");
                }
                mLinePassword.setBackgroundColor(color);
                if (hasFocus) {
                    startGradientAnimation(mLinePassword);
                }
            }
        });
    }


    /**
     * 初始化所有的输入事件的处理
     */
    @SuppressLint("CheckResult")
    private void initInputLogic() {
        // textChanges emits the field's current text on subscribe and then on every edit, so
        // combineLatest below yields a first value right away from the initial contents.
        Observable<CharSequence> obsEtAccount = RxTextView.textChanges(mEtUserAccount);
        Observable<CharSequence> obsEtPassword = RxTextView.textChanges(mEtUserPassword);
        // Sets the clear icon's visibility as a side effect, based on the account alone. Returns
        // true only when both fields have text; for example, account "a" with an empty password
        // gives a visible icon and false.
        BiFunction<CharSequence, CharSequence, Boolean> biFun = new BiFunction<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence account, CharSequence password) throws Exception {
                boolean accountIsEmpty = EmptyUtil.isEmpty(account);
                boolean passwordIsEmpty = EmptyUtil.isEmpty(password);
                int visibility = accountIsEmpty ? View.INVISIBLE : View.VISIBLE;
                mIvClear.setVisibility(visibility);
                return !accountIsEmpty && !passwordIsEmpty;
            }
        };
        // combineLatest waits until each source has emitted once, then re-runs biFun with the
        // newest pair whenever either field changes.
        Observable.combineLatest(obsEtAccount, obsEtPassword, biFun)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Enabled state and background change together: lvanniu for the active
                        // button, huianniu for the disabled one.
                        if (aBoolean) {
                            mBtLogin.setEnabled(true);
                            mBtLogin.setBackgroundResource(R.drawable.lvanniu);
                        } else {
                            mBtLogin.setEnabled(false);
                            mBtLogin.setBackgroundResource(R.drawable.huianniu);

                        }
                    }
                });
    }


    /**
     * 给输入框下划线增添动画
     */
    private void startGradientAnimation(View view) {
        // Scales X from 0 to 1 while Y stays at 1, around the absolute pivot (0, 1), so the
        // underline grows from its left edge to full width in 300 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f);
        scaleAnimation.setDuration(300);
        view.startAnimation(scaleAnimation);
    }

    @Override
    protected void onDestroy() {
        // Clears pending underline animations and tells the presenter to finish before
        // super.onDestroy runs.
        mLineAccount.clearAnimation();
        mLinePassword.clearAnimation();
        mLoginPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void loginSuccess() {
        // The switch to MainActivity is handed to showSuccess as a callback rather than run here.
        getLoadingDialog().showSuccess("登录成功", new Runnable() {
            @Override
            public void run() {
                readyGoThenKill(MainActivity.class);
            }
        });
    }

    @Override
    public void loginFailed(String reason) {
        getLoadingDialog().showError(reason);
    }
}
