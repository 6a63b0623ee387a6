/*
 * Checks the message database through its static DAO helpers under Robolectric. Before each test
 * it points XMessage at the application context, initialises PrefsStore, stores user id 42 and
 * opens the database with MessageDbManager.init. The tests save messages, conversations and chat
 * names. They then read them back by chat, by time and by owner, check unread counts and deletion,
 * and run a table migration to see that its rows survive.
 */
package renlaro.com.im.library.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import renlaro.com.im.library.bean.db_bean.ChatName;
import renlaro.com.im.library.bean.db_bean.Conversation;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.MessageEntity;
import renlaro.com.im.library.greendao.ChatNameDao;
import renlaro.com.im.library.utils.PrefsStore;
import renlaro.com.im.library.xmessage.XMessage;

@RunWith(RobolectricTestRunner.class)
public class MessageDbManagerTest {

    @Before
    public void openTheUsersDatabase() {
        XMessage.mContext = RuntimeEnvironment.getApplication();
        PrefsStore.init(XMessage.mContext);
        // "42" is also the owner whose conversations the second test expects to find.
        PrefsStore.setUserId("42");
        MessageDbManager.init();
    }

    /**
     * Builds a type 1 message whose content is a JSON title equal to the id. The status is stored
     * as the enum's ordinal, which is also how the tests compare statuses.
     */
    private static Message message(String id, String chatId, long time, MessageEntity.Status status) {
        Message m = new Message();
        m.setMId(id);
        m.setChatID(chatId);
        m.setSendTime(time);
        m.setStatus(status.ordinal());
        m.setType(1);
        m.setContent("{\"title\":\"" + id + "\"}");
        return m;
    }

    private static List<String> ids(List<Message> messages) {
        String[] ids = new String[messages.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = messages.get(i).getMId();
        }
        return Arrays.asList(ids);
    }

    @Test
    public void messagesOfAChatAreReadBackInOrderCountedAndDeleted() {
        // Rows are saved out of time order and mixed with another chat, so the queries below must
        // sort by send time and filter by chat id.
        MessageDao2.saveMessages(Arrays.asList(
                message("m3", "c1", 300, MessageEntity.Status.RECEIVED),
                message("m1", "c1", 100, MessageEntity.Status.SUCCESS),
                message("x1", "c2", 200, MessageEntity.Status.RECEIVED),
                message("m2", "c1", 200, MessageEntity.Status.RECEIVED)));
        // saving a known id replaces the row: m2 is read now
        MessageDao2.saveMessage(message("m2", "c1", 200, MessageEntity.Status.SUCCESS));

        // All three c1 rows come back oldest first: m1 (100), m2 (200), m3 (300).
        assertEquals(Arrays.asList("m1", "m2", "m3"), ids(MessageDao2.queryMessagesByTime("c1", 0, 20)));
        // With a limit of 2 the newest two are kept, still returned oldest first.
        assertEquals(Arrays.asList("m2", "m3"), ids(MessageDao2.queryMessagesByTime("c1", 0, 2)));
        // Only rows sent before time 300 come back, so m3 is left out.
        assertEquals(Arrays.asList("m1", "m2"), ids(MessageDao2.queryMessagesFromTime(300, 20, "c1")));
        // findByChatId gives the earliest row (m1), while getLastMessage gives the newest (m3).
        assertEquals("m1", MessageDao2.findByChatId("c1").getMId());
        assertEquals("m3", MessageDao2.getLastMessage("c1").getMId());
        // After m2 was replaced with SUCCESS, only m3 is still RECEIVED, so the unread count is 1.
        assertEquals(1, MessageDao2.getUnReadCount("c1"));

        MessageDao2.deleteByChatId("c1");
        assertNull(MessageDao2.findLastMessage("c1"));
        // Deleting c1 leaves c2's one row, x1.
        assertEquals(1, MessageDao2.getMessageCount("c2"));
    }

    @Test
    public void conversationsAreListedForTheirOwnerOnly() {
        Conversation mine = new Conversation();
        mine.set_id("c1");
        mine.setOwnerId("42");
        mine.setToUserId("a, b");
        Conversation other = new Conversation();
        other.set_id("c2");
        other.setOwnerId("7");
        ChatSettings.saveConversations(Arrays.asList(mine, other));

        // Only the conversation owned by 42 is returned; c2 belongs to 7.
        List<Conversation> found = ChatSettings.findConversations("42");
        assertEquals(1, found.size());
        assertEquals("a, b", found.get(0).getToUserId());
        // isDisturb was never set on this conversation, yet it reads back as "1".
        assertEquals("1", found.get(0).getIsDisturb());
    }

    @Test
    public void migratingATableKeepsItsRows() {
        ChatNameDao2.save(new ChatName("c1", "Team", "0"));

        // migrate runs on the open database for the ChatName table after a row was saved; that
        // row's name must still be there.
        DaoTableHelper.getInstance().migrate(MessageDbManager.getInstance().getDaoMaster().getDatabase(), ChatNameDao.class);

        assertEquals("Team", ChatNameDao2.getChatName("c1").getName());
    }
}
