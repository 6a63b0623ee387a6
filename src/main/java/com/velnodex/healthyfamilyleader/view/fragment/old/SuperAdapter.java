/*
 * Serves as the base for ListView adapters over a List of T: it counts and fetches items from the
 * list and uses the position as the item id, leaving getView to subclasses.
 */
package com.velnodex.healthyfamilyleader.view.fragment.old;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter over a list; subclasses make the item views.
 */
public abstract class SuperAdapter<T> extends BaseAdapter {

    protected List<T> list;
    protected Context context;

    public SuperAdapter(List<T> list) {
        this.list = list;
    }

    public SuperAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, but getItem has no such check, so it needs a non-null list
        // and a position below getCount.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
