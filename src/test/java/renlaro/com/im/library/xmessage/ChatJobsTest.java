/*
 * Drives the chat screen end to end under Robolectric. Each test binds a user, gets a chat either
 * created by that user or joined for them by the peer, opens ChatActivity and acts only through
 * its views. It then checks both the rows in the chat's ListView and what the peer reads back from
 * the server. The four jobs covered are: a text round trip, paging in older history, an image
 * picked through a faked media store, and a voice clip recorded from a shadowed microphone. The
 * @After method clears the microphone source that the voice test installs, so later tests start
 * with no audio input.
 */
package renlaro.com.im.library.xmessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lordador.picker.FakeMediaStore;
import com.lordador.picker.preview.ImagePagerActivity;
import com.velnodex.healthyfamilyleader.AppDriver;
import com.velnodex.healthyfamilyleader.application.XMessageSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import okio.Okio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import renlaro.com.im.library.ChatDriver;
import renlaro.com.im.library.R;
import renlaro.com.im.library.StmPeer;
import renlaro.com.im.library.activity.ChatActivity;
import renlaro.com.im.library.bean.ChatMember;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.chat.MessageEntity;
import renlaro.com.im.library.chat.common.MessageContentParser;
import renlaro.com.im.library.chat.widget.rows.VoicePlayer;
import renlaro.com.im.library.database.ChatSettings;

/**
 * The chat screen's jobs, against the stand-in chat server: the bound user opens a chat with
 * another member, whose device is a second stm connection (StmPeer).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * The text goes out from this side and a reply comes back in, and both must end up as rows of
     * the same open chat.
     */
    @Test
    public void textSentReachesTheOtherMemberAndTheReplyShowsInTheChat() {
        String me = ChatDriver.uid("a");
        StmPeer other = new StmPeer(ChatDriver.uid("b"));
        ChatDriver.bind(me);
        final String chatId = XMessageSDK.getInstance().createChatWith(new ChatMember[]{new ChatMember(other.uid, 4, "")}, 4, "我");
        // createChatWith returns the id at once, but the test waits for ChatSettings to hold the
        // conversation before it opens the screen on it.
        AppDriver.waitFor(() -> ChatSettings.getConversation(chatId) != null);
        final ChatActivity chat = ChatDriver.open(chatId);

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
        AppDriver.click(chat, R.id.btn_send);
        // The row's status is an int compared with the enum's ordinal. Waiting for SUCCESS rather
        // than for a row to exist means the server accepted the send.
        AppDriver.waitFor(() -> ChatDriver.lastRow(chat).getStatus() == MessageEntity.Status.SUCCESS.ordinal());
        // findViewById on the list returns the first matching child, which is the sent bubble
        // because the chat is new and holds one row.
        TextView bubble = (TextView) ChatDriver.list(chat).findViewById(R.id.tv_chatcontent);
        assertEquals("你好", bubble.getText().toString());

        // the other member's device is told by a push and fetches the text with /GetNewMessage
        other.awaitPush();
        // The chat is new and the request passes an empty currentlastid, so the first entry of
        // data is expected to be the text just sent.
        JsonObject received = other.call("/GetNewMessage", "currentlastid", "").getAsJsonArray("data").get(0).getAsJsonObject();
        // The reply below is sent with the same type "1", so both directions use one text type.
        assertEquals("1", received.get("type").getAsString());
        // Content travels as JSON such as {"title":"收到"}, and parseTextContent yields the title.
        assertEquals("你好", MessageContentParser.parseTextContent(received.get("content").getAsString()));

        // its reply reaches this side the same way and shows at the end of the open chat
        other.call("/SendMessage", "chat_id", chatId, "type", "1", "content", "{\"title\":\"收到\"}",
                "send_time", String.valueOf(System.currentTimeMillis()));
        // The reply arrives asynchronously, so the test waits on the last row's text rather than
        // on a row count.
        AppDriver.waitFor(() -> "收到".equals(MessageContentParser.parseTextContent(ChatDriver.lastRow(chat).getContent())));
        // Exactly two rows must exist: the sent text and the reply. A duplicated reply would fail
        // here.
        assertEquals(2, ChatDriver.list(chat).getAdapter().getCount());
    }

    /**
     * Only the newest page is loaded on open; pulling down at the top adds the rest above it.
     */
    @Test
    public void pullingTheTopOfTheChatLoadsOlderHistory() {
        // the other member opened a chat with this user and wrote 25 messages before the user logs in
        String me = ChatDriver.uid("a");
        StmPeer other = new StmPeer(ChatDriver.uid("b"));
        String chatId = ChatDriver.uid("chat");
        // The peer creates the chat and adds this user before the user has ever bound, so the app
        // learns of it only from the server.
        other.call("/JoinChat", "chat_id", chatId, "single", "0", "users", "[{\"userid\":\"" + me + "\",\"role\":\"OT\"}]");
        // Send times start 100 s in the past and step by 1 s, so m1..m25 are ordered oldest to
        // newest. The last one, m25, lands at t+25000, about 75 s before now.
        long t = System.currentTimeMillis() - 100000;
        for (int i = 1; i <= 25; i++) {
            other.call("/SendMessage", "chat_id", chatId, "type", "1", "content", "{\"title\":\"m" + i + "\"}", "send_time", String.valueOf(t + i * 1000));
        }
        ChatDriver.bind(me);
        final ChatActivity chat = ChatDriver.open(chatId);
        // the newest page comes from the server
        final ListView list = ChatDriver.list(chat);
        // A first page of 20 out of 25 messages holds the newest ones, m6..m25, which is why m6
        // sits at position 0.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals("m6", MessageContentParser.parseTextContent(((Message) list.getAdapter().getItem(0)).getContent()));

        // scrolled to the top, the user pulls the list down
        list.setSelection(0);
        ChatDriver.pullDown(chat, list);

        // 25 rows means the remaining five, m1..m5, were added, and the next line checks they went
        // on top.
        AppDriver.waitFor(() -> list.getAdapter().getCount() == 25);
        assertEquals("m1", MessageContentParser.parseTextContent(((Message) list.getAdapter().getItem(0)).getContent()));
    }

    @Test
    public void pickedImageIsUploadedShownAndOpensInThePager() throws Exception {
        // The picture is written as a real PNG file, so its bytes can later be compared with what
        // the server serves back.
        String picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png").getPath();
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers the file as the one picture the picker will list, which the count of 1 below
        // depends on.
        FakeMediaStore.install(new Object[]{picture, "photo.png", 1L});
        // Granted through the application shadow before the picker opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        final ChatActivity chat = openChatWithSomeone();

        // + opens the extend menu; its first item picks a picture from the device
        AppDriver.click(chat, R.id.btn_more);
        ((GridView) chat.findViewById(R.id.extend_menu)).getChildAt(0).performClick();
        // The picker opens as a dialog, so its grid is found through the latest dialog rather than
        // the activity.
        final GridView pictures = (GridView) ShadowDialog.getLatestDialog().findViewById(com.lordador.picker.R.id.picker_grid);
        // Pictures load asynchronously, so the test waits for the single entry before clicking it.
        AppDriver.waitFor(() -> pictures.getAdapter().getCount() == 1);
        // A null view, position 0 and id 0 are enough to select the sole picture.
        pictures.performItemClick(null, 0, 0);

        // sent once the upload is done; the stand-in serves the uploaded file back
        AppDriver.waitFor(() -> ChatDriver.lastRow(chat).getStatus() == MessageEntity.Status.SUCCESS.ordinal());
        MessageContentParser.ImageMessageContent sent = MessageContentParser.parseImagePathContent(ChatDriver.lastRow(chat).getContent());
        // The URL must sit under the hfl.oss.url system property plus /chat/image/. The URL itself
        // is the failure message.
        assertTrue(sent.remoteUrl, sent.remoteUrl.startsWith(System.getProperty("hfl.oss.url") + "/chat/image/"));
        try (InputStream in = new URL(sent.remoteUrl).openStream()) {
            // The bytes fetched from the remote URL must equal the local file, so the upload
            // arrived unchanged.
            assertArrayEquals(Files.readAllBytes(new File(sent.localPath).toPath()), Okio.buffer(Okio.source(in)).readByteArray());
        }
        // its row shows the picture; a tap opens it in the pager
        final ImageView image = (ImageView) ChatDriver.list(chat).findViewById(R.id.image);
        // The row's image is decoded asynchronously; a BitmapDrawable shows it has been set.
        AppDriver.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        ChatDriver.list(chat).findViewById(R.id.bubble).performClick();
        // The activity started from the chat by the bubble tap is taken as the pager.
        Activity pager = AppDriver.follow(chat);
        assertEquals(ImagePagerActivity.class, pager.getClass());
        // The pager is handed the local path, not the remote URL, as its single entry.
        assertEquals(Collections.singletonList(sent.localPath), pager.getIntent().getStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS));
        // "1/1" means one image, with the first one shown.
        assertEquals("1/1", ((TextView) pager.findViewById(com.lordador.picker.R.id.image_num_indicator)).getText().toString());
    }

    @After
    public void quietMicrophone() {
        // The audio source is static in ShadowAudioRecord, so without this the tone would stay
        // installed for later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordedVoiceIsSentAndPlaysWithAReadReceipt() throws Exception {
        // the microphone hears a 440 Hz tone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Kept across reads so the sine wave continues from one buffer to the next instead of
            // restarting.
            long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i < size; i++, sample++) {
                    // At 16000 samples per second, sample/16000.0 is the time in seconds and 8000
                    // is the peak. For example, sample 9 gives 8000·sin(2π·440·9/16000) =
                    // 8000·sin(1.555) ≈ 7999.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000.0));
                }
                // Every read is reported as fully filled, blocking or not.
                return size;
            }
        });
        final ChatActivity chat = openChatWithSomeone();

        // the voice button shows press-to-speak: held for a while, then let go
        AppDriver.click(chat, R.id.btn_set_mode_voice);
        // The press-to-speak view is used only after the voice-mode button has been clicked.
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        // The same timestamp serves as both down time and event time for the press and the
        // release.
        long now = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holds the press for 1.5 s of wall time, idling the main looper every 20 ms so work
        // posted to it runs while the button is down.
        long until = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        speak.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));

        // uploaded and sent: the row shows its length in seconds
        AppDriver.waitFor(() -> ChatDriver.lastRow(chat) != null && ChatDriver.lastRow(chat).getStatus() == MessageEntity.Status.SUCCESS.ordinal());
        Message voice = ChatDriver.lastRow(chat);
        assertEquals(3, voice.getType());
        MessageContentParser.VoiceMessageContent sent = MessageContentParser.parseVoicePathContent(voice.getContent());
        assertTrue(sent.remoteUrl, sent.remoteUrl.startsWith(System.getProperty("hfl.oss.url") + "/chat/voice/"));
        // The length shows as the whole seconds followed by a double quote; for example, a
        // duration of 2 shows as 2".
        assertEquals(sent.getDuration() + "\"", ((TextView) ChatDriver.list(chat).findViewById(R.id.tv_length)).getText().toString());
        // A 1.5 s hold must yield a duration of at least one second.
        assertTrue(sent.getDuration() >= 1);

        // a tap plays it from the recorded file and tells the server it was heard
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sent.localPath), new ShadowMediaPlayer.MediaInfo((int) sent.duration, 0));
        ChatDriver.list(chat).findViewById(R.id.bubble).performClick();
        assertTrue(VoicePlayer.isPlaying);
        assertEquals(voice.getMId(), VoicePlayer.playingMessageId);
        // The read receipt is sent asynchronously; the wait ends when any recorded receipt
        // contains the voice message's id.
        AppDriver.waitFor(() -> ChatDriver.readReceipts().stream().anyMatch(r -> r.contains(voice.getMId())));
    }

    /**
     * Same setup as the first test: a peer as "b", this user bound as "a", a chat created with the
     * peer, and a wait until ChatSettings holds the conversation before the screen opens.
     */
    private static ChatActivity openChatWithSomeone() {
        StmPeer other = new StmPeer(ChatDriver.uid("b"));
        ChatDriver.bind(ChatDriver.uid("a"));
        final String chatId = XMessageSDK.getInstance().createChatWith(new ChatMember[]{new ChatMember(other.uid, 4, "")}, 4, "我");
        AppDriver.waitFor(() -> ChatSettings.getConversation(chatId) != null);
        return ChatDriver.open(chatId);
    }
}
