/*
 * Plays both sides of one chat in a single process by re-binding the library. The doctor is bound,
 * creates the chat, sends the first questionnaire template and leaves. The patient is then bound,
 * opens the form from the chat row, fills one text field and submits. Finally the doctor is bound
 * again and opens the state screen from the patient's answer row. Each chat screen is left before
 * the next bind. The sent helper tells when the newest row has the expected type and a SUCCESS
 * status.
 */
package renlaro.com.im.library.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnodex.healthyfamilyleader.AppDriver;
import com.velnodex.healthyfamilyleader.application.XMessageSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import renlaro.com.im.library.ChatDriver;
import renlaro.com.im.library.R;
import renlaro.com.im.library.activity.ChatActivity;
import renlaro.com.im.library.bean.ChatMember;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.MessageEntity;
import renlaro.com.im.library.database.ChatSettings;

/**
 * A questionnaire in a chat, against the stand-in chat server: the doctor sends one, the patient
 * answers it (the library re-bound to each in turn), and the doctor sees who has not answered yet.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireJobsTest {

    @Test
    public void questionnaireIsSentAnsweredAndItsStateShown() {
        // Both uids are kept, since the flow binds each of them in turn.
        String doctor = ChatDriver.uid("doc");
        String patient = ChatDriver.uid("pat");
        ChatDriver.bind(doctor);
        final String chatId = XMessageSDK.getInstance().createChatWith(
                new ChatMember[]{new ChatMember(patient, 0, ""), new ChatMember(ChatDriver.uid("fam"), 4, "")}, 1, "");
        AppDriver.waitFor(() -> ChatSettings.getConversation(chatId) != null);

        // the doctor's extend menu has the questionnaire item: pick the template and send it
        final ChatActivity doctorChat = ChatDriver.open(chatId);
        AppDriver.click(doctorChat, R.id.btn_more);
        ChatDriver.frame();
        ((GridView) doctorChat.findViewById(R.id.extend_menu)).getChildAt(3).performClick();
        Intent pick = shadowOf(doctorChat).getNextStartedActivity();
        Activity templates = AppDriver.start(pick);
        final RecyclerView list = (RecyclerView) templates.findViewById(R.id.rv_questionnaire_list);
        // The adapter appears once the templates have loaded, and one frame then lays out the
        // rows, so that child 0 exists.
        AppDriver.waitFor(() -> list.getAdapter() != null);
        ChatDriver.frame();
        list.getChildAt(0).findViewById(R.id.rlyt_questionnaireList).performClick();
        AppDriver.click(templates, R.id.tv_send_questionnaire);
        // The template screen's result is passed back to the doctor's chat by hand, with the same
        // intent, so the chat sends the questionnaire.
        shadowOf(doctorChat).receiveResult(pick, shadowOf(templates).getResultCode(), shadowOf(templates).getResultIntent());
        AppDriver.waitFor(() -> sent(doctorChat, 6));
        assertEquals("填写问卷", ((TextView) ChatDriver.list(doctorChat).findViewById(R.id.title)).getText().toString());
        // The doctor's chat screen is paused, stopped and destroyed before the patient is bound.
        ChatDriver.leave(doctorChat);

        // the patient opens it, fills in a field and submits; the answer goes back into the chat
        ChatDriver.bind(patient);
        final ChatActivity patientChat = ChatDriver.open(chatId);
        // On the patient's side the chat holds only the doctor's questionnaire, so it waits for
        // exactly one row.
        AppDriver.waitFor(() -> ChatDriver.list(patientChat).getAdapter().getCount() == 1);
        ChatDriver.frame();
        ChatDriver.list(patientChat).findViewById(R.id.bubble).performClick();
        // The bubble click may start the form later, so the test waits for a started intent before
        // following it.
        AppDriver.waitFor(() -> shadowOf(patientChat).peekNextStartedActivity() != null);
        final Activity form = AppDriver.follow(patientChat);
        // The form's fields appear only after it loads, so frames are let pass until the text
        // field exists.
        AppDriver.waitFor(() -> {
            ChatDriver.frame();
            return form.findViewById(R.id.et_questionBase_text) != null;
        });
        ((EditText) form.findViewById(R.id.et_questionBase_text)).setText("张三");
        AppDriver.click(form, R.id.tv_submit);
        // The first submit opens a confirm dialog; the dialog's own submit button sends the
        // answer.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_submit).performClick();
        AppDriver.waitFor(() -> {
            ChatDriver.frame();
            // Two rows are expected: the questionnaire and the patient's answer. The answer is the
            // newest row and must be a sent type 6 message.
            return ChatDriver.list(patientChat).getAdapter().getCount() == 2 && sent(patientChat, 6);
        });
        ChatDriver.leave(patientChat);

        // back with the doctor, the patient's answer shows; it tells who has not answered yet
        ChatDriver.bind(doctor);
        final ChatActivity again = ChatDriver.open(chatId);
        // It waits until the newest row comes from the patient, matched on the real user id.
        AppDriver.waitFor(() -> ChatDriver.lastRow(again) != null && patient.equals(ChatDriver.lastRow(again).getReal_userid()));
        ChatDriver.frame();
        ListView rows = ChatDriver.list(again);
        // The last laid-out child is the patient's answer row, placed by the frame just run.
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.bubble).performClick();
        AppDriver.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Activity state = AppDriver.follow(again);
        assertEquals("1", ((TextView) state.findViewById(R.id.tv_number)).getText().toString());
    }

    /**
     * Returns false on an empty chat; otherwise the newest row must match the type and be SUCCESS.
     */
    private static boolean sent(ChatActivity chat, int type) {
        Message last = ChatDriver.lastRow(chat);
        return last != null && last.getType() == type && last.getStatus() == MessageEntity.Status.SUCCESS.ordinal();
    }
}
