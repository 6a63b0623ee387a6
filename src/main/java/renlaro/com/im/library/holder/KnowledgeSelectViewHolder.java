/*
 * Shows one knowledge item in a selection list. bind first hides the picture, video and voice
 * areas and shows the extension area, then sets title and text. It then branches on the bean's
 * type string: text hides the extension area, and image loads the first URL of the media list
 * through Picasso. Video decodes a first frame on a background thread and keeps it only if the
 * view still wants that path, and audio just shows the voice area. An unknown or null type leaves
 * all three areas hidden with the extension area visible.
 */
package renlaro.com.im.library.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import renlaro.com.im.library.R;
import renlaro.com.im.library.bean.KnowledgeLibBean;
import renlaro.com.im.library.utils.ImageUtils;

/**
 * 选取的知识列表条目的派生类
 */

public class KnowledgeSelectViewHolder extends RecyclerView.ViewHolder {

    // 标题控件
    private final TextView titleText;
    // 描述控件
    private final TextView descText;
    // 时长
    private final TextView durationText;
    // 图片
    private final ImageView picPoster;
    // 视频
    private final ImageView poster;
    // 全部控制
    private final View dividerView, videoArea, picArea, voiceArea;
    // 扩展
    private final View picExtendArea;

    private final RelativeLayout mainLayout;

    public static KnowledgeSelectViewHolder create(final Context context, ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_knowledge_item_for_select, parent, false);
        return new KnowledgeSelectViewHolder(root);
    }

    public KnowledgeSelectViewHolder(View itemView) {
        super(itemView);

        titleText = (TextView) itemView.findViewById(R.id.id_tv_zsc_item_title);
        descText = (TextView) itemView.findViewById(R.id.id_tv_zsc_item_desc);
        durationText = (TextView) itemView.findViewById(R.id.id_tv_time_len);
        picPoster = (ImageView) itemView.findViewById(R.id.id_iv_pic_poster);
        poster = (ImageView) itemView.findViewById(R.id.id_iv_poster);

        dividerView = itemView.findViewById(R.id.id_v_line_divider);
        videoArea = itemView.findViewById(R.id.id_area_video);
        picArea = itemView.findViewById(R.id.id_area_pic);
        voiceArea = itemView.findViewById(R.id.id_area_voice);
        picExtendArea = itemView.findViewById(R.id.id_pic_extend_area);

        mainLayout = (RelativeLayout) itemView.findViewById(R.id.layout_knowledge_item_main);
    }

    /**
     * The reset runs on every bind because recycled holders keep the previous item's visibility.
     */
    public void bind(KnowledgeLibBean bean) {
        picArea.setVisibility(View.GONE);
        videoArea.setVisibility(View.GONE);
        voiceArea.setVisibility(View.GONE);
        picExtendArea.setVisibility(View.VISIBLE);

        // 设置标题
        titleText.setText(bean.getTitle());
        // 描述
        descText.setText(bean.getText());

        // 如果是txt类型
        if("text".equals(bean.getType())){
            // Text items have no media, so the whole media extension is hidden.
            picExtendArea.setVisibility(View.GONE);
        }else if ("image".equals(bean.getType())) {   // 图片
            bindImage(bean.getMedia());
        } else if("video".equals(bean.getType())) {   // 视频
            bindVideo(bean.getMedia());
        } else if("audio".equals(bean.getType())){    // 声音
            bindAudio(bean.getMedia());
        }
    }

    // 声音
    private void bindAudio(String media) {
        // Audio shows only the voice area; nothing is loaded for it.
        picExtendArea.setVisibility(View.VISIBLE);
        voiceArea.setVisibility(View.VISIBLE);
    }

    // 视频
    private void bindVideo(String media) {
        videoArea.setVisibility(View.VISIBLE);

        // Null or empty media hides the extension and skips decoding, so no thread is started.
        if(TextUtils.isEmpty(media)) {
            picExtendArea.setVisibility(View.GONE);
        } else {
            picExtendArea.setVisibility(View.VISIBLE);
            // 加载图片
            loadPoster(media, poster);
        }
    }

    // 加载第一帧图片
    private static void loadPoster(final String path, final ImageView imageView) {
        // The tag records the latest path requested for this ImageView. The background result is
        // later compared against it.
        imageView.setTag(path);
        // A new thread per bind keeps frame decoding off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取到视频第一帧图片
                final Bitmap videoFrame = ImageUtils.getVideoFrame(path);

                // The result is posted to the main looper because views may only be changed there.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The tag holds the latest requested path. Frames decoded for an earlier
                        // path are ignored.
                        if(path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(videoFrame);
                        }

                    }
                });
            }
        }).start();
    }

    // 图片
    private void bindImage(String media) {
        picArea.setVisibility(View.VISIBLE);

        // Null or empty media hides the extension and skips loading.
        if(TextUtils.isEmpty(media)) {
            picExtendArea.setVisibility(View.GONE);
        } else {
            picExtendArea.setVisibility(View.VISIBLE);
            String imgUrl = media;
            // Media may hold several comma-separated URLs; only the first is shown, so
            // "a.jpg,b.jpg" loads "a.jpg".
            if(media.contains(","))
                imgUrl=media.substring(0,media.indexOf(","));
            Picasso.with(itemView.getContext()).load(imgUrl).into(picPoster);
        }
    }
}
