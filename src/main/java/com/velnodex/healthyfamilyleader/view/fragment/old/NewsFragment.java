/*
 * Builds a four-tab news screen: a styled PagerSlidingTabStrip above a ViewPager whose adapter
 * makes one fragment per title. Tab 1 gets an ObservationFragment. Each other tab gets a
 * NewsListFragment whose category_id argument comes from the same index of the category_id array.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.utils.DimenUtil;

/**
 * 新闻页面
 */
public class NewsFragment extends BaseFragment {
    /**
     * getCount returns this array's length, and category_id is indexed by the same position, so
     * both arrays must keep the same length and order.
     */
    private String[] titles = {"基层头条", "卫计观察", "各地新闻", "健康素养"};

    /**
     * The entry at index 1 is never read, because getItem returns before indexing for that
     * position.
     */
    private String[] category_id = {
            "584ba64c0cbc66304011957a", "", "5858983c0cbc666e2148aef2",
            "585898230cbc666ce90cd012"
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {

        PagerSlidingTabStrip tabs_news = (PagerSlidingTabStrip) view.findViewById(R.id.tabs_news);
        // Sizes are converted from dp so the tabs scale with screen density.
        tabs_news.setTextSize((int) DimenUtil.dp2px(16));
        tabs_news.setTextColor(Color.parseColor("#018a6e"));
        tabs_news.setIndicatorHeight((int) DimenUtil.dp2px(3));
        // A zero divider color and a zero underline height remove both lines, leaving only the 3dp
        // indicator.
        tabs_news.setDividerColor(0);
        tabs_news.setUnderlineHeight(0);
        tabs_news.setIndicatorColor(Color.parseColor("#018a6e"));
        tabs_news.setShouldExpand(true);
        tabs_news.setTabPaddingLeftRight((int) DimenUtil.dp2px(12));
        tabs_news.setSelectedTextColor(Color.parseColor("#018a6e"));

        ViewPager pager = (ViewPager) view.findViewById(R.id.pager);
        // With four pages, a limit of 3 covers every other page from any position, so each tab's
        // fragment view is kept once it has been created.
        pager.setOffscreenPageLimit(3);

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // The strip builds its tabs from the pager's adapter titles, so setAdapter has to come
        // first.
        tabs_news.setViewPager(pager);
    }


    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 1) {
                //1是卫计观察
                return new ObservationFragment();
            }
            // Each call builds a new fragment; FragmentPagerAdapter calls getItem only when the
            // manager has no fragment for that position yet.
            Bundle bundle = new Bundle();
            bundle.putString("category_id", category_id[position]);

            BaseFragment baseNewsListFragment = new NewsListFragment();
            baseNewsListFragment.setArguments(bundle);

            return baseNewsListFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
