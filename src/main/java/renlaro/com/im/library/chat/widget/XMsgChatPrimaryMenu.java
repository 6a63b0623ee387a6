/*
 * Lays out the chat input bar and switches it between typing and voice modes, forwarding user
 * actions to one package-private listener set by the input menu. Send and more are kept
 * complementary: send shows only while the field holds text in typing mode, more otherwise. Both
 * the text watcher and showVoiceMode keep this rule. Every callback checks for a null listener, so
 * taps before setListener only change the bar's own views.
 */
package renlaro.com.im.library.chat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import renlaro.com.im.library.R;

/**
 * The input bar of the chat: a text field with its send button, the switch to a press-to-speak
 * button, and the button that opens the extend menu.
 */
public class XMsgChatPrimaryMenu extends RelativeLayout {

    interface Listener {
        void onSendBtnClicked(String content);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        void onToggleVoiceBtnClicked();

        void onToggleExtendClicked();

        void onEditTextClicked();
    }

    private final EditText editText;
    private final View voiceButton;
    private final View keyboardButton;
    private final View speakButton;
    private final View moreButton;
    private final View sendButton;
    private Listener listener;

    public XMsgChatPrimaryMenu(Context context) {
        this(context, null);
    }

    public XMsgChatPrimaryMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.xmsg_chat_primary_menu, this);
        editText = (EditText) findViewById(R.id.et_sendmessage);
        voiceButton = findViewById(R.id.btn_set_mode_voice);
        keyboardButton = findViewById(R.id.btn_set_mode_keyboard);
        speakButton = findViewById(R.id.btn_press_to_speak);
        moreButton = findViewById(R.id.btn_more);
        sendButton = findViewById(R.id.btn_send);

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read and cleared before the check, so a whitespace-only entry is
                // wiped without being sent; the listener gets the untrimmed text.
                String text = editText.getText().toString();
                editText.setText("");
                if (listener != null && !TextUtils.isEmpty(text.trim())) {
                    listener.onSendBtnClicked(text);
                }
            }
        });
        // Switching to voice hides the keyboard, then lets the listener close the extend menu.
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoiceMode(true);
                if (listener != null) {
                    listener.onToggleVoiceBtnClicked();
                }
            }
        });
        keyboardButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning to typing only focuses the field; no code here opens the keyboard.
                showVoiceMode(false);
                editText.requestFocus();
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // More first leaves voice mode, so the text field is back before the listener
                // toggles the extend menu.
                showVoiceMode(false);
                if (listener != null) {
                    listener.onToggleExtendClicked();
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEditTextClicked();
                }
            }
        });
        speakButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without a listener, the touch is not consumed.
                return listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character, whitespace included, counts as text here, so a single space shows
                // Send, though the send click then drops it.
                boolean hasText = !TextUtils.isEmpty(s);
                sendButton.setVisibility(hasText ? VISIBLE : GONE);
                moreButton.setVisibility(hasText ? GONE : VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    /** Voice mode shows the press-to-speak button in place of the text field. */
    private void showVoiceMode(boolean voice) {
        // All six views are set on every call, so the bar ends in a known state whatever mode it
        // was in before.
        voiceButton.setVisibility(voice ? GONE : VISIBLE);
        keyboardButton.setVisibility(voice ? VISIBLE : GONE);
        speakButton.setVisibility(voice ? VISIBLE : GONE);
        editText.setVisibility(voice ? GONE : VISIBLE);
        // In voice mode Send stays hidden even if typed text remains; that text is kept and shows
        // Send again on switching back.
        boolean hasText = !voice && !TextUtils.isEmpty(editText.getText());
        sendButton.setVisibility(hasText ? VISIBLE : GONE);
        moreButton.setVisibility(hasText ? GONE : VISIBLE);
        if (voice) {
            hideKeyboard();
        }
    }

    void hideKeyboard() {
        // Closes the soft keyboard through the text field's window token; the field keeps its
        // content.
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
