/*
 * Backs a chat ListView with a list of Message records and routes every list change through an
 * inner Handler keyed by message codes. Code 0 loads a page at the tail, 1 scrolls to the last
 * row, 2 prepends a page and 4 applies a status/content update. The public methods refresh,
 * scrollToBottom, loadMessages and updateMessage only post these codes. The handler then reads
 * history from MessageSummary, changes the shared messages list, moves the ListView selection and
 * notifies observers. It posts EventBus2 codes 1011/1012, or asks MessageSync for history when
 * nothing is stored locally. getItemViewType and createItemView map message type and direction to
 * row classes.
 */
package renlaro.com.im.library.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.MessageEntity;
import renlaro.com.im.library.chat.widget.XMsgChatMessageList;
import renlaro.com.im.library.chat.widget.rows.ImageRow;
import renlaro.com.im.library.chat.widget.rows.MessageItemView;
import renlaro.com.im.library.chat.widget.rows.QuestionnaireRow;
import renlaro.com.im.library.chat.widget.rows.QuickResponseRow;
import renlaro.com.im.library.chat.widget.rows.RankRow;
import renlaro.com.im.library.chat.widget.rows.SystemMessageView;
import renlaro.com.im.library.chat.widget.rows.TextRow;
import renlaro.com.im.library.chat.widget.rows.VoiceRow;
import renlaro.com.im.library.chathelper.MessageSummary;
import renlaro.com.im.library.api.MessageSync;
import renlaro.com.im.library.libmsg.EventBus2;

public class MessageAdapter extends BaseAdapter {
    private XMsgChatMessageList.MessageItemClickListener itemClickListener;
    /**
     * Read and changed both by adapter methods and by the handler; setMessageList stores the
     * caller's list object itself.
     */
    List<Message> messages;
    private Context context;
    private boolean showUserNick;
    private boolean showAvatar;
    private Drawable leftBackground;
    private Drawable rightBackground;
    private ListView listView;
    private String chatId;
	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

    /**
     * chatId is the key for every history query the handler makes.
     */
    public MessageAdapter(Context ctx, String toChatUsername, int chatType,
                          ListView listView) {
        this.context = ctx;
        this.listView = listView;
        this.chatId = toChatUsername;
        messages = new ArrayList<Message>();
    }

    public List<Message> getMessages() {
        return messages;
    }

    /**
     * The new list shows once the queued code 0 runs, which loads a page and calls
     * notifyDataSetChanged.
     */
    public void setMessageList(List<Message> messages) {
        this.messages = messages;

        refresh();
    }

    /**
     * Removing a pending code 0 first means several refresh calls in a row cause only one page
     * load.
     */
    public void refresh() {
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        handler.sendEmptyMessage(0);
    }

    public void updateMessage(Message message) {
        // A still-queued update of the same message is replaced by this one, so only its latest
        // queued update is applied.
        if (handler.hasMessages(4, message)) {
            handler.removeMessages(4, message);
        }
        android.os.Message msg = handler.obtainMessage(4);
        msg.obj = message;
        handler.sendMessage(msg);
    }

    /**
     * Cancels earlier pending loads and scrolls, then queues both after 100 ms; code 1 itself
     * waits another 500 ms before selecting the last row.
     */
    public void scrollToBottom() {
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(0, 100);
        handler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * arg1 is the direction handed to getChatMessagesFrom; arg2 decides what follows a load: 1
     * selects the last prepended row, 0 posts event 1011.
     */
    public void loadMessages(int loadPageDir, int scrollMode) {
        android.os.Message msg = handler.obtainMessage(2);
        msg.arg1 = loadPageDir;
        msg.arg2 = scrollMode;
        handler.sendMessage(msg);
    }


    /**
     * Handler() binds to the looper of the thread that constructs the adapter, so all list changes
     * run on that thread in queue order.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        // Anchors on the last row, stepping past one trailing type-99 row. Example: 5 rows with
        // the last of type 99 gives anchor 3. It fetches 20 messages by the anchor's send time,
        // removes the anchor, appends the batch in its place at the tail and selects old index pos
        // - 1. With an empty list it loads the newest 20 from time 0 and posts 1012, or requests
        // remote history if none are stored.
        private void loadPreviousPage() {
            int pos = MessageAdapter.this.getCount();
            if (pos > 0) {//如果当前ListView集合中不为空，加载分页
                //获取列表中最后一条消息（跳过系统消息）
                int anchor = pos - 1;
                Message message = MessageAdapter.this.getMessage(anchor);
                if (message != null && message.getType() == 99) {
                    // A single row of type 99 leaves nothing to anchor on, so nothing is loaded.
                    if (pos < 2) {
                        return;
                    }

                    anchor = pos - 2;
                    message = MessageAdapter.this.getMessage(anchor);
                }

                if (message == null) {
                    return;
                }
                //根据该条消息的时间拿到聊天记录的20条
                List<Message> msgs = MessageSummary.getChatMessages(
                        chatId, message.getSendTime(), 20);
                if (msgs == null || msgs.isEmpty()) {
                    return;
                }

                //改变当前列表的集合的元素
                MessageAdapter.this.messages.remove(anchor);
                MessageAdapter.this.messages.addAll(msgs);

                listView.setSelection(pos - 1);
            } else {
                List<Message> msg2 = MessageSummary.getChatMessages(
                        chatId, 0, 20);
                if (msg2 != null && !msg2.isEmpty()){
                    MessageAdapter.this.messages.clear();
                    MessageAdapter.this.messages.addAll(msg2);
                    MessageAdapter.this.listView.setSelection(MessageAdapter.this.messages.size() - 1);
                    EventBus2.getInstance().code(1012).post();
                } else
                    MessageSync.fetchHistoryMessages(chatId);
            }
            // Reached only after the list changed or remote history was requested; the early
            // returns skip the notify.
            MessageAdapter.this.notifyDataSetChanged();
        }

        @Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
                loadPreviousPage();
				break;
			case 1:
                // The size is read again when the delayed Runnable runs, so rows added during the
                // 500 ms are included.
                if (messages.size() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            listView.setSelection(messages.size() - 1);
                        }
                    }, 500);
                }
                break;
			case 2: {

                // Anchors on the first row, or the second when the first is type 99; with only one
                // row get(1) throws, msg0 becomes null and the newest 20 are loaded instead.
                Message msg0 = getMessage(0);

                if (msg0 != null && msg0.getType() == 99) {
                    try {
                        msg0 = messages.get(1);
                    } catch (Exception ex) {
                        msg0 = null;
                    }
                }

                List<Message> msgs;
                if (msg0 == null) {
                    msgs = MessageSummary.getChatMessages(
                            chatId, 0, 20);
                } else {
                    msgs = MessageSummary.getChatMessagesFrom(
                            msg0.getSendTime(), msg.arg1, chatId);
                }

                if (msgs != null && !msgs.isEmpty()) {
                    int loaded = msgs.size();
                    int cur = MessageAdapter.this.messages.size();

                    // Fetched messages go in front of the current ones, and the content is copied
                    // back so the adapter keeps the same list object. Example: 20 loaded onto 30
                    // gives 50 rows, and arg2 1 selects row 19, the last of the older batch.
                    msgs.addAll(MessageAdapter.this.messages);
                    MessageAdapter.this.messages.clear();
                    MessageAdapter.this.messages.addAll(msgs);

                    notifyDataSetChanged();

                    if (msg.arg2 == 1) {
                        listView.setSelection(loaded > 0 ? loaded - 1 : 0);
                    } else if (msg.arg2 == 0) {
                        EventBus2.getInstance().code(1011).post();
                    }

                    // A null anchor means this was the first load of the chat, signalled with
                    // event 1012.
                    if (msg0 == null) {
                        EventBus2.getInstance().code(1012).post();
                    }
                }
			}
				break;
			case 4: {
				// Matches by message id and copies status and content. If the row has callbacks,
				// only SUCCESS or FAIL fire one and the loop stops without notifyDataSetChanged.
				// Without callbacks, the view is notified and scanning continues.
				Message message = (Message)msg.obj;
				for (Message msg1 : messages) {
					if (msg1.getMId().equals(message.getMId())) {
						msg1.setStatus(message.getStatus());
						msg1.setContent(message.getContent());
						if (msg1.callbacks != null) {
							if (message.getStatus() == MessageEntity.Status.SUCCESS.ordinal()) {
								msg1.callbacks.onSuccess();
							} else if (message.getStatus() == MessageEntity.Status.FAIL.ordinal()) {
								msg1.callbacks.onError(-1, "发送失败");
							}
							break;
						} else {
							notifyDataSetChanged();
						}
					}
				}
			}
				break;
			default:
				break;
			}
		}
    };

    /**
     * Returns null past the end; a negative position still reaches List.get, which throws
     * IndexOutOfBoundsException.
     */
    public Message getMessage(int position) {
        if (messages != null && position < messages.size()){
            return messages.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }
    @Override
    public int getViewTypeCount() {
        // Must exceed the largest value getItemViewType returns (17), or the ListView recycler
        // fails.
        return 18;
    }

    /**
     * Each content type has one sent and one received bucket so recycled rows keep their layout.
     * Example: a received type 3 gives 5 and a sent one gives 4. Type 11 is always 14. Other
     * types, including 99, give -1, which AdapterView treats as ITEM_VIEW_TYPE_IGNORE, so those
     * rows are not recycled.
     */
    @Override
    public int getItemViewType(int position) {
        Message message = getMessage(position);
        if (message == null) {
            return -1;
        } else if (message.getType() == 1) {
            return MessageItemView.isReceived(message) ? 0 : 1;
        } else if (message.getType() == 2) {
            return MessageItemView.isReceived(message) ? 3 : 2;
        } else if (message.getType() == 3) {
            return MessageItemView.isReceived(message) ? 5 : 4;
        } else if (message.getType() == 4) {
            return MessageItemView.isReceived(message) ? 7 : 6;
        } else if (message.getType() == 6) {
            return MessageItemView.isReceived(message) ? 9 : 8;
        } else if (message.getType() == 7) {
            return MessageItemView.isReceived(message) ? 11: 10;
        } else if (message.getType() == 8) {
            return MessageItemView.isReceived(message) ? 13 : 12;
        } else if (message.getType() == 11) {
            return 14;
        } else if (message.getType() == 13) {
            return MessageItemView.isReceived(message) ? 17 : 16;
        }
        return -1;// invalid
    }

    /**
     * Types with no case here, such as 4 and 7, keep the TextRow set at the start; 11 and 99 share
     * SystemMessageView.
     */
    protected MessageItemView createItemView(Context context, Message message, int position) {
        MessageItemView row = new TextRow(context, message, position, this);
        switch (message.getType()) {
		//text
            case 1:
                row = new TextRow(context, message, position, this);
                break;
            //image
            case 2:
                row = new ImageRow(context, message, position, this);
                break;
            case 3:
                row = new VoiceRow(context, message, position, this);
                break;

            case 6:
                row = new QuestionnaireRow(context, message, position, this);
                break;
            case 8:
                row = new QuickResponseRow(context, message, position, this);
                break;
            //评分气泡
            case 13:
                row = new RankRow(context, message, position, this);
                break;
            case 11:
            case 99:
                row = new SystemMessageView(context, message, position, this);
                break;
        }

        return row;
    }

    /**
     * A row is built only when nothing is recycled; a recycled view came from the same view-type
     * bucket, so bind just reloads its content for this position.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message message = getMessage(position);
        MessageItemView viewContainer = null;
        View view = convertView;
        if (view == null) {
            view = createItemView(context, message, position);
        }
        if (view == null)
            Log.d("dfs", "---------");
        else {
            viewContainer = (MessageItemView)view;
            viewContainer.bind(message, position, itemClickListener);
        }
        return view;
    }

    public void setShowUserNick(boolean showUserNick) {
        this.showUserNick = showUserNick;
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    public boolean getShowAvatar() {
        return showAvatar;
    }

    public void setLeftBackground(Drawable leftBackground) {
        this.leftBackground = leftBackground;
    }

    public void setRightBackground(Drawable rightBackground) {
        this.rightBackground = rightBackground;
    }


    public Drawable getLeftBackground() {
        return leftBackground;
    }

    public Drawable getRightBackground() {
        return rightBackground;
    }

    /**
     * Passed to bind on every getView call, so a new listener reaches rows as they are next bound.
     */
    public void setItemClickListener(XMsgChatMessageList.MessageItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
