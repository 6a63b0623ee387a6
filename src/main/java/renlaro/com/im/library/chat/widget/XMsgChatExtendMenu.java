/*
 * Shows a four-column grid of actions that callers register one at a time. The items list is the
 * only data the adapter reads: each registration appends to it and asks the grid to redraw. A tap
 * on a cell calls that item's own listener with its id.
 */
package renlaro.com.im.library.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import renlaro.com.im.library.R;

/**
 * The grid of extra actions under the input bar (picture, camera, ...): each item is an icon with
 * a name and reports its id to its listener when tapped.
 */
public class XMsgChatExtendMenu extends GridView {

    private final List<MenuItem> items = new ArrayList<>();
    private final ItemAdapter itemAdapter = new ItemAdapter();

    public XMsgChatExtendMenu(Context context) {
        this(context, null);
    }

    public XMsgChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        setAdapter(itemAdapter);
    }

    /**
     * Items appear in registration order; registering an id twice adds a second cell rather than
     * replacing the first. The name is resolved from its resource once, here.
     */
    public void registerMenuItem(int nameRes, int drawableRes, int itemId, ExtendMenuItemListener listener) {
        MenuItem item = new MenuItem();
        item.name = getContext().getString(nameRes);
        item.image = drawableRes;
        item.id = itemId;
        item.listener = listener;
        items.add(item);
        itemAdapter.notifyDataSetChanged();
    }

    public interface ExtendMenuItemListener {
        void onClick(int itemId, View view);
    }

    private static class MenuItem {
        String name;
        int image;
        int id;
        ExtendMenuItemListener listener;
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id reported to the GridView is the caller's item id, not the position.
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as it is, so its icon, text and click listener are all
            // reset below for the current position.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.xmsg_chat_menu_item, parent, false);
            final MenuItem item = items.get(position);
            ((ImageView) view.findViewById(R.id.image)).setImageResource(item.image);
            ((TextView) view.findViewById(R.id.text)).setText(item.name);
            // A new click listener on each bind captures this position's item, replacing the one a
            // recycled cell still held.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.listener != null) {
                        item.listener.onClick(item.id, v);
                    }
                }
            });
            return view;
        }
    }
}
