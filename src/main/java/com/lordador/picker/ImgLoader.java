package com.lordador.picker;

import android.widget.ImageView;

/**
 * Shows the image at imageUri in imageView. The grid variant also takes a width that sizes the
 * thumbnail.
 */
public interface ImgLoader {


    /**
     * present the image resource
     *
     * @param imageView
     */
    void onPresentImageForGrid(ImageView imageView, String imageUri, int width);

    void onPresentImage(ImageView imageView, String imageUri);


}
