/*
 * Hosts one chat fragment inside R.id.layout_container and passes the activity's callbacks down to
 * it. onCreate inflates the layout, applies the theme, registers with EventBus2 and then builds or
 * restores the fragment. onNewIntent swaps in a fresh fragment built from the new intent's extras.
 * Activity results, permission results and every touch event go to the current fragment, and
 * onDestroy unregisters from EventBus2.
 */
package renlaro.com.im.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import renlaro.com.im.library.R;
import renlaro.com.im.library.chathelper.ThemeStyler;
import renlaro.com.im.library.fragments.ChatFragment;
import renlaro.com.im.library.fragments.XMsgChatFragment;
import renlaro.com.im.library.libmsg.EventBus2;
import renlaro.com.im.library.libmsg.Subscribe2;
import renlaro.com.im.library.utils.InputMethodFixer;

public class ChatActivity extends FragmentActivity {
    /**
     * Fragment arguments, rebuilt from scratch by initParams for each intent, so values from an
     * earlier intent never carry over.
     */
    private Bundle args;
    /**
     * Typed as XMsgChatFragment so that a fragment restored by the fragment manager can be reused,
     * while new ones are always ChatFragment instances.
     */
    private XMsgChatFragment chatFragment;

    FrameLayout mFragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ThemeStyler.apply(this);
        EventBus2.getDefault().register(this);

        initView();

    }

    @NonNull
    private void initParams(Intent intent) {
        // chatType is fixed at 1. The unread count defaults to 0 when the intent lacks it, and
        // missing string extras are stored as null.
        args = new Bundle();
        args.putInt("chatType", 1);
        args.putString("userId", intent.getStringExtra("userId"));
        args.putString("extra_chat_id", intent.getStringExtra("extra_chat_id"));
        args.putInt("extra_chat_unread", intent.getIntExtra("extra_chat_unread", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void initView() {
        mFragmentContainer = (FrameLayout) findViewById(R.id.layout_container);
        // The fragment is created or restored here, so the forwarding methods below always have a
        // chatFragment to call.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.layout_container);
        if (restored instanceof XMsgChatFragment) {
            chatFragment = (XMsgChatFragment) restored;
            return;
        }
        chatFragment = new ChatFragment();
        initParams(getIntent());
        chatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.layout_container, chatFragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initParams(intent);
        // Uses replace, not add, so the old fragment leaves the container before the fragment for
        // the new intent is attached.
        chatFragment = new ChatFragment();
        chatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, chatFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        chatFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        chatFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment sees each touch first. Its return value is ignored, and normal dispatch
        // always continues.
        chatFragment.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus2.getDefault().unregister(this);

        InputMethodFixer.fixInputMethodLeak(this);
    }


    @Subscribe2(priority = 1008)
    private void onClose(Object msg) {
        this.finish();
    }

}
