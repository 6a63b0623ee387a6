/*
 * Binds a key-value table to the file share.db, whose tables are created from the class names in
 * DBTableHelper.shareDBTables.
 */
package com.velnodex.healthyfamilyleader.db;

import com.dordenia.dbtype.DBTableHelper;
import com.dordenia.dbtype.ShareDB;

/**
 * A key-value table of the shared DB.
 */
@ShareDB
public abstract class ShareDBKVTable<V> extends KVTable<V> {
    @Override
    String getDBName() {
        return "share.db";
    }

    @Override
    String[] getTableClasses() {
        return DBTableHelper.shareDBTables;
    }
}
