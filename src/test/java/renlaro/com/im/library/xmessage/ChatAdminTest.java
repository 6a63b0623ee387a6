/*
 * Runs XMessage's chat management calls against the chat server. The bound user is a fresh "a"
 * uid, and the other members are StmPeer devices with their own connections. Each test creates
 * chats through createChatWith, which waits until the conversation is stored. Results are checked
 * locally (members, name, disturb state, database rows, the chat screen) and, where it matters,
 * from a peer's side through /GetChatList. receive makes a peer send a message with /SendMessage
 * and waits until the bound user's stored count grows; the vibration and history tests get their
 * incoming messages this way.
 */
package renlaro.com.im.library.xmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.velnodex.healthyfamilyleader.AppDriver;
import com.velnodex.healthyfamilyleader.application.XMessageSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import renlaro.com.im.library.ChatDriver;
import renlaro.com.im.library.R;
import renlaro.com.im.library.StmPeer;
import renlaro.com.im.library.activity.ChatActivity;
import renlaro.com.im.library.bean.ChatMember;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.MessageEntity;
import renlaro.com.im.library.database.ChatSettings;
import renlaro.com.im.library.database.MessageDao2;

/**
 * Managing chats through XMessage as the app's screens do, against the stand-in chat server:
 * creating one, adding a member, renaming, do-not-disturb and clearing the history.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAdminTest {

    @Test
    public void createdChatReachesItsMemberAndTakesAnAddedOne() {
        // The peers log in on their own connections before the library is bound.
        StmPeer first = new StmPeer(ChatDriver.uid("b"));
        StmPeer added = new StmPeer(ChatDriver.uid("c"));
        ChatDriver.bind(ChatDriver.uid("a"));
        final String chatId = createChatWith(first);
        assertTrue(chatIds(first).contains(chatId));
        assertEquals(2, XMessageSDK.getInstance().getChatMembers(chatId).size());

        XMessageSDK.getInstance().addMembersToChatid(new ChatMember[]{new ChatMember(added.uid, 4, "同事")}, chatId);
        // The added member appears later, so the wait is for the member count to reach 3.
        AppDriver.waitFor(() -> XMessageSDK.getInstance().getChatMembers(chatId).size() == 3);
        // The added peer now finds the chat when it asks the server for its own chat list.
        assertTrue(chatIds(added).contains(chatId));
    }

    @Test
    public void renamedChatShowsItsNewName() {
        StmPeer other = new StmPeer(ChatDriver.uid("b"));
        ChatDriver.bind(ChatDriver.uid("a"));
        final String chatId = createChatWith(other);

        XMessageSDK.getInstance().setChatNameForChatid("周末聚餐", chatId);
        // The new name reaches getChatName later, so it is awaited before the chat screen is
        // opened to check its title.
        AppDriver.waitFor(() -> "周末聚餐".equals(XMessageSDK.getInstance().getChatName(chatId)));
        ChatActivity chat = ChatDriver.open(chatId);
        assertEquals("周末聚餐", ((TextView) chat.findViewById(R.id.title_leftSecond)).getText().toString());
    }

    @Test
    public void doNotDisturbSilencesThatChatOnly() throws Exception {
        StmPeer quiet = new StmPeer(ChatDriver.uid("b"));
        StmPeer loud = new StmPeer(ChatDriver.uid("c"));
        ChatDriver.bind(ChatDriver.uid("a"));
        final String quietChat = createChatWith(quiet);
        final String loudChat = createChatWith(loud);
        // Do-not-disturb is switched for the quiet chat only; getChatState reports it as
        // isDisturb.
        XMessageSDK.getInstance().changeDisturbState(quietChat);
        assertEquals(true, XMessageSDK.getInstance().getChatState(quietChat).get("isDisturb"));
        assertEquals(false, XMessageSDK.getInstance().getChatState(loudChat).get("isDisturb"));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);

        // alerts come at most once a second
        Thread.sleep(1100);
        receive(quiet, quietChat);
        // This is checked as soon as the quiet chat's message has been stored.
        assertFalse(shadowOf(vibrator).isVibrating());
        Thread.sleep(1100);
        receive(loud, loudChat);
        AppDriver.waitFor(() -> shadowOf(vibrator).isVibrating());
    }

    @Test
    public void clearedHistoryIsGoneHereAndOnTheServer() {
        StmPeer other = new StmPeer(ChatDriver.uid("b"));
        ChatDriver.bind(ChatDriver.uid("a"));
        final String chatId = createChatWith(other);
        final ChatActivity chat = ChatDriver.open(chatId);
        // One received and one sent message give the chat history that clearing must remove.
        receive(other, chatId);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("好的");
        AppDriver.click(chat, R.id.btn_send);
        // It waits for SUCCESS on the sent text, so the clear below does not race with the send.
        AppDriver.waitFor(() -> ChatDriver.lastRow(chat).getStatus() == MessageEntity.Status.SUCCESS.ordinal());

        // Clearing must empty the open list and the local database; reopening the chat below
        // checks the server's side.
        XMessageSDK.getInstance().clearChatRecord(chatId);
        AppDriver.waitFor(() -> ChatDriver.list(chat).getAdapter().getCount() == 0);
        assertEquals(0, MessageDao2.getMessageCount(chatId));
        ChatDriver.leave(chat);

        // opened again, the chat asks the server for its history, which has nothing left
        ChatActivity again = ChatDriver.open(chatId);
        // Waits for the toast the chat shows when the server has no older messages; the list must
        // stay empty.
        AppDriver.waitFor(() -> "没有更多的消息了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ChatDriver.list(again).getAdapter().getCount());
    }

    private static String createChatWith(StmPeer member) {
        // The id is returned before the conversation is stored, so the method waits for the stored
        // row before handing the id back.
        final String chatId = XMessageSDK.getInstance().createChatWith(new ChatMember[]{new ChatMember(member.uid, 4, "")}, 4, "我");
        AppDriver.waitFor(() -> ChatSettings.getConversation(chatId) != null);
        return chatId;
    }

    /** The member writes to the chat; the bound user gets it by push and /GetNewMessage. */
    private static void receive(StmPeer from, final String chatId) {
        // The count is taken before sending, so the wait ends only when a new row arrives, not on
        // rows already stored.
        final int before = MessageDao2.getMessageCount(chatId);
        // send_time is the current time in milliseconds, passed as a string like every other para
        // value.
        from.call("/SendMessage", "chat_id", chatId, "type", "1", "content", "{\"title\":\"在吗\"}",
                "send_time", String.valueOf(System.currentTimeMillis()));
        AppDriver.waitFor(() -> MessageDao2.getMessageCount(chatId) > before);
    }

    /**
     * Joins the chat ids the server lists for the member, each followed by a comma, for example
     * "c1,c2,". Callers then test membership with a substring check.
     */
    private static String chatIds(StmPeer member) {
        StringBuilder ids = new StringBuilder();
        for (JsonElement chat : member.call("/GetChatList", "is_close", "0").getAsJsonArray("data")) {
            ids.append(chat.getAsJsonObject().get("chat_id").getAsString()).append(',');
        }
        return ids.toString();
    }
}
