/*
 * Opens one of several knowledge-base, questionnaire or web-view fragments, chosen by the
 * "fragment_name" string extra, inside a RelativeLayout built in code. onCreate first picks the
 * fragment and gives it the "bundle" extra as arguments. It then applies the theme and builds the
 * layout, so initView can attach the chosen fragment. Activity results, the hide-input check and
 * back presses are delegated to that fragment. When the name is missing or unrecognised, no
 * fragment is shown and the activity falls back to base behaviour.
 */
package renlaro.com.im.library.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import renlaro.com.im.library.R;
import renlaro.com.im.library.base.BaseActivity;
import renlaro.com.im.library.base.BaseFragment;
import renlaro.com.im.library.chathelper.ThemeStyler;
import renlaro.com.im.library.fragments.ChatQuestionnaireListFragment;
import renlaro.com.im.library.fragments.KnowledgeDetailFragment;
import renlaro.com.im.library.fragments.KnowledgeSelectLibListFragment;
import renlaro.com.im.library.fragments.QuestionnaireDetailsLibListFragment;
import renlaro.com.im.library.fragments.QuestionnaireListFragment;
import renlaro.com.im.library.fragments.QuestionnaireRemindFragment;
import renlaro.com.im.library.fragments.QuestionnaireStateFragment;
import renlaro.com.im.library.fragments.WebViewFragment;

/**
 * 知识库和问卷相关的fragment的承载Activity
 */
public class CommonFragmentActivity extends BaseActivity {
    /**
     * The "bundle" extra from the launching intent, passed unchanged as the fragment's arguments;
     * it may be null.
     */
    private Bundle bundleExtra;
    private RelativeLayout contentView;
    /**
     * The hosted fragment, or null when the intent named none or an unknown one; every delegating
     * method checks for null.
     */
    private BaseFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        findShowingFragment();
        ThemeStyler.apply(this);

        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void findShowingFragment() {
        Intent intent = this.getIntent();
        String flag = intent.getStringExtra("fragment_name");
        // Example: "Open_WebView" yields a WebViewFragment. An empty or absent name skips the
        // whole block and leaves fragment null.
        if (!TextUtils.isEmpty(flag)) {
            switch (flag) {
                case "Open_Knowledge_Page_For_Select":
                    fragment = new KnowledgeSelectLibListFragment();
                    break;
                case "Open_Knowledge_Page_For_Detail":
                    fragment = new KnowledgeDetailFragment();
                    break;
                case "Open_Questionnaire_Page_For_Select":
                    fragment = new QuestionnaireListFragment();
                    break;
                case "Open_Questionnaire_Page_For_Detail_libList":
                    fragment = new QuestionnaireDetailsLibListFragment();
                    break;
                case "Open_Questionnaire_Page_For_State":
                    fragment = new QuestionnaireStateFragment();
                    break;
                case "Open_Questionnaire_Page_For_Remind":
                    fragment = new QuestionnaireRemindFragment();
                    break;
                case "Open_Questionnaire_Page_For_Chat":
                    fragment = new ChatQuestionnaireListFragment();
                    break;
                case "Open_WebView":
                    fragment = new WebViewFragment();
                    break;
                // An unknown name leaves fragment null, so the bundle below is read but never
                // applied.
                default:
                    break;
            }
            bundleExtra = intent.getBundleExtra("bundle");
            if (fragment != null) {
                fragment.setArguments(bundleExtra);
            }
        }
    }

    private void initView() {
        contentView = new RelativeLayout(this);
        setContentView(contentView);
        // The id must be on the root before the transaction below, because replace finds its
        // container by this id.
        contentView.setId(R.id.common_activity_root_id);

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.common_activity_root_id, fragment).commit();
        }
    }

    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false when no fragment is shown; otherwise the fragment decides.
        return fragment == null ? false : fragment.isShouldHideInput(v, event);
    }

    @Override
    public void onBackPressed() {
        if (fragment == null) {
            super.onBackPressed();
        } else {
            // The fragment returns true when it has handled back itself. Only on false does the
            // activity run its default back action.
            if (!fragment.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }
}
