package renlaro.com.im.library.chat.widget.rows;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.MessageEntity;

/**
 * A row whose message carries a file (image, voice) that is uploaded before it is sent: while it
 * is in progress the row shows the upload's percentage.
 */
public abstract class MediaMessageItemView extends MessageItemView {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected TextView percentageView;

    public MediaMessageItemView(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    /**
     * Shows the send state of a sent message and follows it: progress goes to percentageView, the
     * end of the send redraws the rows.
     */
    protected void handleSendStatus() {
        final Message sentMessage = message;
        message.callbacks = new MessageEntity.SendCallback() {
            @Override
            public void onSuccess() {
                refreshOnMainThread();
            }

            @Override
            public void onProgress(final int progress) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (percentageView != null && message == sentMessage) {
                            percentageView.setText(progress + "%");
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String error) {
                refreshOnMainThread();
            }
        };
        updateStatus();
        if (percentageView != null) {
            boolean inProgress = message.getStatus() == MessageEntity.Status.INPROGRESS.ordinal();
            percentageView.setVisibility(inProgress ? VISIBLE : GONE);
        }
    }

    private void refreshOnMainThread() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * Width of the bubble in px, kept between 70dp and three fifths of the screen.
     */
    protected void setBubbleWidth(long width) {
        if (bubbleLayout == null) {
            return;
        }
        int min = (int) (70 * getResources().getDisplayMetrics().density);
        int max = getResources().getDisplayMetrics().widthPixels * 3 / 5;
        ViewGroup.LayoutParams params = bubbleLayout.getLayoutParams();
        params.width = (int) Math.max(min, Math.min(Math.max(max, min), width));
        bubbleLayout.setLayoutParams(params);
    }

    @Override
    protected void refresh() {
        adapter.notifyDataSetChanged();
    }
}
