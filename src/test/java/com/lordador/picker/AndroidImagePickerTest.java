/*
 * Drives a single-image pick end to end: the fake media store holds a newer and an older image,
 * the picker's grid fills from a background read, and a tap on the second cell returns that image
 * and closes the dialog. FakeMediaStore returns rows in the order given, so the rows are installed
 * already sorted newest first.
 */
package com.lordador.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.lordador.picker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AndroidImagePickerTest {
    @Test
    public void pickSingleHandsBackTheTappedImage() throws Exception {
        FakeMediaStore.install(new Object[]{"/sdcard/DCIM/new.jpg", "new.jpg", 200L},
                new Object[]{"/sdcard/DCIM/old.jpg", "old.jpg", 100L});
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<ImageItem> picked = new ArrayList<>();
        AndroidImagePicker.getInstance().pickSingle(activity, false, new AndroidImagePicker.OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(List<ImageItem> items) {
                picked.addAll(items);
            }
        });
        Dialog grid = ShadowDialog.getLatestDialog();
        GridView gridView = (GridView) grid.findViewById(R.id.picker_grid);
        // The images are read on a thread of their own and handed to the main thread.
        long until = System.currentTimeMillis() + 5000;
        // Each pass runs the main looper so that the background thread's handoff reaches the
        // adapter, for at most 5 s.
        while (gridView.getAdapter().getCount() == 0 && System.currentTimeMillis() < until) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The picker must ask for newest first, which the installed row order already matches.
        assertEquals(MediaStore.Images.Media.DATE_ADDED + " DESC", FakeMediaStore.lastOrder);
        assertEquals(2, gridView.getAdapter().getCount());

        // Position 1 is the second installed row, the older image.
        gridView.performItemClick(null, 1, 1);

        assertEquals(1, picked.size());
        assertEquals("/sdcard/DCIM/old.jpg", picked.get(0).path);
        assertFalse(grid.isShowing());
    }
}
