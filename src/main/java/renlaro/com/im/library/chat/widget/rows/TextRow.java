/*
 * Shows a text message: the content is parsed to plain text, turned by SpanUtils into a Spannable
 * and set on the bubble, then the base status view is updated.
 */
package renlaro.com.im.library.chat.widget.rows;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import renlaro.com.im.library.R;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.common.MessageContentParser;
import renlaro.com.im.library.chat.util.SpanUtils;

/**
 * 文字消息
 *
 */

public class TextRow extends MessageItemView {
    private TextView contentView;

    public TextRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }




    @Override
    protected void inflateLayout(){
        inflater.inflate(isSender ? R.layout.ease_row_sent_message : R.layout.ease_row_received_message, this);

    }

    /**
     * find views
     */
    @Override
    protected void findViews(){
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    /**
     * render content bubble when refreshing
     */
    @Override
    public void bindContent() {
        final String content = message.getContent();

        System.out.println(message);


        String str = MessageContentParser.parseTextContent(content);

        // SpanUtils converts the parsed text, so any styling comes from there rather than from the
        // raw content.
        Spannable span = SpanUtils.toSpannable(context, str);

        // The SPANNABLE buffer type keeps the text as a Spannable inside the TextView, so its
        // spans stay in effect.
        contentView.setText(span, TextView.BufferType.SPANNABLE);

        updateStatus();
        // For sent text the progress bar is hidden after updateStatus, so it stays hidden whatever
        // updateStatus set.
        if(isSender){
            progressBar.setVisibility(View.GONE);
        }
    }



    @Override
    protected void refresh() {
        // refresh only asks the adapter to redraw the list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Tapping a text bubble does nothing.
     */
    @Override
    protected void onBubbleClick() {

    }
}
