package com.lordador.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lordador.picker.bean.ImageItem;
import com.lordador.picker.bean.ImageSet;
import com.lordador.picker.data.DataSource;
import com.lordador.picker.data.LocalDataSource;
import com.lordador.picker.data.OnImagesLoadedListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks an image from the device (a full-screen grid of them all, newest first) or takes one with
 * the camera app.
 */
public class AndroidImagePicker {

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    /** Authority suffix of the FileProvider the camera writes through. */
    private static final String FILE_PROVIDER = ".fileProvider";
    private static final int COLUMNS = 4;

    private static AndroidImagePicker instance;

    private final ImgLoader imgLoader = new PicassoImgLoader();
    private OnImagePickCompleteListener listener;
    private Dialog dialog;
    private String currentPhotoPath = "";

    public static synchronized AndroidImagePicker getInstance() {
        if (instance == null) {
            instance = new AndroidImagePicker();
        }
        return instance;
    }

    /**
     * Shows the device's images; a tap on one closes the grid and hands it (alone in the list) to
     * the listener. Cancel closes it without calling the listener.
     *
     * @param showCamera unused: the only caller passes false and the grid has no camera cell
     */
    public void pickSingle(Activity activity, boolean showCamera, OnImagePickCompleteListener listener) {
        onDestroy();
        this.listener = listener;
        final Dialog pickDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar);
        View content = LayoutInflater.from(activity).inflate(R.layout.picker_grid, null);
        pickDialog.setContentView(content);
        GridView grid = (GridView) content.findViewById(R.id.picker_grid);
        final ImageGridAdapter adapter = new ImageGridAdapter(activity.getResources().getDisplayMetrics().widthPixels / COLUMNS);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = adapter.getItem(position);
                OnImagePickCompleteListener l = AndroidImagePicker.this.listener;
                onDestroy();
                if (l != null) {
                    l.onImagePickComplete(Collections.singletonList(item));
                }
            }
        });
        content.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDestroy();
            }
        });
        dialog = pickDialog;
        pickDialog.show();

        DataSource dataSource = new LocalDataSource(activity);
        dataSource.provideMediaItems(new OnImagesLoadedListener() {
            @Override
            public void onImagesLoaded(List<ImageSet> imageSets) {
                // The first set holds every image.
                if (dialog == pickDialog && !imageSets.isEmpty() && imageSets.get(0).imageItems != null) {
                    adapter.setItems(imageSets.get(0).imageItems);
                }
            }
        });
    }

    /**
     * Starts the camera app writing a new JPEG in the app's pictures folder; its path is then
     * getCurrentPhotoPath(), and the fragment gets onActivityResult with requestCode.
     *
     * @throws IOException if the file can't be made or no camera app is there
     */
    public void takePicture(Fragment fragment, int requestCode) throws IOException {
        Context context = fragment.getActivity();
        if (context == null) {
            throw new IOException("fragment not attached");
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new IOException("no camera app");
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            throw new IOException("no external storage");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        File photo = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER, photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        currentPhotoPath = photo.getAbsolutePath();
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Path of the latest takePicture's file, or "" before any.
     */
    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    /**
     * Closes the grid if it is open and forgets the listener.
     */
    public void onDestroy() {
        listener = null;
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    private class ImageGridAdapter extends BaseAdapter {
        private final int cellSize;
        private final List<ImageItem> items = new ArrayList<>();

        ImageGridAdapter(int cellSize) {
            this.cellSize = cellSize;
        }

        void setItems(List<ImageItem> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_grid_item, parent, false);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
            }
            imgLoader.onPresentImageForGrid(imageView, getItem(position).path, cellSize);
            return imageView;
        }
    }
}
