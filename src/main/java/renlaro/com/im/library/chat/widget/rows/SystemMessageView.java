/*
 * Shows a notice row. The constructor inflates ease_row_system_message and findViews takes its
 * text view; bindContent then picks the parser by message type.
 */
package renlaro.com.im.library.chat.widget.rows;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import renlaro.com.im.library.R;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.common.MessageContentParser;

/**
 * A notice in the middle of the chat, with no sender: who invited whom (type 11) or a line of text
 * from the system (type 99).
 */
public class SystemMessageView extends MessageItemView {
    private TextView contentView;

    public SystemMessageView(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.ease_row_system_message, this);
    }

    @Override
    protected void findViews() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void bindContent() {
        // Type 11 goes to nviteTextContent, which also gets the chat id; every other type, 99
        // included, goes through parseTextContent.
        contentView.setText(message.getType() == 11
                ? MessageContentParser.nviteTextContent(message.getContent(), message.getChatID())
                : MessageContentParser.parseTextContent(message.getContent()));
    }

    @Override
    protected void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
    }
}
