/*
 * Binds a key-value table to the file self.db, whose tables are created from the class names in
 * DBTableHelper.selfDBTables.
 */
package com.velnodex.healthyfamilyleader.db;

import com.dordenia.dbtype.DBTableHelper;
import com.dordenia.dbtype.SelfDB;

/**
 * A key-value table of the self DB.
 */
@SelfDB
public abstract class SelfDBKVTable<V> extends KVTable<V> {
    @Override
    String getDBName() {
        return "self.db";
    }

    @Override
    String[] getTableClasses() {
        return DBTableHelper.selfDBTables;
    }
}
