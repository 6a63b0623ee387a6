/*
 * Shows a swipeable pager of three guidance images with a start button that appears only on the
 * last page. initView hands the image IDs to ImgPagerAdapter. A page listener toggles the button's
 * visibility from the selected index, and a tap on the button calls readyGoThenKill with
 * LoginActivity.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.view.adapter.ImgPagerAdapter;

/**
 * 引导界面
 */
public class GuidanceActivity extends BaseActivity {

    @BindView(R.id.vp_guidance)
    ViewPager mVpGuidance;
    @BindView(R.id.tv_start_experience)
    TextView mTvStartExperience;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guidance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeFullScreen();
        initView();
    }

    private void initView() {
        // Declared final so the anonymous page listener below can read its length.
        final int[] resIds = {R.drawable.guidance1, R.drawable.guidance2, R.drawable.guidance3};
        mVpGuidance.setAdapter(new ImgPagerAdapter(resIds));
        mVpGuidance.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The last index is resIds.length - 1, which is 2 for three images. Visibility
                // changes only when a page is selected, so before the first swipe the button keeps
                // the state set in the layout.
                if (position == resIds.length - 1) {
                    mTvStartExperience.setVisibility(View.VISIBLE);

                } else {
                    mTvStartExperience.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTvStartExperience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGoThenKill(LoginActivity.class);

            }
        });
    }
}
