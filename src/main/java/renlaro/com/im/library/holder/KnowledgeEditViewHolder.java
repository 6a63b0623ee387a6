/*
 * Holds the views of one editable knowledge item, whose view is inflated from
 * item_knowledge_item_for_edit by create. The constructor looks up each child view once and stores
 * it in a final field. These views are the title, description and duration texts, the picture and
 * video posters, the divider and media areas, the extension area, a SwipeLayout with edit and
 * delete actions, a top label and the main layout.
 */
package renlaro.com.im.library.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import renlaro.com.im.library.R;
import renlaro.com.im.library.view.swipe.SwipeLayout;

/**
 * 知识处理界面条目派生者
 */

public class KnowledgeEditViewHolder extends RecyclerView.ViewHolder {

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
    private final TextView topText;
    private final SwipeLayout swipeLayout;
    private final View deleteView, editView;
    private final LinearLayout mainLayout;

    /**
     * attachToRoot is false because RecyclerView attaches item views itself. The parent is passed
     * only so the root gets proper layout params.
     */
    public static KnowledgeEditViewHolder create(Context context, ViewGroup parent) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_knowledge_item_for_edit, parent, false);
        return new KnowledgeEditViewHolder(root);
    }

    /**
     * Each lookup returns null if the id is missing from the inflated layout. A cast fails with
     * ClassCastException if the view type differs.
     */
    public KnowledgeEditViewHolder(View itemView) {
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

        // The swipe container is cast to the library's SwipeLayout, so the layout must use that
        // class for this id.
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.layout_patient_swipe);
        editView = itemView.findViewById(R.id.id_tv_edit_item);
        deleteView = itemView.findViewById(R.id.id_tv_delete_item);

        topText = (TextView) itemView.findViewById(R.id.id_tv_top_item);

        mainLayout = (LinearLayout) itemView.findViewById(R.id.layout_knowledge_item_main);
    }
}
