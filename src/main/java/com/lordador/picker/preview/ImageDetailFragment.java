/*
 * Builds a page whose one argument, the URL, is kept in the arguments Bundle so that it survives
 * the fragment being recreated; onViewCreated then chooses the image source from that string.
 */
package com.lordador.picker.preview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lordador.picker.PicassoImgLoader;
import com.lordador.picker.R;
import com.squareup.picasso.Picasso;

/**
 * One page of ImagePagerActivity: the image at a local path or an http(s) URL.
 */
public class ImageDetailFragment extends Fragment {

    private static final String ARG_URL = "url";

    /**
     * Use this rather than the constructor, because the view reads its URL only from the
     * arguments.
     */
    public static ImageDetailFragment newInstance(String url) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.picker_image_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = (ImageView) view.findViewById(R.id.picker_detail_image);
        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        // Missing arguments or a missing URL show the default image.
        if (url == null) {
            imageView.setImageResource(R.drawable.default_img);
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            Picasso.with(getContext()).load(url).placeholder(R.drawable.default_img).into(imageView);
        } else {
            // Anything else is treated as a local file path and loaded through the same loader
            // class that the picker grid uses.
            new PicassoImgLoader().onPresentImage(imageView, url);
        }
    }
}
