/*
 * Drives a doctor's chat through the knowledge library. It binds a fresh doctor uid, creates a
 * chat with a patient and a family member, waits until the conversation is stored, and opens it.
 * The third entry of the extend menu starts the library screen. Its first item is picked and
 * confirmed in a dialog, and the library's result is passed back to the chat by hand. Clicking the
 * sent row opens the detail screen, and the read receipts the server has recorded are checked. The
 * second test only checks that the library's list view lays out empty after its adapter is set to
 * null.
 */
package renlaro.com.im.library.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.velnodex.healthyfamilyleader.AppDriver;
import com.velnodex.healthyfamilyleader.application.XMessageSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import renlaro.com.im.library.ChatDriver;
import renlaro.com.im.library.R;
import renlaro.com.im.library.activity.ChatActivity;
import renlaro.com.im.library.adapter.KnowledgeLibAdapter;
import renlaro.com.im.library.bean.ChatMember;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.MessageEntity;
import renlaro.com.im.library.database.ChatSettings;
import renlaro.com.im.library.view.LoadMoreRecyclerView;

/**
 * The knowledge library in a chat, against the stand-in chat server (its library is data.json's):
 * a doctor picks an item and sends it; its row opens the item's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeJobsTest {

    @Test
    public void knowledgeItemIsPickedSentAndItsDetailOpened() {
        ChatDriver.bind(ChatDriver.uid("doc"));
        final String chatId = XMessageSDK.getInstance().createChatWith(
                new ChatMember[]{new ChatMember(ChatDriver.uid("pat"), 0, ""), new ChatMember(ChatDriver.uid("fam"), 4, "")}, 1, "");
        // createChatWith returns the id before the conversation is stored, so the test waits for
        // the stored row before opening the chat.
        AppDriver.waitFor(() -> ChatSettings.getConversation(chatId) != null);
        final ChatActivity chat = ChatDriver.open(chatId);

        // the extend menu's knowledge item lists the doctor's library; the first item is sent
        AppDriver.click(chat, R.id.btn_more);
        // One frame lays out the extend menu's grid, so that its children exist.
        ChatDriver.frame();
        ((GridView) chat.findViewById(R.id.extend_menu)).getChildAt(2).performClick();
        // The grid click only records the intent; AppDriver.start builds the library screen from
        // it.
        Intent pick = shadowOf(chat).getNextStartedActivity();
        final Activity library = AppDriver.start(pick);
        // Each poll lets a frame pass, so the library rows loaded from the server are laid out
        // before they are counted.
        AppDriver.waitFor(() -> {
            ChatDriver.frame();
            RecyclerView items = (RecyclerView) library.findViewById(R.id.id_lmrv_zsc_list);
            return items != null && items.getChildCount() > 0;
        });
        ((RecyclerView) library.findViewById(R.id.id_lmrv_zsc_list)).getChildAt(0).performClick();
        // Picking an item shows a dialog; its send button finishes the pick and sets the library's
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_send).performClick();
        // The library's result is handed back to the chat by hand, with the same intent the chat
        // started, which makes the chat send the item.
        shadowOf(chat).receiveResult(pick, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        AppDriver.waitFor(() -> {
            Message last = ChatDriver.lastRow(chat);
            // Waits until the newest row is a type 8 message marked SUCCESS.
            return last != null && last.getType() == 8 && last.getStatus() == MessageEntity.Status.SUCCESS.ordinal();
        });
        ChatDriver.frame();
        // The row's title is the text of the first library item in the server's data.
        assertEquals("少盐少油，控制体重。", ((TextView) ChatDriver.list(chat).findViewById(R.id.title)).getText().toString());

        // its row opens the item's detail, which tells the server it was read
        ChatDriver.list(chat).findViewById(R.id.bubble).performClick();
        final Activity detail = AppDriver.follow(chat);
        AppDriver.waitFor(() -> "高血压患者的饮食".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
        // The receipts are read from the server's memory; one must name this chat and carry
        // msg_type 8.
        AppDriver.waitFor(() -> ChatDriver.readReceipts().stream().anyMatch(r -> r.contains(chatId) && r.contains("\"msg_type\":8")));
        assertTrue(((RecyclerView) detail.findViewById(R.id.lrv_knowledgeDetail)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void aLibraryListClearedWithANullAdapterLaysOutEmpty() {
        // A bare host activity is enough, since no chat and no server take part here.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoadMoreRecyclerView list = new LoadMoreRecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new KnowledgeLibAdapter(host, 1));
        host.setContentView(list);
        // The adapter is swapped for null after the view is attached. The explicit measure and
        // layout at 480 by 800 then run a full layout pass with no adapter.
        list.setAdapter(null);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertNull(list.getAdapter());
        assertEquals(0, list.getChildCount());
    }
}
