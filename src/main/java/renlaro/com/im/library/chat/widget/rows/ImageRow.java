/*
 * Renders an image chat message as a bubble. bindContent parses the content into local, cached and
 * remote locations, shows the first local file found, and otherwise starts a download whose
 * success callback shows the cached copy. showImage draws from the shared BitmapCache when it can,
 * or decodes a downsampled bitmap on a background task, caches it and draws it only if the view's
 * tag still names that path. The message's downloadStatus field is shared across binds and keeps a
 * second download from starting. A click opens a pager activity with the best image source
 * available.
 */
package renlaro.com.im.library.chat.widget.rows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordador.picker.preview.ImagePagerActivity;

import java.io.File;
import java.util.ArrayList;

import renlaro.com.im.library.R;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.common.ComMessageUtils;
import renlaro.com.im.library.chat.common.MessageContentParser;
import renlaro.com.im.library.chat.media.BitmapCache;
import renlaro.com.im.library.chat.util.BitmapUtil;
import renlaro.com.im.library.chat.util.NetUtils;
import renlaro.com.im.library.utils.FileDownloader;

/**
 * 图片消息
 */

public class ImageRow extends MediaMessageItemView{

    protected ImageView imageView;
    /**
     * Reset by every bindContent and read later by onBubbleClick, so click handling relies on a
     * prior bind.
     */
    private MessageContentParser.ImageMessageContent imageContent;    // 图片内容结构（成员）



    public ImageRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
        this.context = context;
    }


    @Override
    protected void inflateLayout(){
        inflater.inflate(isSender ? R.layout.ease_row_sent_picture : R.layout.ease_row_received_picture, this );
    }

    /**
     * find views
     */
    @Override
    protected void findViews(){
        percentageView = (TextView) findViewById(R.id.percentage);
        imageView = (ImageView) findViewById(R.id.image);
    }

    /**
     * render content bubble when refreshing
     */
    @Override
    protected void bindContent(){

        final String content = message.getContent();

        // Clearing the bitmap first keeps a rebound row from showing the previous message's
        // picture while the new one loads.
        imageView.setImageBitmap(null);
        imageContent = MessageContentParser.parseImagePathContent(content);


        // Received messages only look at the cache path; sent messages first try localPath, the
        // sender's own file, and show their send status.
        if(!isSender){
            // 接收的消息
            if (ComMessageUtils.checkLocalPathValid(imageContent.localCachePath)) {
                // 本地缓存中有，直接取本地缓存
                showImage(imageContent.localCachePath, "");
            }
            else {
                // 本地缓存中没有，从网上下载
                downloadImage(imageContent);
            }
        }
        else{
            //发送的消息
            handleSendStatus();
            if (ComMessageUtils.checkLocalPathValid(imageContent.localPath)) {
                // 发送的正式文件已经下载完成，直接取本地文件
                showImage(ComMessageUtils.genLocalImagePathByRemoteUrl(imageContent.localPath), imageContent.localPath);
            }
            else if (ComMessageUtils.checkLocalPathValid(imageContent.localCachePath)) {
                // 本地缓存中有，直接取本地缓存
                showImage(imageContent.localCachePath, "");
            }
            else {
                // 本地缓存中没有，从网上下载
                downloadImage(imageContent);
            }

        }
    }

    /**
     * 添加图片进下载队列并且下载
     * @param  content
     */
    private void downloadImage(final MessageContentParser.ImageMessageContent content){

        // Status 1 means a download is already running, so only the placeholder is shown and no
        // second request is queued; any other status outside 0, 1 and 4, such as 3, does nothing
        // here.
        if (message.downloadStatus == 1) {
            // 正在下载中
            imageView.setImageResource(R.drawable.ease_default_image);
        }
        else if (message.downloadStatus == 4 || message.downloadStatus == 0) {
            // 下载失败
            if (progressBar != null) {
            	progressBar.setVisibility(View.GONE);
            }
            if (percentageView != null) {
                percentageView.setVisibility(View.GONE);
            }

            imageView.setImageResource(R.drawable.ease_default_image);
            // Without a network the placeholder stays and the status remains 0 or 4, so the next
            // bind can try again.
            if (NetUtils.isNetworkAvailable(getContext())) {
            	// 网络可用，下载文件
            	message.downloadStatus = 1;

                // The file is written to localCachePath, the same path bindContent checks, so
                // later binds show it without downloading.
                FileDownloader.FileInfo fileInfo = new FileDownloader.FileInfo(content.localCachePath, content.remoteUrl);
                FileDownloader.getDefaultInstance().download(fileInfo, new FileDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        message.downloadStatus = 3;
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (percentageView != null) {
                            percentageView.setVisibility(View.GONE);
                        }
                        showImage(content.localCachePath, "");
                    }

                    @Override
                    public void onError(String error) {
                        // Only the status changes and the placeholder stays; because 4 re-enters
                        // the download branch, a later bind with a network retries.
                        message.downloadStatus = 4;
                    }
                });
            }
        }
    }

    @Override
    protected void refresh() {
        // Refreshing re-runs the whole bind, which may read the cache again or start a download if
        // the status allows.
        bindContent();
    }


    @Override
    protected void onBubbleClick() {
        ArrayList<String> uris = new ArrayList<>();

        // Preference order is the original file, then the cached copy, then the remote URL, so the
        // viewer goes to the network only when nothing exists locally.
        if (ComMessageUtils.checkLocalPathValid(imageContent.localPath)) {
            // 本地有正式图片文件，直接显示
            uris.add(imageContent.localPath);
        }
        else if (ComMessageUtils.checkLocalPathValid(imageContent.localCachePath)) {
            // 本地有缓存图片，直接显示
            uris.add(imageContent.localCachePath);
        }
        else {
            // 本地没有任何图片，联网下载显示
            uris.add(imageContent.remoteUrl);
        }

        Bundle bundle = new Bundle();
        // The viewer gets a one-element list opened at index 0 with deleting disabled.
        bundle.putSerializable("image_urls",uris);
        bundle.putInt("image_index",0);
        bundle.putBoolean("image_delete",false);

        Intent intent = new Intent(getContext(),ImagePagerActivity.class);
        intent.putExtras(bundle);

        ((Activity)getContext()).startActivity(intent);

    }

    /**
     * load image into image view
     * @return the image exists or not
     */
    private boolean showImage(final String localCachePath, final String path) {
        // 本地是否存在缩略图
        String img = localCachePath;
        // Falls back to the second argument when the first is empty or not a valid local path;
        // e.g. showImage("", "/x/a.jpg") uses /x/a.jpg, while ("", "") returns false and leaves
        // the view unchanged.
        if (TextUtils.isEmpty(img) || !ComMessageUtils.checkLocalPathValid(img)) {
            img = path;
        }
        if (TextUtils.isEmpty(img)) {
            return false;
        }

        // The tag records which path this view currently expects; the background result is applied
        // only if the tag still matches.
        this.imageView.setTag(img);
        // A cache hit is drawn at once without touching the disk.
        Bitmap bitmap = BitmapCache.getInstance().get(img);
        if (bitmap != null) {
            imageView.setImageBitmap(decorateBubble(bitmap));
        } else {
            final String imagePath = img;
            new AsyncTask<Object, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Object... args) {
                    Bitmap bitmap = null;
                    // A missing file yields null, so onPostExecute draws nothing and leaves the
                    // progress views as they are.
                    if (new File(imagePath).exists()) {
                        // thumbnail image is already downloaded
                        bitmap = BitmapUtil.decodeSampledBitmap(imagePath, BitmapUtil.dpToPx(context, 150.0F), BitmapUtil.dpToPx(context, 150.0F));

                        // Caching under imagePath lets the next bind of this row take the
                        // synchronous branch.
                        BitmapCache.getInstance().put(imagePath, bitmap);
                    }
                    return bitmap;
                }

                protected void onPostExecute(Bitmap bitmap) {
                    // If the row was rebound to another image while decoding, the tag differs and
                    // this bitmap is dropped.
                    if (imagePath.equals(imageView.getTag()) && bitmap != null) {
                        imageView.setImageBitmap(decorateBubble(bitmap));

                        // The adapter is told to redraw the list once the real bitmap is in place.
                        adapter.notifyDataSetChanged();

                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        if (percentageView != null)
                            percentageView.setVisibility(View.GONE);
                    }
                };
            }.execute();
        }

        // True means a path was chosen, not that a bitmap was drawn; decoding may still be pending
        // or may find no file.
        return true;
    }

    /**
     * Both overlays are drawn at the bitmap's own width and height, on the left for received
     * messages and the right otherwise, then composeBubble combines them with the image.
     */
    private Bitmap decorateBubble(Bitmap bitmap) {
        Bitmap shadowBkg = drawableBitmap(isReceivedMessage(message) ? R.drawable.left_shadow_bkg : R.drawable.right_shadow_bkg, bitmap.getWidth(), bitmap.getHeight());
        Bitmap lineBkg = drawableBitmap(isReceivedMessage(message) ? R.drawable.left_line_bkg : R.drawable.right_line_bkg, bitmap.getWidth(), bitmap.getHeight());

        return BitmapUtil.composeBubble(context, shadowBkg, lineBkg, bitmap);
    }





}
