/*
 * Keeps detail items for org tree nodes, each holding an adcode and a name, behind an LRU cache
 * strategy. The items are stored in OrgTreeNodeTable as Gson JSON keyed by adcode. The factory
 * overrides return this model's own Item and ChangeEvent types.
 */
package com.velnodex.healthyfamilyleader.model.orgtreenode;

import com.google.gson.Gson;
import com.velnodex.healthyfamilyleader.db.shareDB.OrgTreeNodeTable;
import com.velnodex.healthyfamilyleader.model.DetailModel;
import com.velnodex.healthyfamilyleader.model.cache.LRUCacheStrategy;

public class OrgTreeNodeModel extends DetailModel {
    public static class Item extends DetailModel.Item{
        public String adcode;
        public String name;

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public String getId() {
            // The adcode also serves as the item's id.
            return adcode;
        }
    }

    public static class ChangeEvent extends DetailModel.Event{
        public ChangeEvent(String adcode) {
            super(adcode);
        }
    }

    public OrgTreeNodeModel() {
        setCacheStrategy(new LRUCacheStrategy<>());
    }

    @Override
    protected DetailModel.Item loadFromDB(String adcode) {
        OrgTreeNodeTable table = new OrgTreeNodeTable();
        String json = table.get(adcode);
        // Parsing to Item.class builds the subclass, so callers can cast the result to Item to
        // read adcode and name.
        return (json == null) ? null : new Gson().fromJson(json, Item.class);
    }

    @Override
    protected boolean saveToDB(String adcode, DetailModel.Item value) {
        if (value != null) {
            String json = new Gson().toJson(value, Item.class);
            OrgTreeNodeTable table = new OrgTreeNodeTable();
            table.set(adcode, json);
        }
        return true;
    }

    @Override
    protected Item getSubItem() {
        return new Item();
    }

    @Override
    protected DetailModel.Event getSubEvent(String key) {
        return new ChangeEvent(key);
    }
}
