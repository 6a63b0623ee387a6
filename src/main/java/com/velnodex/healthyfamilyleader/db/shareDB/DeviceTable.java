/*
 * Binds a ShareDBKVTable to the "device" table with String values.
 */
package com.velnodex.healthyfamilyleader.db.shareDB;

import android.support.annotation.NonNull;

import com.velnodex.healthyfamilyleader.db.ShareDBKVTable;

public class DeviceTable extends ShareDBKVTable<String> {

    /**
     * Static and public, so other code can read the table name without creating a table instance.
     */
    static public final String tName = "device";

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
