/*
 * Feedback screen that only loads its layout and sets its title.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.os.Bundle;

import com.velnodex.healthyfamilyleader.R;

public class FeedbackActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle("建议反馈");
    }
}
