/*
 * Robolectric tests that drive the app from a real login through the ranking tab's floating button
 * into the turn-around screen, and through a reminder's chat into the snapshot it links to. Each
 * test logs in with AppDriver, reaches a screen by tapping, and then reads titles, row texts and
 * checkbox states through the ViewTests helpers. Screens that start other screens are reached with
 * AppDriver.follow, or are handed to the running main screen with deliverToRunning. Every test
 * depends on setUp pointing API at the configured server and clearing its 401 state, and on
 * tearDown closing the app so the next login starts fresh.
 */
package com.velnodex.healthyfamilyleader.view;

import static com.velnodex.healthyfamilyleader.view.ViewTests.column;
import static com.velnodex.healthyfamilyleader.view.ViewTests.fragment;
import static com.velnodex.healthyfamilyleader.view.ViewTests.rows;
import static com.velnodex.healthyfamilyleader.view.ViewTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velnodex.healthyfamilyleader.AppDriver;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.net.turnaround.GenerateSnapshot;
import com.velnodex.healthyfamilyleader.utils.DateUtil;
import com.velnodex.healthyfamilyleader.view.activity.TurnAroundActivity;
import com.velnodex.healthyfamilyleader.view.activity.TurnAroundNormalStateActivity;
import com.velnodex.healthyfamilyleader.view.dialog.MsgLoseEfficacyDialog;
import com.velnodex.healthyfamilyleader.view.dialog.SendTurnAroundDialog;
import com.velnodex.healthyfamilyleader.view.fragment.MainRankingFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * One-key contact from the ranking tab, and the snapshot a reminder links to
 * (stubs/standin/data.json: 广东省 ranks 深圳市 over 广州市; 天河区's centres are 石牌街 and 天河南街).
 */
@RunWith(RobolectricTestRunner.class)
public class TurnAroundTest {

    @Before
    public void setUp() {
        // Runs before each test, so every login here reaches the server named by the hfl.api.base
        // system property, with no 401 state left over.
        ViewTests.resetApi();
    }

    @After
    public void tearDown() {
        // Closes the app after each test, so the next test's login builds a new main screen.
        AppDriver.close();
    }

    @Test
    public void theProvinceContactsTheChosenCitiesAndLandsOnTheMessageTab() {
        Activity main = AppDriver.login("gdwjw", "123456");
        AppDriver.click(main, R.id.rb_ranking);
        View tab = fragment(main, MainRankingFragment.class).getView();
        // Both conditions must hold before the tap: the turn-around screen is expected to list the
        // same two cities the ranking shows.
        AppDriver.waitFor(() -> tab.findViewById(R.id.fab).getVisibility() == View.VISIBLE
                && ((RecyclerView) tab.findViewById(R.id.rv_ranking)).getAdapter().getItemCount() == 2);
        ViewTests.tap(tab.findViewById(R.id.fab));
        // The activity that main started on the tap is brought up and returned.
        Activity turnAround = AppDriver.follow(main);
        assertTrue(turnAround instanceof TurnAroundActivity);
        assertEquals("一键联系", text(turnAround, R.id.title_bar_text));
        RecyclerView list = turnAround.findViewById(R.id.rv_ranking);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("深圳市", "广州市"), column(list, R.id.tv_location));
        // For the province account, no row starts checked and the ensure button stays disabled
        // while nothing is selected.
        assertEquals(Arrays.asList(false, false), selected(list));
        View ensure = turnAround.findViewById(R.id.bt_ensure);
        assertFalse(ensure.isEnabled());

        // The select-all control is the first child of the title bar's right area, and each click
        // toggles every row.
        View selectAll = ((ViewGroup) turnAround.findViewById(R.id.title_bar_right)).getChildAt(0);
        selectAll.performClick();
        assertEquals(Arrays.asList(true, true), selected(list));
        selectAll.performClick();
        assertEquals(Arrays.asList(false, false), selected(list));
        assertFalse(ensure.isEnabled());
        // rows() lays the list out first, so index 1 is the second row, 广州市, giving the selection
        // [false, true].
        rows(list).get(1).performClick();
        assertEquals(Arrays.asList(false, true), selected(list));
        assertTrue(ensure.isEnabled());

        ViewTests.tap(ensure);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SendTurnAroundDialog && dialog.isShowing());
        // The dialog's source line names the sender's province and the ranking the selection came
        // from.
        assertEquals("来自广东省全人群签约排行榜", text(dialog.getWindow().getDecorView(), R.id.tv_from));
        ((EditText) dialog.findViewById(R.id.et_content)).setText("请加快签约进度");
        ViewTests.tap(dialog.findViewById(R.id.tv_sure));
        // snapshot, chat team and reminder made by the servers
        View hint = ((TurnAroundActivity) turnAround).getLoadingDialog().findViewById(R.id.tv_hint);
        AppDriver.waitFor(() -> "发起会话成功".equals(((TextView) hint).getText().toString()));
        // The next screen is started only after main-looper time passes, so waitLonger advances
        // the clock on each poll.
        ViewTests.waitLonger(() -> shadowOf(turnAround).peekNextStartedActivity() != null);

        // The started intent must target main's class; it arrives through onNewIntent, which
        // switches main to the message tab.
        ViewTests.deliverToRunning(turnAround, main);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_message)).isChecked());
        // the chat is named after the day, the sender's level and the first one contacted
        String name = DateUtil.millis2String(System.currentTimeMillis(), "MM月dd日") + "省领导约谈广州市等";
        RecyclerView chats = main.findViewById(R.id.rv_conversations);
        // The chat row comes from the chat library's delayed sync, so the rows are rescanned on
        // each 100 ms step until one shows the name.
        ViewTests.waitLonger(() -> {
            for (View row : rows(chats)) {
                TextView shown = row.findViewById(R.id.tv_chat_name);
                if (shown != null && name.equals(shown.getText().toString())) return true;
            }
            return false;
        });
    }

    @Test
    public void aDistrictHasItsTopCentresChosenForEncouragement() {
        // A district account, as opposed to the province account in the test above.
        Activity main = AppDriver.login("thwjj", "123456");
        AppDriver.click(main, R.id.rb_ranking);
        View tab = fragment(main, MainRankingFragment.class).getView();
        AppDriver.waitFor(() -> ((RecyclerView) tab.findViewById(R.id.rv_ranking)).getAdapter().getItemCount() == 2);
        ViewTests.tap(tab.findViewById(R.id.fab));
        Activity turnAround = AppDriver.follow(main);
        // The title differs by level: the province saw 一键联系, and the district sees 一键鼓励.
        assertEquals("一键鼓励", text(turnAround, R.id.title_bar_text));
        RecyclerView list = turnAround.findViewById(R.id.rv_ranking);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("石牌街社区卫生服务中心", "天河南街社区卫生服务中心"), column(list, R.id.tv_location));
        // Here every row starts checked, so ensure is enabled without any tap.
        assertEquals(Arrays.asList(true, true), selected(list));
        assertTrue(turnAround.findViewById(R.id.bt_ensure).isEnabled());
    }

    @Test
    public void aSnapshotShowsItsRankingWithTheUsersOwnCard() {
        // Signs in as thwjj and sends a reminder to org_th1. The chat id it returns is what
        // openSnapshot matches against the conversation rows.
        String chatId = ViewTests.reminderFromTianhe("全人群签约");
        Activity snapshot = openSnapshot(AppDriver.login("spjzx", "123456"), chatId);
        RecyclerView list = snapshot.findViewById(R.id.rv_ranking);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("石牌街社区卫生服务中心", "天河南街社区卫生服务中心"), column(list, R.id.tv_location));
        // The user's own card shows spjzx's rank, sign count and centre, and this centre is also
        // the first row of the ranking.
        assertEquals(Arrays.asList("1", "签约5200人", "石牌街社区卫生服务中心"), Arrays.asList(text(snapshot, R.id.tv_my_ranking_number),
                text(snapshot, R.id.tv_my_sign_count), text(snapshot, R.id.tv_my_location)));
        // A current snapshot opens without the lapse dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MsgLoseEfficacyDialog);
    }

    @Test
    public void aLapsedSnapshotSaysSoAndLeadsToTheRanking() {
        String chatId = ViewTests.reminderFromTianhe("重点人群签约");
        // a newer one of the same population, made by 天河区 (still signed in) as its app makes one for a reminder
        ViewTests.succeed(new GenerateSnapshot(new GenerateSnapshot.Request(2))::sendRequest);
        // spjzx logs in only after the newer snapshot exists, so the one the reminder links to has
        // lapsed by the time it is opened.
        Activity main = AppDriver.login("spjzx", "123456");
        Activity snapshot = openSnapshot(main, chatId);
        // The lapse dialog appears asynchronously, after the snapshot screen has loaded.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MsgLoseEfficacyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("信息已失效，请点击“确定”跳转到排行页面，或直接关闭", text(dialog.getWindow().getDecorView(), R.id.tv_reminder));
        ViewTests.tap(dialog.findViewById(R.id.tv_sure));
        assertFalse(dialog.isShowing());
        // Confirming starts main from the snapshot screen; onNewIntent then selects the ranking
        // tab.
        ViewTests.deliverToRunning(snapshot, main);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_ranking)).isChecked());
    }

    /** The reminder's chat on the message tab, and a tap on the reminder: the snapshot it links to. */
    private static Activity openSnapshot(Activity main, String chatId) {
        // openChat taps the conversation rows until one starts the chat with this id.
        Activity chat = ViewTests.openChat(main, chatId);
        ListView messages = chat.findViewById(R.id.list);
        ViewTests.waitLonger(() -> messages.findViewById(R.id.bubble) != null);
        // The newest message is the last child of the list, which is the reminder; tapping its
        // bubble opens the snapshot.
        ViewTests.tap(messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.bubble));
        Activity snapshot = AppDriver.follow(chat);
        assertTrue(snapshot instanceof TurnAroundNormalStateActivity);
        return snapshot;
    }

    /**
     * Reads the cb_select checkbox of each row in top-to-bottom order, after rows() has laid the
     * list out so that every row exists.
     */
    private static List<Boolean> selected(RecyclerView list) {
        List<Boolean> checked = new ArrayList<>();
        for (View row : rows(list)) {
            checked.add(((CheckBox) row.findViewById(R.id.cb_select)).isChecked());
        }
        return checked;
    }
}
