package renlaro.com.im.library.view.stickyheader.calculation;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Reads the margins of a view.
 */
public class DimensionCalculator {

    /**
     * Fills margins with the view's margins, or zeros if its layout params carry none.
     */
    public void initMargins(Rect margins, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            margins.set(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
        } else {
            margins.set(0, 0, 0, 0);
        }
    }
}
