/*
 * Drives the contacts screen and a chat's settings screen through AppDriver as spjzx, and checks
 * what the UI shows against the chat state that XMessageSDK and ChatSettings hold. Each test logs
 * in anew, with ViewTests.resetApi run before it and the app closed after it. Chats are made from
 * the address book, made directly by chatWith, or arrive with a reminder. openSettings reaches the
 * settings screen from the message tab, and the waits poll until the chat server's changes reach
 * the local state.
 */
package com.velnodex.healthyfamilyleader.view;

import static com.velnodex.healthyfamilyleader.view.ViewTests.column;
import static com.velnodex.healthyfamilyleader.view.ViewTests.rows;
import static com.velnodex.healthyfamilyleader.view.ViewTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.velnodex.healthyfamilyleader.AppDriver;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.application.XMessageSDK;
import com.velnodex.healthyfamilyleader.view.activity.AddChatMemberActivity;
import com.velnodex.healthyfamilyleader.view.activity.ChatSettingActivity;
import com.velnodex.healthyfamilyleader.view.activity.ContactsActivity;
import com.velnodex.healthyfamilyleader.view.dialog.ClearMsgHistoryDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import renlaro.com.im.library.bean.ChatMember;
import renlaro.com.im.library.bean.db_bean.Conversation;
import renlaro.com.im.library.database.ChatSettings;
import renlaro.com.im.library.utils.PrefsStore;

/**
 * The address book and a chat's settings, as the centre spjzx (石牌街, org_th1). Its address book
 * (stubs/standin/data.json) is 天河南街, the country, 广东省, 广州市 and 天河区 (u_th).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndChatSettingsTest {

    @Before
    public void setUp() {
        ViewTests.resetApi();
    }

    @After
    public void tearDown() {
        AppDriver.close();
    }

    @Test
    public void pickedContactsGetAChatThatTheMessageTabShows() {
        Activity main = AppDriver.login("spjzx", "123456");
        AppDriver.click(main, R.id.drawer_rb_contacts);
        Activity contacts = AppDriver.follow(main);
        assertTrue(contacts instanceof ContactsActivity);
        RecyclerView list = contacts.findViewById(R.id.rv_contacts);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The address book lists these five contacts in this order; the user's own centre is not
        // among them.
        assertEquals(Arrays.asList("天河南街社区卫生服务中心", "国家卫生健康委", "广东省卫生健康委", "广州市卫生健康委", "天河区卫生健康局"),
                column(list, R.id.tv_contact_name));

        rows(list).get(0).performClick();
        // Picks the first and last rows, 天河南街 and 天河区; the counter and the chosen list below
        // follow the picks.
        rows(list).get(4).performClick();
        assertEquals("完成(2)", text(contacts, R.id.tv_choose_number));
        assertEquals(Arrays.asList("天河南街社区卫生服务中心", "天河区卫生健康局"),
                column(contacts.findViewById(R.id.rv_choose_contacts), R.id.tv_contact_name));
        contacts.findViewById(R.id.cl_choose).performClick();

        ViewTests.deliverToRunning(contacts, main);
        // Confirming the picks brings the main screen back with its message tab checked.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_message)).isChecked());
        // the chat server made the chat of the three
        Set<String> picked = new HashSet<>(Arrays.asList("org_th1", "org_th2", "u_th"));
        // Any of the user's conversations whose members are exactly these three ends the wait.
        ViewTests.waitLonger(() -> {
            for (Conversation chat : ChatSettings.findConversations(PrefsStore.getUserId())) {
                Set<String> members = new HashSet<>();
                for (ChatMember member : XMessageSDK.getInstance().getChatMembers(chat.get_id())) {
                    members.add(member.getUid());
                }
                if (members.equals(picked)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void chatSettingsListTheMembersAndAddOnesFromTheAddressBook() {
        Activity main = AppDriver.login("spjzx", "123456");
        String chatId = chatWith("u_th");
        Activity settings = openSettings(main, chatId);
        // The title counts two members: the user and u_th.
        assertEquals("会话消息 (2)", text(settings, R.id.title_bar_text));
        RecyclerView members = settings.findViewById(R.id.rv_chat_contacts);
        AppDriver.waitFor(() -> members.getAdapter().getItemCount() == 3);
        List<String> names = column(members, R.id.tv_member_name);
        // The last row is the add entry; the first two are the members in either order, so they
        // are compared as a set.
        assertEquals("添加", names.get(2));
        assertEquals(new HashSet<>(Arrays.asList("石牌街社区卫生服务中心", "天河区卫生健康局")), new HashSet<>(names.subList(0, 2)));

        rows(members).get(2).performClick();
        Activity add = AppDriver.follow(settings);
        assertTrue(add instanceof AddChatMemberActivity);
        RecyclerView list = add.findViewById(R.id.rv_contacts);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // 天河区 is absent here since u_th is already in the chat; the rest keep the address book's
        // order.
        assertEquals(Arrays.asList("天河南街社区卫生服务中心", "国家卫生健康委", "广东省卫生健康委", "广州市卫生健康委"),
                column(list, R.id.tv_contact_name));
        // Row 3 is 广州市; tapping the counter then confirms, and the add screen finishes with
        // RESULT_OK.
        rows(list).get(3).performClick();
        add.findViewById(R.id.tv_choose_number).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The result is handed to settings by hand, with the intent settings started for it, after
        // which settings must finish.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(settings.isFinishing());
        // The chat server must report three members after the addition.
        AppDriver.waitFor(() -> XMessageSDK.getInstance().getChatMembers(chatId).size() == 3);
    }

    @Test
    public void doNotDisturbIsKeptForTheChat() {
        Activity main = AppDriver.login("spjzx", "123456");
        String chatId = chatWith("u_th");
        Activity settings = openSettings(main, chatId);
        CheckBox notDisturb = settings.findViewById(R.id.cb_message_not_notice);
        assertFalse(notDisturb.isChecked());
        notDisturb.performClick();
        // The click is stored at once as the chat's isDisturb state, and a newly opened settings
        // screen for the same chat shows the box checked.
        assertEquals(true, XMessageSDK.getInstance().getChatState(chatId).get("isDisturb"));
        settings.finish();
        assertTrue(((CheckBox) openSettings(main, chatId).findViewById(R.id.cb_message_not_notice)).isChecked());
    }

    @Test
    public void clearingTheHistoryEmptiesTheChat() {
        // 天河区 sends 石牌街 a reminder, which makes a chat holding one message, the chat's last
        String chatId = ViewTests.reminderFromTianhe("全人群签约");

        Activity main = AppDriver.login("spjzx", "123456");
        // The reminder's message can arrive after login, so the wait lasts until the conversation
        // exists and has a last message id.
        ViewTests.waitLonger(() -> lastMessageId(chatId) != null && !lastMessageId(chatId).isEmpty());
        Activity settings = openSettings(main, chatId);
        settings.findViewById(R.id.tv_clear_msg_history).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ClearMsgHistoryDialog && dialog.isShowing());
        // Confirming closes the dialog; the clearing counts as done once the conversation's last
        // message id becomes empty.
        ViewTests.tap(dialog.findViewById(R.id.tv_confirm));
        assertFalse(dialog.isShowing());
        ViewTests.waitLonger(() -> "".equals(lastMessageId(chatId)));
    }

    private static String lastMessageId(String chatId) {
        Conversation chat = ChatSettings.getConversation(chatId);
        // null while the conversation is not yet stored locally, which the waits treat as not
        // ready.
        return chat == null ? null : chat.getLastMessageId();
    }

    /** A chat of the user and one other, made as the address book makes it; its id once the chat server has it. */
    private static String chatWith(String uid) {
        String chatId = XMessageSDK.getInstance().createChatWith(new ChatMember[]{new ChatMember(uid, 4, null)}, 4, "我");
        // Two members once the server has the chat: the user and uid.
        AppDriver.waitFor(() -> XMessageSDK.getInstance().getChatMembers(chatId).size() == 2);
        return chatId;
    }

    /** The chat on the message tab, and the "more" button of its title: the chat's settings. */
    private static Activity openSettings(Activity main, String chatId) {
        Activity chat = ViewTests.openChat(main, chatId);
        AppDriver.click(chat, R.id.title_right);
        Activity settings = AppDriver.follow(chat);
        assertTrue(settings instanceof ChatSettingActivity);
        return settings;
    }
}
