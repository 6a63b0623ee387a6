/*
 * Renders a list of text, image, audio and video parts followed by one closing row.
 * getItemViewType maps each part's type string to a view code, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder fills it. The audio and video objects returned by bind are
 * kept in lists, so stopVoices and stopOtherVideos can halt playback across rows. The closing row
 * exists only when the list is non-empty.
 */
package renlaro.com.im.library.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.picasso.Picasso;
import com.lordador.picker.preview.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.bean.KnowledgeDetailBean;
import renlaro.com.im.library.holder.AudioViewHolder;
import renlaro.com.im.library.holder.VideoViewHolder;
import renlaro.com.im.library.media.player.ListPlayerItemView;

public class KnowledgeDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<KnowledgeDetailBean.ContentBean> contents;
    /**
     * Added to on each audio bind and never cleared here; stopVoices walks every entry.
     */
    private List<AudioViewHolder> voiceHolders = new ArrayList<>();
    /**
     * Added to on each video bind and never cleared here; stopOtherVideos walks every entry.
     */
    private List<ListPlayerItemView> videoHolders = new ArrayList<>();
    public KnowledgeDetailAdapter(Context context, List<KnowledgeDetailBean.ContentBean> contents) {
        this.context = context;
        this.contents = contents;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 1001:
                View textVh = LayoutInflater.from(context).inflate(R.layout.item_knowledge_text_detail, parent, false);
                holder = new TextHolder(textVh);
                break;
            case 1002:
                View imageVh = LayoutInflater.from(context).inflate(R.layout.item_knowledge_pic_detail, parent, false);
                holder = new ImageHolder(imageVh);
                break;
            case 1003:
                View am = LayoutInflater.from(context).inflate(R.layout.item_knowledge_voice_detail, parent, false);
                holder = new AudioViewHolder(am);
                break;
            case 1004:
                View videoVh = LayoutInflater.from(context).inflate(R.layout.item_knowledge_video_detail, parent, false);
                holder = new VideoViewHolder(videoVh);
                break;
            // Code 1000 covers the closing row and any unrecognized part type.
            default:
                View endView = LayoutInflater.from(context).inflate(R.layout.item_knowledge_end_detail, parent, false);
                holder = new EndHolder(endView);
                break;

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Rows of type 1000 get no binding.
        switch (getItemViewType(position)) {
            case 1001:
                ((TextHolder) holder).textView.setText(contents.get(position).getContent());
                break;
            case 1002:
                ImageHolder imageHolder = (ImageHolder) holder;
                // The part's content string is used as the image location for Picasso.
                Picasso .with(context)
                        .load(contents.get(position).getContent())
                        .into(imageHolder.imageView);
                // A tap opens the pager with just this image: a one-item list, index 0 and
                // deletion off. The content is read at the position captured when the row was
                // bound.
                imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> imageList = new ArrayList<>();
                        imageList.add(contents.get(position).getContent());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("image_urls", imageList);
                        bundle.putInt("image_index", 0);
                        bundle.putBoolean("image_delete",false);
                        Intent mIntent = new Intent(context, ImagePagerActivity.class);
                        mIntent.putExtras(bundle);
                        context.startActivity(mIntent);
                    }
                });
                break;
            case 1003:
                AudioViewHolder amVh = (AudioViewHolder) holder;
                // bind returns the holder that is kept so stopVoices can reach it later.
                voiceHolders.add(amVh.bind(this,contents.get(position).getContent()));
                break;
            case 1004:
                VideoViewHolder vh = (VideoViewHolder) holder;
                // bind returns the player view that is kept so stopOtherVideos can reach it later.
                videoHolders.add(vh.bind(context,this,contents.get(position).getContent()));
                break;

        }
    }

    @Override
    public int getItemViewType(int position) {
        // This position is the extra row added by getItemCount. With 3 parts, rows 0 to 2 map by
        // type and row 3 gives 1000.
        if (position == contents.size()) {                  //结束
            return 1000;
        } else {
            switch (contents.get(position).getType()) {
                case "text":                               //文字
                    return 1001;
                case "image":                               //图片
                    return 1002;
                case "audio":                               //音频
                    return 1003;
                case "video":                               // 视频
                    return 1004;
            }
        }
        // Reached when a type string matches none of the cases, so the row gets the closing
        // layout.
        return 1000;
    }

    @Override
    public int getItemCount() {
        // One extra row for the closing layout. A null or empty list gives zero rows, so no
        // closing row either.
        return contents != null && !contents.isEmpty() ? contents.size() + 1 : 0;
    }

    /**
     * 文字类型
     */
    private class TextHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        public TextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_itemKnowledgeDetail);
        }
    }

    /**
     * 图像类型
     */
    private class ImageHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.civ_itemKnowledgeDetail);
        }
    }
    /**
     * 结束
     */
    private class EndHolder extends RecyclerView.ViewHolder {

        public EndHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Calls stop on every audio holder recorded during binding.
     */
    public void stopVoices(){
        if (voiceHolders != null && voiceHolders.size() >0){
            for (AudioViewHolder holder : voiceHolders){
                holder.stop();
            }
        }
    }

    /**
     * Stops every recorded video except selectHolder, compared by identity. Passing null stops
     * them all.
     */
    public void stopOtherVideos(ListPlayerItemView selectHolder) {
        if (videoHolders != null && videoHolders.size() >0){
            for (ListPlayerItemView holder : videoHolders){
                if (selectHolder == null || selectHolder != holder){
                    holder.stop();
                }
            }
        }
    }
}
