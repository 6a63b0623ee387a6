/*
 * Loads images with Glide into an ImageView from a resource id, Uri or URL, using center crop, a
 * circle crop or rounded corners. Each call gets its Glide context from the view. Overloads taking
 * a URL and a resource id use the resource as the placeholder and error image when a URL is given.
 * Those that check for an empty URL load the resource instead.
 */
package com.velnodex.healthyfamilyleader.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    /**
     * Reused by every call that needs no per-call settings.
     */
    private static final RequestOptions ROS_CENTER_CROP = new RequestOptions().centerCrop();
    private static final RequestOptions ROS_CIRCLE_CROP = new RequestOptions().optionalCircleCrop();
    /**
     * Corner radius in pixels for the overloads that take no radius.
     */
    private static final int DEFAULT_ROUND_CORNER = 10;
    private static final RequestOptions ROS_ROUND_RADIUS = new RequestOptions().centerCrop().transform(new RoundedCorners(DEFAULT_ROUND_CORNER));

    public static void load(ImageView iv, int rid) {
        Context context = iv.getContext();
        Glide.with(context).load(rid).apply(ROS_CENTER_CROP).into(iv);
    }

    public static void load(ImageView iv, Uri uri) {
        Context context = iv.getContext();
        Glide.with(context).load(uri).apply(ROS_CENTER_CROP).into(iv);
    }

    public static void load(ImageView iv, String url) {
        Context context = iv.getContext();
        Glide.with(context).load(url).apply(ROS_CENTER_CROP).into(iv);
    }

    public static void load(ImageView iv, String url, int rid) {
        // A null or empty URL skips Glide's URL load and shows the resource with plain center
        // crop.
        if (EmptyUtil.isEmpty(url)) {
            load(iv, rid);
        } else {
            Context context = iv.getContext();
            // A new option set adds the resource as the placeholder while loading and as the image
            // shown if the load fails.
            RequestOptions options = new RequestOptions().apply(ROS_CENTER_CROP).error(rid).placeholder(rid);
            Glide.with(context).load(url).apply(options).into(iv);
        }
    }

    public static void loadCircle(ImageView iv, int rid) {
        Context context = iv.getContext();
        Glide.with(context).load(rid).apply(ROS_CIRCLE_CROP).into(iv);
    }

    public static void loadCircle(ImageView iv, String url) {
        // With no URL nothing is loaded, so the view keeps whatever it already shows.
        if (EmptyUtil.isEmpty(url)) return;
        Context context = iv.getContext();
        Glide.with(context).load(url).apply(ROS_CIRCLE_CROP).into(iv);
    }

    public static void loadCircle(ImageView iv, String url, int rid) {
        Context context = iv.getContext();
        // Unlike loadCircle(iv, url), this overload passes an empty URL to Glide as well.
        RequestOptions options = new RequestOptions().apply(ROS_CIRCLE_CROP).placeholder(rid).error(rid);
        Glide.with(context).load(url).apply(options).into(iv);
    }

    // roundRadius

    public static void loadRoundedCorners(ImageView iv, int rid) {
        loadRoundedCorners(iv, rid, DEFAULT_ROUND_CORNER);
    }

    public static void loadRoundedCorners(ImageView iv, Uri rid) {
        loadRoundedCorners(iv, rid, DEFAULT_ROUND_CORNER);
    }

    public static void loadRoundedCorners(ImageView iv, String url, int rid) {
        // Goes through the four-argument overload, so an empty URL still falls back to the
        // resource.
        loadRoundedCorners(iv, url, rid, DEFAULT_ROUND_CORNER);
    }

    public static void loadRoundedCorners(ImageView iv, Uri rid, int roundRadius) {
        Context context = iv.getContext();
        // A new option set is built on each call so that every radius gets its own RoundedCorners
        // transformation.
        RequestOptions ros = new RequestOptions()
                .apply(new RequestOptions().centerCrop().transform(new RoundedCorners(roundRadius)));
        Glide.with(context).load(rid).apply(ros).into(iv);
    }

    public static void loadRoundedCorners(ImageView iv, int rid, int roundRadius) {
        Context context = iv.getContext();
        RequestOptions ros = new RequestOptions()
                .apply(new RequestOptions().centerCrop().transform(new RoundedCorners(roundRadius)));
        Glide.with(context).load(rid).apply(ros).into(iv);
    }

    public static void loadRoundedCorners(ImageView iv, String url, int rid, int roundRadius) {
        if (EmptyUtil.isEmpty(url)) {
            // An empty URL loads the resource with the same radius; otherwise the resource is the
            // placeholder and the error image.
            loadRoundedCorners(iv, rid, roundRadius);
            return;
        }
        Context context = iv.getContext();
        RequestOptions ros = new RequestOptions()
                .apply(new RequestOptions().centerCrop().transform(new RoundedCorners(roundRadius)))
                .placeholder(rid)
                .error(rid);
        Glide.with(context).load(url).apply(ros).into(iv);
    }

}
