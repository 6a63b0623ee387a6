/*
 * A full-screen swipeable viewer for a list of image paths passed in the launching Intent,
 * starting at a given index. Each page is a fragment built from one path, and a text indicator
 * shows position over count. When the delete extra is true, a delete view removes the current path
 * from the shared list, broadcasts its index and rebuilds the pager. The activity closes once the
 * list is empty. The current page is saved across recreation.
 */
package com.lordador.picker.preview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lordador.picker.R;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity {

    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_DELETE = "image_delete";

    private HackyViewPager mPager;
    private TextView indicator;
    private int pagerPosition;
    private ArrayList<String> urls;
    /**
     * Read from EXTRA_IMAGE_DELETE, and only controls whether the delete view is shown.
     */
    private boolean delete = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);

        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        delete = getIntent().getBooleanExtra(EXTRA_IMAGE_DELETE, false);
        // May be null if the extra is absent; the adapter then reports zero pages.
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);

        mPager = (HackyViewPager) findViewById(R.id.pager);
        // The adapter holds this same urls reference, so removals in the delete handler are seen
        // by it.
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.image_num_indicator);
        View deleteView = findViewById(R.id.image_delete);
        deleteView.setVisibility(delete ? View.VISIBLE : View.GONE);

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = mPager.getCurrentItem();
                try {
                    // The removal and the UPDATE_IMAGE_LIST broadcast carrying deleteIndex happen
                    // together. If removal throws, nothing is broadcast and the exception is
                    // dropped.
                    urls.remove(index);
                    Intent intent = new Intent("UPDATE_IMAGE_LIST");
                    intent.putExtra("deleteIndex", index);
                    sendBroadcast(intent);
                } catch (Exception e) {
                }
                if (urls.size() > 0) {
                    // Clamp to the new last page: deleting index 2 of 3 leaves size 2, so index
                    // becomes 1.
                    if (index >= urls.size()) {
                        index = urls.size() - 1;
                    }
                    if (index < 0) {
                        index = 0;
                    }
                    // A fresh adapter over the shortened list makes the pager rebuild its pages.
                    // The kept index is then restored and the indicator text is set directly.
                    ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
                    mPager.setAdapter(mAdapter);
                    mPager.setCurrentItem(index);
                    CharSequence text = getString(R.string.viewpager_indicator, index + 1, urls.size());
                    indicator.setText(text);
                } else {
                    finish();
                }
            }
        });

        // The indicator starts at 1 whatever pagerPosition is. The final setCurrentItem runs after
        // the listener below is installed, so a nonzero start fires onPageSelected and corrects
        // the text.
        CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
            }

        });
        // On recreation, the saved page wins over the Intent's index.
        if (savedInstanceState != null) {
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }

        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<String> fileList;

        public void removeItem(int i) {
            try {
                fileList.remove(i);
                notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList.get(position);
            return ImageDetailFragment.newInstance(url);
        }
    }

    private static final String STATE_POSITION = "STATE_POSITION";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
