package renlaro.com.im.library.view.refresh;

import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import renlaro.com.im.library.view.PullToRefreshView;

/**
 * The header a PullToRefreshView draws above its list: it follows the pull (setPercent,
 * offsetTopAndBottom), animates while refreshing (start/stop) and shows the result.
 */
public abstract class BaseRefreshDrawable extends Drawable implements Drawable.Callback, Animatable {

    private final PullToRefreshView refreshView;

    public BaseRefreshDrawable(PullToRefreshView refreshView) {
        this.refreshView = refreshView;
    }

    public PullToRefreshView getRefreshView() {
        return refreshView;
    }

    /** Width of the view in px; called on every layout. */
    public abstract void setWidth(int width);

    /**
     * How far the list is pulled, as a share of the total drag distance (1 = far enough to
     * refresh on release).
     */
    public abstract void setPercent(float percent, boolean invalidate);

    /** The list moved down (or, negative, up) by offset px. */
    public abstract void offsetTopAndBottom(int offset);

    /** The refresh ended, well or not. */
    public abstract void setRefreshResult(boolean success);

    /** Height of the header in dp; the list can be pulled this far. */
    public abstract int getHeaderHeight();

    protected abstract void setupAnimations();

    @Override
    public void invalidateDrawable(Drawable who) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
