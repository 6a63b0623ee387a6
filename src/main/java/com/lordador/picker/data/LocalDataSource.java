/*
 * Queries MediaStore's external images table on a new thread for each call, sorted by date added,
 * newest first, and posts the result to the main thread. The result is always a list with exactly
 * one ImageSet whose path is "/"; its cover is the first, newest item, or null when there are no
 * images.
 */
package com.lordador.picker.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.lordador.picker.bean.ImageItem;
import com.lordador.picker.bean.ImageSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's images from MediaStore, as one set of them all, newest first. The query runs on a
 * thread of its own; the listener is called on the main thread.
 */
public class LocalDataSource implements DataSource {

    /**
     * The order matters: queryImages reads path, display name and date added by the indexes 0, 1
     * and 2.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED};

    private final Context context;

    public LocalDataSource(Context context) {
        // Keeps the application context, so no activity is held while the query runs.
        this.context = context.getApplicationContext();
    }

    @Override
    public void provideMediaItems(final OnImagesLoadedListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ImageSet> imageSets = queryImages();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onImagesLoaded(imageSets);
                    }
                });
            }
        }, "LocalDataSource").start();
    }

    private List<ImageSet> queryImages() {
        ImageSet all = new ImageSet();
        all.name = "所有图片";
        all.path = "/";
        all.imageItems = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty set, not an error.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows without a file path are skipped, since the grid loads images by path.
                    if (path != null) {
                        all.imageItems.add(new ImageItem(path, cursor.getString(1), cursor.getLong(2)));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        all.cover = all.imageItems.isEmpty() ? null : all.imageItems.get(0);
        List<ImageSet> imageSets = new ArrayList<>();
        imageSets.add(all);
        return imageSets;
    }
}
