package renlaro.com.im.library.view.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * A vertical LinearLayoutManager that survives RecyclerView's "Inconsistency detected"
 * IndexOutOfBoundsException, thrown when an adapter's data changes without the matching notify
 * call; the layout pass is dropped and the next notify lays the list out again.
 */
public class StrongLinearLayoutManager extends LinearLayoutManager {

    public StrongLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("StrongLinearLayoutManager", e.toString());
        }
    }
}
