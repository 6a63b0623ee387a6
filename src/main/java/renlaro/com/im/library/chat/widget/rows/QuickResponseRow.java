/*
 * Shows a knowledge-base message with its title and text and, on click, opens the knowledge detail
 * page in CommonFragmentActivity. bindContent stores the chat id and parsed content that
 * onBubbleClick later reads, so a click relies on a prior bind.
 */
package renlaro.com.im.library.chat.widget.rows;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import renlaro.com.im.library.R;
import renlaro.com.im.library.activity.CommonFragmentActivity;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.common.MessageContentParser;
import renlaro.com.im.library.fragments.KnowledgeDetailFragment;

/**
 * 点亮知识库消息
 *
 */

public class QuickResponseRow extends MessageItemView {


    private ImageView contentImage;
    private ImageView videoThumbnail;
    private TextView customerView;                                  // 发送给谁
    private TextView tvTitle;                                       // 标签
    /**
     * Both quickResponse and chatid are replaced on every bindContent.
     */
    private MessageContentParser.QuickResponseContent quickResponse;  // 结构体（成员）
    private String chatid;



    public QuickResponseRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }


    @Override
    protected void inflateLayout(){
        inflater.inflate(isSender ? R.layout.ease_row_sent_quick_response :
                R.layout.ease_row_received_quick_response, this);
    }

    /**
     * find views
     */
    @Override
    protected void findViews(){
        tvTitle = (TextView) findViewById(R.id.title);
        customerView = (TextView) findViewById(R.id.tv_chat_customer);
        contentImage = (ImageView) findViewById(R.id.iv_chatcontent);
        videoThumbnail = (ImageView) findViewById(R.id.iv_chat_video_thumbnail);
    }

    @Override
    public void bindContent() {
        final String content = message.getContent();
        chatid = message.getChatID();
        // The parsed title goes to the label and the content text to customerView.
        quickResponse = MessageContentParser.parseQuickResponseContent(content);

        tvTitle.setText(quickResponse.title);
        customerView.setText(quickResponse.content);
        updateStatus();
    }

    @Override
    protected void refresh() {
        // refresh only asks the adapter to redraw the list.
        adapter.notifyDataSetChanged();
    }



    @Override
    protected void onBubbleClick() {
        Intent intent = new Intent(getContext(), CommonFragmentActivity.class);
        Bundle bundle;
        // The bundle carries the chat id and knowledge id with a false flag; the page name and the
        // bundle travel as two separate extras.
        bundle = KnowledgeDetailFragment.getStartBundle(chatid, quickResponse.id, false);
        intent.putExtra("fragment_name", "Open_Knowledge_Page_For_Detail");
        intent.putExtra("bundle", bundle);
        // Started from the view's own context rather than a cast Activity.
        getContext().startActivity(intent);
    }
}
