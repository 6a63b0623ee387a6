/*
 * Binds a ShareDBKVTable to the "orgTreeNode" table with String values.
 */
package com.velnodex.healthyfamilyleader.db.shareDB;

import android.support.annotation.NonNull;

import com.velnodex.healthyfamilyleader.db.ShareDBKVTable;

public class OrgTreeNodeTable extends ShareDBKVTable<String> {
    /**
     * Per-instance, package-visible field that getTableName returns, so code in this package that
     * reassigns it changes the name this instance reports.
     */
    String tName = "orgTreeNode";

    @Override
    @NonNull
    protected String getTableName() {
        return tName;
    }

    @Override
    @NonNull
    protected Class<String> getValueType() {
        return String.class;
    }
}
