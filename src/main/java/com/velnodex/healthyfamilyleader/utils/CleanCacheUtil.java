/*
 * Measures and empties the app's internal and external cache directories, looked up from the
 * application context on each call. getTotalCacheSize sums a recursive walk of both and formats
 * the byte total; clearAllCache deletes their contents depth first but keeps the directories
 * themselves.
 */
package com.velnodex.healthyfamilyleader.utils;

import android.content.Context;

import com.velnodex.healthyfamilyleader.application.MyApplication;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Size and clearing of the app's cache directories (internal and external).
 */
public class CleanCacheUtil {

    /**
     * The total size of the cache directories, e.g. "0KB", "12.5KB" or "3.02MB".
     */
    public static String getTotalCacheSize() throws Exception {
        long size = 0;
        for (File dir : getCacheDirs()) {
            size += getFolderSize(dir);
        }
        return getFormatSize(size);
    }

    /**
     * Deletes everything inside the cache directories; throws if a file cannot be deleted.
     */
    public static void clearAllCache() throws Exception {
        for (File dir : getCacheDirs()) {
            deleteContents(dir);
        }
    }

    private static File[] getCacheDirs() {
        Context context = MyApplication.getsApplicationContext();
        // getExternalCacheDir gives null when external storage is unavailable, and both walkers
        // accept a null entry.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // An unreadable folder, where listFiles gives null, counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) throws IOException {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // The child is emptied first because File.delete fails on a non-empty directory; the
            // first failure throws and leaves later files untouched.
            deleteContents(child);
            if (!child.delete()) {
                throw new IOException("cannot delete " + child);
            }
        }
    }

    private static String getFormatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.##");
        // Sizes are always shown in at least KB: 500 bytes gives 0.49KB, 12800 gives 12.5KB and
        // 3170000 gives 3.02MB. Totals past 1024GB stay in GB.
        double value = size / 1024d;
        String[] units = {"KB", "MB", "GB"};
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return format.format(value) + units[i];
    }
}
