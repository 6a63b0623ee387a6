/*
 * Robolectric tests of the app's start against the configured servers: launch from the launcher,
 * guidance, login, the main screen, the message tab with its chat sync, and the update offer.
 * Tests either launch with AppDriver and tap through the screens, or log in through net/Login
 * first so that a later launch finds a stored token. launchPastGuidance queries DeviceModel before
 * launching so that the launcher skips guidance. runUntil advances the main looper 100 ms per poll
 * for the app's delayed posts, and rowShows scans the conversation list's laid-out rows. State
 * carried between steps lives in MeModel's token, the chat library's PrefsStore token and
 * ChatSettings' stored conversations.
 */
package com.velnodex.healthyfamilyleader.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velnodex.healthyfamilyleader.AppDriver;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.application.XMessageSDK;
import com.velnodex.healthyfamilyleader.model.DeviceModel;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.Login;
import com.velnodex.healthyfamilyleader.net.alicloudpush.ManageLoginOut;
import com.velnodex.healthyfamilyleader.view.dialog.TokenExpireDialog;
import com.velnodex.healthyfamilyleader.view.dialog.UpdateDialogFrag;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import renlaro.com.im.library.ChatDriver;
import renlaro.com.im.library.StmPeer;
import renlaro.com.im.library.bean.ChatMember;
import renlaro.com.im.library.database.ChatSettings;
import renlaro.com.im.library.utils.PrefsStore;

/** The app's start from its launcher against the stand-in servers: guidance, login, main screen, message tab, update. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    @Before
    public void setUp() {
        API.setBaseUrl(System.getProperty("hfl.api.base"));   // API's statics outlive other tests' apps
        API.clear401();
    }

    @After
    public void tearDown() {
        // Closes the app after each test, so each one begins with a new launch.
        AppDriver.close();
    }

    @Test
    public void firstRunShowsGuidanceWhoseLastPageOpensLogin() {
        // With no first run recorded, the launcher's first screen is GuidanceActivity.
        Activity guidance = AppDriver.launch();
        assertTrue(guidance instanceof GuidanceActivity);
        View start = guidance.findViewById(R.id.tv_start_experience);
        assertEquals(View.INVISIBLE, start.getVisibility());
        ((ViewPager) guidance.findViewById(R.id.vp_guidance)).setCurrentItem(2);
        // Moving the pager to index 2, the third and last page, is what makes the start button
        // visible.
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(AppDriver.follow(guidance) instanceof LoginActivity);
    }

    @Test
    public void loginOpensMainWithOrgNameInDrawer() {
        LoginActivity login = launchToLogin();
        type(login, "gdwjw", "123456");
        AppDriver.click(login, R.id.bt_login);
        // awaitScreen waits through the success dialog's delay before following the started
        // screen.
        Activity main = awaitScreen(login, MainActivity.class);
        TextView orgName = main.findViewById(R.id.drawer_tv_org_name);
        // The drawer's organisation name is filled asynchronously after main opens, so the test
        // waits for it.
        AppDriver.waitFor(() -> "广东省卫生健康委".equals(orgName.getText().toString()));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = launchToLogin();
        type(login, "gdwjw", "654321");
        AppDriver.click(login, R.id.bt_login);
        TextView hint = login.getLoadingDialog().findViewById(R.id.tv_hint);
        AppDriver.waitFor(() -> "账号或密码错误".equals(hint.getText().toString()));
        // A failed login leaves the loading dialog up, showing the server's message as its hint.
        assertTrue(login.getLoadingDialog().isShowing());
    }

    /**
     * type() idles the looper after setting both fields, so the button state reflects the
     * watchers' updates. The button is enabled only when both fields are non-empty.
     */
    @Test
    public void loginButtonEnabledOnlyWithBothFields() {
        LoginActivity login = launchToLogin();
        View button = login.findViewById(R.id.bt_login);
        assertFalse(button.isEnabled());
        type(login, "gdwjw", "");
        assertFalse(button.isEnabled());
        type(login, "", "123456");
        assertFalse(button.isEnabled());
        type(login, "gdwjw", "123456");
        assertTrue(button.isEnabled());
    }

    @Test
    public void storedTokenStartsOnMain() {
        // logIn stores a token without any screen, so the launch goes straight to main.
        logIn();
        assertTrue(launchPastGuidance() instanceof MainActivity);
    }

    @Test
    public void unknownTokenTakesUserBackToLogin() {
        logIn();
        // A one-element array lets the anonymous callback report success. On failure it stays
        // false and the wait does not end in success.
        final boolean[] out = {false};
        new ManageLoginOut(new ManageLoginOut.Request()).sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                out[0] = true;
            }

            @Override
            public void onFailed(String errMsg) {
            }
        });
        AppDriver.waitFor(() -> out[0]);
        // The app still holds its token, so the launch opens main. The server's rejection of that
        // token then shows TokenExpireDialog and empties the stored token.
        Activity main = launchPastGuidance();
        assertTrue(main instanceof MainActivity);
        AppDriver.waitFor(() -> tokenExpireDialog() != null);
        assertEquals("", ModelFactory.getInstance(MeModel.class).getToken());
        tokenExpireDialog().findViewById(R.id.tv_token_expire_ok).performClick();
        // Lets the OK click's posted work run, so that LoginActivity has been started before
        // follow.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppDriver.follow(main) instanceof LoginActivity);
    }

    @Test
    public void messageTabListsTheUsersChats() {
        logIn();
        AppDriver.waitFor(() -> !PrefsStore.getToken().isEmpty());   // the chat user is bound
        Activity main = launchPastGuidance();
        // a chat with the Tianhe district, made as ContactsActivity makes it from the main screen
        assertFalse(XMessageSDK.getInstance().createChatWith(new ChatMember[]{new ChatMember("u_th", 4, null)}, 4, "我").isEmpty());
        AppDriver.click(main, R.id.rb_message);
        // rowShows matches with contains, and the chat name shown is the other member's
        // organisation.
        runUntil(() -> rowShows(main, R.id.tv_chat_name, "天河区卫生健康局"));
    }

    @Test
    public void chatsThatExistAtLoginShowTheirMembersNames() {
        // 广州市 opened a chat with the province; the province's login sync stores it before the message tab opens
        String chatId = ChatDriver.uid("ch");
        // The peer makes the chat before the province logs in, so only the login sync can bring it
        // in.
        new StmPeer("u_gz").call("/JoinChat", "chat_id", chatId, "single", "1", "users", "[{\"userid\":\"u_gd\",\"role\":\"OT\"}]");
        Activity main = AppDriver.login("gdwjw", "123456");
        // The conversation must be stored locally before the tab opens, since the tab lists stored
        // conversations.
        runUntil(() -> ChatSettings.getConversation(chatId) != null);
        AppDriver.click(main, R.id.rb_message);
        runUntil(() -> rowShows(main, R.id.tv_chat_name, "广州市卫生健康委"));
    }

    @Test
    public void messagesTheConnectionMissedShowOnceTheNetworkChangesOrItIsBack() {
        StmPeer member = new StmPeer(ChatDriver.uid("member"));
        String chatId = ChatDriver.uid("ch");
        member.call("/JoinChat", "chat_id", chatId, "single", "0", "users", "[{\"userid\":\"u_th\",\"role\":\"OT\"}]");
        Activity main = AppDriver.login("thwjj", "123456");
        AppDriver.click(main, R.id.rb_message);
        // An empty text is contained in every name, so the second condition only requires a row
        // with a chat-name view.
        runUntil(() -> ChatSettings.getConversation(chatId) != null && rowShows(main, R.id.tv_chat_name, ""));

        // the server no longer knows the connection as the user's; the network changes
        ChatDriver.loseConnections("u_th", false);
        member.call("/SendMessage", "chat_id", chatId, "type", "1", "content", "{\"title\":\"换网时的消息\"}");
        // The connectivity broadcast is what prompts the app to fetch the message sent while its
        // connection was not recognised.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runUntil(() -> rowShows(main, R.id.tv_chat_content, "换网时的消息"));

        // the server drops the connection; the app connects again by itself
        ChatDriver.loseConnections("u_th", true);
        member.call("/SendMessage", "chat_id", chatId, "type", "1", "content", "{\"title\":\"断线时的消息\"}");
        // No broadcast is sent this time, so the row only updates once the app has reconnected by
        // itself.
        runUntil(() -> rowShows(main, R.id.tv_chat_content, "断线时的消息"));
    }

    @Test
    public void offeredUpdateOpensUpdateDialog() {
        AppCompatActivity shown = (AppCompatActivity) AppDriver.launch();
        // The update dialog fragment is added after delayed posts, so the clock is advanced while
        // polling for its tag.
        runUntil(() -> shown.getSupportFragmentManager().findFragmentByTag("UpdateDialog") != null);
        UpdateDialogFrag update = (UpdateDialogFrag) shown.getSupportFragmentManager().findFragmentByTag("UpdateDialog");
        assertTrue(update.getDialog().isShowing());
        // The version shown is the one the server offers.
        assertEquals("1.1.0", ((TextView) update.getDialog().findViewById(R.id.tv_version)).getText().toString());
    }

    /** A later run with no token: the launcher opens login. */
    private LoginActivity launchToLogin() {
        // With no stored token and the first run recorded, the launch lands on login, which the
        // cast relies on.
        return (LoginActivity) launchPastGuidance();
    }

    private Activity launchPastGuidance() {
        // Must run before the launch so that the launcher skips guidance.
        ModelFactory.getInstance(DeviceModel.class).getFirstComeToApp();   // the first run has been
        return AppDriver.launch();
    }

    private void type(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.et_user_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_user_password)).setText(password);
        // Runs the text watchers' posted updates, so that the button's enabled state can be read
        // right after typing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as the province account through net/Login, as LoginActivity does. */
    private void logIn() {
        // No callback is passed, so success is detected by polling MeModel's token instead.
        new Login(new Login.Request("gdwjw", "123456")).sendRequest(null);
        AppDriver.waitFor(() -> !ModelFactory.getInstance(MeModel.class).getToken().isEmpty());
    }

    /** Waits for the screen that {@code from} opens (after the success dialog's 700 ms) and brings it up. */
    private Activity awaitScreen(Activity from, Class<? extends Activity> screen) {
        // peek leaves the intent in place, so that follow can then take it.
        runUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity next = AppDriver.follow(from);
        assertTrue(screen.isInstance(next));
        return next;
    }

    /** As AppDriver.waitFor, with the app's clock running too (its delayed posts). */
    private static void runUntil(BooleanSupplier condition) {
        AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Whether a row of the message tab shows the text in that view. */
    private static boolean rowShows(Activity main, int id, String text) {
        // Only the rows currently attached to the list are checked, and the match is a substring
        // match.
        RecyclerView list = main.findViewById(R.id.rv_conversations);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && view.getText().toString().contains(text)) return true;
        }
        return false;
    }

    private static TokenExpireDialog tokenExpireDialog() {
        // The shown-dialogs list can include dialogs shown earlier in the test, so only one still
        // showing is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof TokenExpireDialog && dialog.isShowing()) return (TokenExpireDialog) dialog;
        }
        return null;
    }
}
