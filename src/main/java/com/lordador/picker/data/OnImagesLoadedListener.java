package com.lordador.picker.data;

import com.lordador.picker.bean.ImageSet;

import java.util.List;

/**
 * 数据回调
 */
public interface OnImagesLoadedListener {
    /**
     * 图片集加载完成回调
     */
    public void onImagesLoaded(List<ImageSet> imageSets);
}
