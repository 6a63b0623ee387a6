package renlaro.com.im.library.view.stickyheader.rendering;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import renlaro.com.im.library.view.stickyheader.util.OrientationProvider;

/**
 * Draws a header view at its computed place on the RecyclerView's canvas.
 */
public class HeaderRenderer {

    private final Rect clipRect = new Rect();

    /**
     * The clip is the padded area of the list in either orientation, so the provider is not kept.
     */
    public HeaderRenderer(OrientationProvider orientationProvider) {
    }

    /**
     * @param offset where the header goes, in the RecyclerView's coordinates
     */
    public void drawHeader(RecyclerView recyclerView, Canvas canvas, View header, Rect offset) {
        canvas.save();
        if (recyclerView.getLayoutManager().getClipToPadding()) {
            // A header pushed up by the next one must not be drawn over the list's padding.
            clipRect.set(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                    recyclerView.getWidth() - recyclerView.getPaddingRight(),
                    recyclerView.getHeight() - recyclerView.getPaddingBottom());
            canvas.clipRect(clipRect);
        }
        canvas.translate(offset.left, offset.top);
        header.draw(canvas);
        canvas.restore();
    }
}
