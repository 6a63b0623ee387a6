package renlaro.com.im.library.view.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A view shown by a Guide beside (or over) the highlighted target.
 */
public interface Component {

    /** Anchors: which side of the target the view goes to. */
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    /** Inside the target, from its top edge. */
    int ANCHOR_OVER = 4;
    int ANCHOR_BOTTOM = 5;

    /** Fits: how the view lines up with the target along that side. */
    int FIT_START = 16;
    int FIT_CENTER = 32;
    int FIT_END = 48;

    View getView(LayoutInflater inflater);

    /** One of the ANCHOR_ values. */
    int getAnchor();

    /** One of the FIT_ values. */
    int getFitPosition();

    /** Shift right from the anchored place, in dp. */
    int getXOffset();

    /** Shift down from the anchored place, in dp. */
    int getYOffset();
}
