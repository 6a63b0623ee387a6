/*
 * A ContentProvider that install registers under the MediaStore authority, so queries for images
 * reach it. query answers every URI with the installed rows in their given order and records the
 * requested sort order in lastOrder for the test to check. Writes change nothing.
 */
package com.lordador.picker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/** The device's MediaStore, holding the images a test gives it (path, name, date added). */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static so that the provider instance Robolectric creates sees the rows; install must run
     * before any query.
     */
    private static Object[][] rows;
    static String lastOrder;

    public static void install(Object[]... images) {
        rows = images;
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        lastOrder = order;
        // Columns come from the caller's projection, so each row's values (path, name, date added)
        // must line up with it; MatrixCursor rejects a row whose length differs.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
