/*
 * A plain RecyclerView subclass that has only the attribute-set constructor used by XML inflation
 * and no behaviour of its own.
 */
package renlaro.com.im.library.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PullableRecyclerView extends RecyclerView {

    public PullableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

}
