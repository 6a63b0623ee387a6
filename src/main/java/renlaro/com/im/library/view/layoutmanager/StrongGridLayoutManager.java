/*
 * Lays out a RecyclerView as a grid of spanCount columns, logging any IndexOutOfBoundsException
 * from a layout pass instead of letting it crash.
 */
package renlaro.com.im.library.view.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * A GridLayoutManager that survives RecyclerView's "Inconsistency detected"
 * IndexOutOfBoundsException, like StrongLinearLayoutManager.
 */
public class StrongGridLayoutManager extends GridLayoutManager {

    public StrongGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught; any other exception from the pass still
        // propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("StrongGridLayoutManager", e.toString());
        }
    }
}
