package renlaro.com.im.library.chat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import renlaro.com.im.library.utils.ImageUtils;

/**
 * utils.ImageUtils (decodeSampledBitmap is its) plus what image rows need.
 */
public class BitmapUtil extends ImageUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The image cut to the bubble shape of shadow (its opaque part), with line (the bubble's
     * outline) drawn over it; both are stretched to the image's size.
     */
    public static Bitmap composeBubble(Context context, Bitmap shadow, Bitmap line, Bitmap image) {
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect bounds = new Rect(0, 0, image.getWidth(), image.getHeight());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(shadow, null, bounds, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(image, null, bounds, paint);
        paint.setXfermode(null);
        canvas.drawBitmap(line, null, bounds, paint);
        return result;
    }
}
