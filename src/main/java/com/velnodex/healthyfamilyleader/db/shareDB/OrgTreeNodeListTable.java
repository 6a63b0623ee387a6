/*
 * Binds a ShareDBKVTable to the "orgTreeNodeList" table with String values.
 */
package com.velnodex.healthyfamilyleader.db.shareDB;

import android.support.annotation.NonNull;

import com.velnodex.healthyfamilyleader.db.ShareDBKVTable;

public class OrgTreeNodeListTable extends ShareDBKVTable<String> {
    /**
     * Per-instance, package-visible field that getTableName returns, so code in this package that
     * reassigns it changes the name this instance reports.
     */
    String tName = "orgTreeNodeList";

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
