package renlaro.com.im.library.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import renlaro.com.im.library.R;
import renlaro.com.im.library.chat.expression.ContactInfo;

/**
 * The bottom of the chat: the input bar (XMsgChatPrimaryMenu) and, under it, the extend menu it
 * opens. Sending text, pressing to speak and the extend items go to the listeners.
 */
public class XMsgChatInputMenu extends LinearLayout {

    private XMsgChatPrimaryMenu primaryMenu;
    private View extendMenuContainer;
    private XMsgChatExtendMenu extendMenu;
    private XMsgVoiceRecorderView voiceRecorderView;
    private ChatInputMenuListener listener;

    public XMsgChatInputMenu(Context context) {
        this(context, null);
    }

    public XMsgChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.xmsg_chat_input_menu, this);
        primaryMenu = (XMsgChatPrimaryMenu) findViewById(R.id.primary_menu);
        extendMenuContainer = findViewById(R.id.extend_menu_container);
        extendMenu = (XMsgChatExtendMenu) findViewById(R.id.extend_menu);
    }

    /**
     * Connects the input bar; expressions (big emoticons) are not offered, so the list may be
     * null.
     */
    public void init(List<ContactInfo> expressions) {
        primaryMenu.setListener(new XMsgChatPrimaryMenu.Listener() {
            @Override
            public void onSendBtnClicked(String content) {
                if (listener != null) {
                    listener.onSendMessage(content);
                }
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }

            @Override
            public void onToggleVoiceBtnClicked() {
                hideExtendMenuContainer();
            }

            @Override
            public void onToggleExtendClicked() {
                if (extendMenuContainer.getVisibility() == VISIBLE) {
                    hideExtendMenuContainer();
                } else {
                    primaryMenu.hideKeyboard();
                    extendMenuContainer.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onEditTextClicked() {
                hideExtendMenuContainer();
            }
        });
    }

    public void setVoiceRecorderView(XMsgVoiceRecorderView voiceRecorderView) {
        this.voiceRecorderView = voiceRecorderView;
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, XMsgChatExtendMenu.ExtendMenuItemListener listener) {
        extendMenu.registerMenuItem(nameRes, drawableRes, itemId, listener);
    }

    public XMsgChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    public void hideExtendMenuContainer() {
        extendMenuContainer.setVisibility(GONE);
    }

    /** Closes the extend menu and the keyboard, e.g. once something was picked and sent. */
    public void closeMenu() {
        hideExtendMenuContainer();
        primaryMenu.hideKeyboard();
    }

    /**
     * True when back may leave the chat; an open extend menu is closed instead.
     */
    public boolean onBackPressed() {
        if (extendMenuContainer.getVisibility() == VISIBLE) {
            hideExtendMenuContainer();
            return false;
        }
        return true;
    }

    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        /** The press-to-speak button was touched; true when the touch is taken. */
        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        void onPressToSelectPic();

        void onBigExpressionClicked(ContactInfo emojicon);
    }
}
