/*
 * A source that hands loaded image sets to a listener callback.
 */
package com.lordador.picker.data;

/**
 * 获取数据接口，
 */
public interface DataSource {

    public void provideMediaItems(OnImagesLoadedListener listener);
}
