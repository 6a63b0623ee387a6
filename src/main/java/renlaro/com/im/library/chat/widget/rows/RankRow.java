/*
 * Shows a satisfaction-rating message by its title. On click it opens the rating's URL in a web
 * view page, or, when there is no URL, posts internal event 1017 carrying the rating data.
 * rankContent is set in bindContent and read in onBubbleClick.
 */
package renlaro.com.im.library.chat.widget.rows;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import renlaro.com.im.library.R;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.common.MessageContentParser;
import renlaro.com.im.library.fragments.FragmentHelper;
import renlaro.com.im.library.libmsg.EventBus2;

/**
 * 满意度消息
 */

public class RankRow extends MessageItemView {
    private TextView titleView;
    private TextView customerView;                              // 发送给谁
    private MessageContentParser.RankContent rankContent;       // 结构体（成员）


    public RankRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }


    @Override
    protected void inflateLayout(){
        inflater.inflate(isSender ? R.layout.ease_row_sent_rank :
                R.layout.ease_row_received_rank, this);
    }

    /**
     * find views
     */
    @Override
    protected void findViews(){
        titleView = (TextView) findViewById(R.id.title);
        customerView = (TextView) findViewById(R.id.tv_chat_customer);

    }

    @Override
    public void bindContent() {
        final String content = message.getContent();

        // Parsed fresh on each bind so the click handler sees the current message.
        rankContent = MessageContentParser.parseRankContent(content);
        titleView.setText(rankContent.title);

        updateStatus();
    }

    @Override
    protected void refresh() {
        // refresh only asks the adapter to redraw the list.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        // TextUtils.isEmpty is true for both null and "", so either one takes the event path.
        if(TextUtils.isEmpty(rankContent.url)){
            // 没有链接时发出内部消息 1017
            EventBus2.obtain().setType(1017).setData(rankContent.data).send();
        } else {
            // The title and URL travel in a bundle to the "Open_WebView" page.
            Bundle bundle = new Bundle();
            bundle.putString("title", rankContent.title);
            bundle.putString("url", rankContent.url);
            FragmentHelper.readyGoNext(context, bundle, "Open_WebView", false);
        }
    }
}
