package renlaro.com.im.library.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velnodex.healthyfamilyleader.AppDriver;
import com.velnodex.healthyfamilyleader.application.XMessageSDK;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import renlaro.com.im.library.ChatDriver;
import renlaro.com.im.library.R;
import renlaro.com.im.library.bean.ChatMember;
import renlaro.com.im.library.database.ChatSettings;
import renlaro.com.im.library.xmessage.XMessage;

/**
 * The conversation list of a bound user, against the stand-in chat server: lead1 opens a chat with
 * lead2; once lead2 is bound, the list loads it from the server and shows it, named after lead1.
 */
@RunWith(RobolectricTestRunner.class)
public class XMsgListViewTest {

    @Test
    public void showsTheConversationsOfTheBoundUser() {
        XMessage xMessage = XMessageSDK.getInstance();
        String lead1 = ChatDriver.uid("lead1"), lead2 = ChatDriver.uid("lead2");
        ChatDriver.bind(lead1);
        final String chatId = xMessage.createChatWith(new ChatMember[]{new ChatMember(lead2, 4, "主任")}, 4, "组长");
        AppDriver.waitFor(() -> ChatSettings.getConversation(chatId) != null);
        ChatDriver.bind(lead2);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, xMessage.createAListView()).commitNow();

        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_conversations);
        AppDriver.waitFor(() -> list.getAdapter().getItemViewType(0) == 1001);
        // a frame lays the new rows out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("组长", ((TextView) list.findViewById(R.id.tv_chat_name)).getText().toString());
    }
}
