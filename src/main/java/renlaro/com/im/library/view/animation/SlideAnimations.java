package renlaro.com.im.library.view.animation;

import android.view.Gravity;

import renlaro.com.im.library.R;

public class SlideAnimations {

    /**
     * The animation to slide the guide into where it should be
     * @param gravity side the guide slides from; only {@link Gravity#BOTTOM} has animations
     * @param in true to slide in, false to slide out
     * @return the animation resource, or -1 if there is none for the gravity
     */
    public static int getSlideAnimation (int gravity, boolean in){
        // Every gravity other than BOTTOM leaves this at -1, so callers must check the result
        // before using it as a resource id.
        int slideAnimation = -1;
        switch(gravity){
            case Gravity.BOTTOM:
                slideAnimation = in ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
        }
        return slideAnimation;
    }



}
