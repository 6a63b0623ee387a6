/*
 * Supplies a ViewPager with one full-size, center-cropped ImageView per drawable resource id in
 * the given array. instantiateItem builds and attaches each page view and returns that same view
 * as the page key. isViewFromObject and destroyItem rely on this.
 */
package com.velnodex.healthyfamilyleader.view.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImgPagerAdapter extends PagerAdapter {
    /**
     * Page count and order come straight from this array, and each position indexes it directly.
     */
    private int[] mImgIds ;

    public ImgPagerAdapter(int[] imgResIds){
        this.mImgIds = imgResIds;
    }
    @Override
    public int getCount() {
        return mImgIds.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the ImageView returned by instantiateItem, so it can be cast and detached
        // directly.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int resId = mImgIds[position];
        ImageView imageView = new ImageView(container.getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(resId);
        container.addView(imageView);
        return imageView;
    }
}
