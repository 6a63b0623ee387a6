/*
 * Loads local image files into ImageViews with Picasso, showing a default placeholder while each
 * loads. Grid cells get a center-cropped square sized from a given width. Full views go through
 * one shared transformation that narrows wide bitmaps.
 */
package com.lordador.picker;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

public class PicassoImgLoader implements ImgLoader {


    Transformation transformation = new Transformation() {

        @Override
        public Bitmap transform(Bitmap source) {
            // Only bitmaps at least 720 wide are scaled. A 1080x1920 source has ratio 1.777 and
            // becomes 720x1280. A 1440x5000 source would come out 2500 tall, so it is capped at
            // 2000 and stretched. Narrower bitmaps pass through unchanged.
            int desiredWidth = 720;
            if (desiredWidth <= source.getWidth()) {
                // Scale image size down, but respect aspect ratio.
                double aspectRatio =
                        (double) source.getHeight() / (double) source.getWidth();
                int resizeWidth = desiredWidth;
                int resizeHeight = (int) (resizeWidth * aspectRatio);
                if (resizeHeight > 2000) {// 高度最多2000
                    resizeHeight = 2000;
                }
                Bitmap result = Bitmap.createScaledBitmap(source, resizeWidth, resizeHeight, false);
                // createScaledBitmap can return the source itself, so the source is recycled only
                // when a new bitmap was made.
                if (result != source) {
                    source.recycle();
                }
                source = result;
            }
            return source;
        }

        @Override
        public String key() {
            return "transformation desiredWidth";
        }
    };

    @Override
    public void onPresentImageForGrid(ImageView imageView, String imageUri, int width) {
        // A width of zero or less falls back to 1080, giving an 810x810 target. The division runs
        // first, so a width of 1001 gives 750.
        if (width <= 0) width = 1080;
        Picasso.with(imageView.getContext())
                .load(new File(imageUri))
                .centerCrop()
                .resize(width / 4 * 3, width / 4 * 3)
                .placeholder(R.drawable.default_img)
                .into(imageView);
    }

    @Override
    public void onPresentImage(ImageView imageView, String imageUri) {
        Picasso.with(imageView.getContext())
                .load(new File(imageUri))
                .transform(transformation)
                .placeholder(R.drawable.default_img)
                .into(imageView);
    }
}
