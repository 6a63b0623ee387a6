/*
 * Supplies a guide component made from an inflated image layout. It reports fixed fit-position,
 * anchor and Y-offset values, plus an X offset that centers the image horizontally on the screen.
 * getView must run before getXOffset, because getView is where the centering offset is computed;
 * before that call the X offset is 0.
 */
package renlaro.com.im.library.view.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import renlaro.com.im.library.R;
import renlaro.com.im.library.utils.DisplayUtils;
import renlaro.com.im.library.view.guideview.Component;

public class ImageGuideComponent implements Component {

    int centerOffset = 0;
    @Override
    public View getView(LayoutInflater layoutInflater) {
        View component = layoutInflater.inflate(R.layout.component_imageview, null);
        View iv = component.findViewById(R.id.iv_component);
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) iv.getLayoutParams();
        int ivWidth = p.width;
        int screenWidth = DisplayUtils.getScreenWidth();
        // Half of the horizontal space left around the image, in px. For example, a 1080 px screen
        // with a 600 px image gives 240.
        centerOffset = (screenWidth - ivWidth) / 2;

        return component;
    }

    @Override
    public int getXOffset() {
        // The stored offset stays in px and is converted to dp only when it is read.
        return DisplayUtils.px2dp(centerOffset);
    }

    @Override
    public int getFitPosition() {
        return 32;
    }

    @Override
    public int getAnchor() {
        return 4;
    }

    @Override
    public int getYOffset() {
        // The fixed 380 is passed to px2dp, so it is treated as a pixel value.
        return DisplayUtils.px2dp(380.0F);
    }
}
