package renlaro.com.im.library.chat.util;

import android.graphics.Bitmap;

public class ImageResizer {
    /**
     * Scales the bitmap, keeping its proportions, up until both sides reach the minimum, then
     * down until neither exceeds the maximum (the maximum wins). Returns the same bitmap when it
     * already fits.
     */
    public static Bitmap resizeBitmap(Bitmap source, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        float scale = Math.max(1f, Math.max(minWidth / (float) width, minHeight / (float) height));
        scale = Math.min(scale, Math.min(maxWidth / (float) width, maxHeight / (float) height));
        if (scale == 1f) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }
}
