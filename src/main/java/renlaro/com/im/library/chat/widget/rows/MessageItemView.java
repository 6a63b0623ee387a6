/*
 * Builds a chat row in two phases. The constructor fixes the direction, lets the subclass inflate
 * its layout, looks up the shared views and then calls findViews. bind runs on every use and
 * reuse: it stores the new message, position and listener, then runs bindTime, bindSender,
 * setClickListeners and bindContent in that order. The time and sender come from the adapter's
 * previous item and the local user and chat-member tables. Taps are offered to the list's
 * MessageItemClickListener first. updateStatus and drawableBitmap are helpers for subclasses.
 */
package renlaro.com.im.library.chat.widget.rows;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import renlaro.com.im.library.R;
import renlaro.com.im.library.bean.db_bean.ChatUserBean;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.bean.db_bean.UserInfoDataBean;
import renlaro.com.im.library.chat.MessageEntity;
import renlaro.com.im.library.chat.util.AvatarHelper;
import renlaro.com.im.library.chat.widget.XMsgChatMessageList;
import renlaro.com.im.library.chathelper.ChatMemberHelper;
import renlaro.com.im.library.database.ChatDao;
import renlaro.com.im.library.database.UserInfoDao;
import renlaro.com.im.library.utils.PrefsStore;

/**
 * One row of the chat (MessageAdapter): the time above it, the sender's avatar and name, and the
 * bubble the subclass fills. isSender is known before inflateLayout, so a subclass picks its sent
 * or received layout there; the views every row layout may hold (timestamp, iv_userhead,
 * tv_userid, bubble, progress_bar, msg_status) are found here, the subclass's own in findViews.
 */
public abstract class MessageItemView extends LinearLayout {
    protected static final String TAG = "MessageItemView";
    /** Rows closer in time than this to the row above show no time of their own. */
    private static final long TIME_GAP = 5 * 60 * 1000;

    protected Context context;
    protected LayoutInflater inflater;
    protected Activity activity;
    protected Message message;
    protected int position;
    protected BaseAdapter adapter;
    /**
     * Set once from the constructor's message and never recomputed in bind, so a reused row keeps
     * the direction and layout it was built with.
     */
    protected boolean isSender;

    protected TextView timeStampView;
    protected SimpleDraweeView userAvatarView;
    protected TextView userNickView;
    protected View bubbleLayout;
    protected ProgressBar progressBar;
    protected ImageView statusView;

    protected XMsgChatMessageList.MessageItemClickListener itemClickListener;

    public MessageItemView(Context context, Message message, int position, BaseAdapter adapter) {
        super(context);
        setOrientation(VERTICAL);
        this.context = context;
        // Null when the context is not an Activity, such as an application context.
        this.activity = context instanceof Activity ? (Activity) context : null;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        this.isSender = !isReceived(message);
        inflateLayout();
        // A view that a layout lacks stays null, which is why every use of these fields below
        // checks for null first.
        timeStampView = (TextView) findViewById(R.id.timestamp);
        userAvatarView = (SimpleDraweeView) findViewById(R.id.iv_userhead);
        userNickView = (TextView) findViewById(R.id.tv_userid);
        bubbleLayout = findViewById(R.id.bubble);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusView = (ImageView) findViewById(R.id.msg_status);
        // findViews runs inside this constructor, before the subclass's own field initializers. A
        // subclass field given an initializer would be reset after findViews had set it.
        findViews();
    }

    protected abstract void inflateLayout();

    protected abstract void findViews();

    /**
     * Called last in bind, after message and position already hold the new values.
     */
    protected abstract void bindContent();

    /**
     * Called by subclasses when a send finishes; the subclasses shown redraw the whole list
     * through adapter.notifyDataSetChanged().
     */
    protected abstract void refresh();

    /**
     * Fallback for a bubble tap that the item listener is absent for or did not consume.
     */
    protected abstract void onBubbleClick();

    /**
     * Shows message at position; rows are reused for other messages of the same view type.
     */
    public void bind(Message message, int position, XMsgChatMessageList.MessageItemClickListener listener) {
        // These are written before the bind steps because each step reads message and position
        // from the fields.
        this.message = message;
        this.position = position;
        this.itemClickListener = listener;
        bindTime();
        bindSender();
        setClickListeners();
        bindContent();
    }

    private void bindTime() {
        if (timeStampView == null) {
            return;
        }
        // At position 0 there is no row above, so the time is shown. Example: the row above was
        // sent at 10:00:00 and this one at 10:04:59. The difference is 299000 ms, below 300000, so
        // the time is hidden; at 10:05:00 it is shown.
        Message previous = position > 0 ? (Message) adapter.getItem(position - 1) : null;
        if (previous != null && Math.abs(message.getSendTime() - previous.getSendTime()) < TIME_GAP) {
            timeStampView.setVisibility(GONE);
        } else {
            timeStampView.setText(formatTime(message.getSendTime()));
            timeStampView.setVisibility(VISIBLE);
        }
    }

    /**
     * Today is judged by equal year and day-of-year in the device's time zone. Today's messages
     * show only hours and minutes; other days also get year, month and day.
     */
    private static String formatTime(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        boolean today = then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Avatar of the sender (of the bound user for sent rows) and, above received bubbles, the
     * sender's role and name.
     */
    private void bindSender() {
        // Received rows are looked up by senderUserId, which UserInfoDao matches against both the
        // real and the chat user id. A missing record loads the avatar with an empty url.
        UserInfoDataBean userInfo = isSender ? UserInfoDao.getCurrentUser() : UserInfoDao.getUserInfo(senderUserId());
        if (userAvatarView != null) {
            AvatarHelper.loadAvatar(userInfo == null ? "" : userInfo.getHeadImg(), userAvatarView);
        }
        if (userNickView != null) {
            // Only received rows get a name. For sent rows chatUser stays null, the name is empty
            // and the nick view is hidden. The lookup matches the sender as either chat or real
            // user id within this chat.
            ChatUserBean chatUser = isSender ? null : ChatDao.getChatUser(message.getSender(), message.getChatID());
            String name = chatUser == null ? "" : ChatMemberHelper.getRoleDisplayName(chatUser);
            userNickView.setText(name);
            userNickView.setVisibility(TextUtils.isEmpty(name) ? GONE : VISIBLE);
        }
    }

    /** The app's id of the sender when known, else its chat user id. */
    private String senderUserId() {
        return TextUtils.isEmpty(message.getReal_userid()) ? message.getSender() : message.getReal_userid();
    }

    private void setClickListeners() {
        if (bubbleLayout != null) {
            // Listeners are set again on every bind, replacing the old ones. They read
            // itemClickListener and message when clicked, so they always act on the latest bound
            // message.
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the tap first; the row's own onBubbleClick runs only when
                    // there is no listener or it returns false.
                    if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
                        onBubbleClick();
                    }
                }
            });
            bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message);
                    }
                    // Long presses are always consumed, even with no listener, so no ordinary
                    // click follows them.
                    return true;
                }
            });
        }
        if (statusView != null) {
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onResendClick(message);
                    }
                }
            });
        }
        if (userAvatarView != null) {
            // Captured at bind time: PrefsStore.getUserId() for sent rows, not the
            // PrefsStore.getId() that isReceived compares against.
            final String userId = isSender ? PrefsStore.getUserId() : senderUserId();
            userAvatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(userId);
                    }
                }
            });
            userAvatarView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarLongClick(userId);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Sent rows show a spinner while the message is in progress and the resend mark once it
     * failed; received rows show neither.
     */
    protected void updateStatus() {
        // Statuses are compared with enum ordinals, so the stored int must follow the declaration
        // order of MessageEntity.Status.
        int status = message.getStatus();
        if (progressBar != null) {
            progressBar.setVisibility(isSender && status == MessageEntity.Status.INPROGRESS.ordinal() ? VISIBLE : GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(isSender && status == MessageEntity.Status.FAIL.ordinal() ? VISIBLE : GONE);
        }
    }

    /**
     * The drawable as a bitmap of its own size (or the given size when it has none), for the
     * bubble frames that are drawn over images.
     */
    protected Bitmap drawableBitmap(int drawableRes, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // Drawables without an intrinsic size, such as colors, report -1 and take the given size.
        // Math.max(..., 1) below keeps createBitmap from getting zero or negative sizes, which it
        // rejects. For example, -1 with a width of 0 gives a 1-pixel width.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        // Without bounds the drawable would paint into an empty rectangle and the bitmap would
        // stay blank.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean isReceived(Message message) {
        // A null sender counts as received; otherwise the sender is compared with
        // PrefsStore.getId().
        return message.getSender() == null || !message.getSender().equals(PrefsStore.getId());
    }

    /**
     * Same result as isReceived.
     */
    public static boolean isReceivedMessage(Message message) {
        return isReceived(message);
    }
}
