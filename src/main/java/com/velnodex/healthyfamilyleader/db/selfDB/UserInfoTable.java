/*
 * Supplies the two hooks it overrides from SelfDBKVTable: the table name "userInfo" and String as
 * the value class.
 */
package com.velnodex.healthyfamilyleader.db.selfDB;

import android.support.annotation.NonNull;

import com.velnodex.healthyfamilyleader.db.SelfDBKVTable;

public class UserInfoTable extends SelfDBKVTable<String> {
    @Override
    @NonNull
    protected String getTableName() {
        return "userInfo";
    }

    @Override
    @NonNull
    protected Class getValueType() {
        return String.class;
    }
}
