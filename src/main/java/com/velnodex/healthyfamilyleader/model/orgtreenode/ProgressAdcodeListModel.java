/*
 * Collects org tree items from network responses in a single in-memory list. After every add it
 * posts a ProgressOrgTreeNodeChangeEvent on the default EventBus.
 */
package com.velnodex.healthyfamilyleader.model.orgtreenode;

import com.velnodex.healthyfamilyleader.model.Model;
import com.velnodex.healthyfamilyleader.net.GetOrgTreeNodes;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ProgressAdcodeListModel extends Model{
    public static class ProgressOrgTreeNodeChangeEvent extends Event{
    }

    private ArrayList<GetOrgTreeNodes.Response.Item> mOrgTreeItems = new ArrayList<>();

    public ArrayList<GetOrgTreeNodes.Response.Item> getOrgItems() {
        // This is the live list, not a copy, so callers see any later add or reset.
        return mOrgTreeItems;
    }

    public void add(ArrayList<GetOrgTreeNodes.Response.Item> items) {
        // items must not be null, or addAll throws before any event is posted.
        mOrgTreeItems.addAll(items);
        EventBus.getDefault().post(new ProgressOrgTreeNodeChangeEvent());
    }

    public void add(GetOrgTreeNodes.Response.Item item){
        ArrayList<GetOrgTreeNodes.Response.Item> items = new ArrayList<>();
        items.add(item);
        add(items);
    }

    public void reset(){
        // Clears the list without posting an event.
        mOrgTreeItems.clear();
    }
}
