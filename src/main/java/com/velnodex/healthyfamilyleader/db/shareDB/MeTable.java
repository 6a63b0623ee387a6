/*
 * Binds a SelfDBKVTable to the "me" table with String values, and exposes the name as the static
 * constant tName.
 */
package com.velnodex.healthyfamilyleader.db.shareDB;

import android.support.annotation.NonNull;

import com.velnodex.healthyfamilyleader.db.SelfDBKVTable;

public class MeTable extends SelfDBKVTable<String> {
    public static final String tName = "me";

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
