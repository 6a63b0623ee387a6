/*
 * Stores a list of strings for each key, with an LRU cache strategy in front of
 * OrgTreeNodeListTable. Each list is kept in the table as a JSON string, built and parsed by the
 * inherited helper methods.
 */
package com.velnodex.healthyfamilyleader.model.orgtreenode;

import com.velnodex.healthyfamilyleader.db.shareDB.OrgTreeNodeListTable;
import com.velnodex.healthyfamilyleader.model.MutableKeyListModel;
import com.velnodex.healthyfamilyleader.model.cache.LRUCacheStrategy;

import java.util.ArrayList;

public class OrgTreeNodeListModel extends MutableKeyListModel {
    public static class NoEvent extends MutableKeyListModel.ChangeEvent {
        public NoEvent(String key){
            super(key);
        }
    };

    public OrgTreeNodeListModel() {
        setCacheStrategy(new LRUCacheStrategy<String>());
    }

    @Override
    public ArrayList<String> loadFromDB(String key) {
        OrgTreeNodeListTable table = new OrgTreeNodeListTable();
        String json = table.get(key);
        // A missing row yields null rather than an empty list.
        return (json == null) ? null : fromHelperJson(table.get(key));
    }

    @Override
    public boolean saveToDB(String key, ArrayList<String> value) {
        // A null list is not written and the existing row stays as it was, yet the method still
        // reports success.
        if (value != null) {
            OrgTreeNodeListTable table = new OrgTreeNodeListTable();
            table.set(key, toHelperJson(value));
        }
        return true;
    }
}
