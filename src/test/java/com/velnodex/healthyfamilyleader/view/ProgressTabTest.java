/*
 * Robolectric tests of the main screen's progress tab in LEGACY graphics mode, so that drawnText
 * can read what custom views draw. Each test logs in as gdwjw and taps rb_progress through
 * openProgressTab, then waits for the resident total to load before it asserts anything. The first
 * test drives the region picker popup, turning its wheel with synthetic touch events in
 * dragToLastLine. The second steps the shown day back and forward. increments collects the four
 * arrows' text in the order resident, doctor, team, org.
 */
package com.velnodex.healthyfamilyleader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.velnodex.healthyfamilyleader.view.ViewTests.drawnText;
import static com.velnodex.healthyfamilyleader.view.ViewTests.fragment;
import static com.velnodex.healthyfamilyleader.view.ViewTests.text;
import static com.velnodex.healthyfamilyleader.view.ViewTests.waitForText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.velnodex.healthyfamilyleader.AppDriver;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.view.fragment.MainProgressFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The progress tab as the province account (gdwjw, 广东省) sees it: its regions, their totals and
 * the day's increments (stubs/standin/data.json: a region's total and daily growth sum its
 * districts').
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ProgressTabTest {

    @Before
    public void setUp() {
        ViewTests.resetApi();
    }

    @After
    public void tearDown() {
        AppDriver.close();
    }

    @Test
    public void regionPickerListsTheTreeAndThePickedRegionShowsItsTotalsAndIncrements() {
        View tab = openProgressTab().getView();
        // Totals are shown with thousands separators. Once this one has loaded, the other totals
        // are read directly.
        waitForText(tab, R.id.tv_sign_resident_total, "246,000");
        assertEquals("广东省", text(tab, R.id.tv_title));
        assertEquals(Arrays.asList("1,130", "229", "4"),
                Arrays.asList(text(tab, R.id.tv_sign_doctor_total), text(tab, R.id.tv_sign_team_total), text(tab, R.id.tv_sign_org_total)));
        // Each arrow's increment, in increments' order: resident, doctor, team and organisation.
        assertEquals(Arrays.asList("+580", "+3", "+2", "+0"), increments(tab));

        tab.findViewById(R.id.tv_title).performClick();
        // The popup opened by tapping the title is fetched through the shadow application, as the
        // latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View picker = popup.getContentView().findViewById(R.id.location_picker);
        List<String> lines = drawnText(picker);
        assertEquals("广东省", lines.get(0));   // the user's own region first, then the cities in it
        // The two cities are compared as a set, so the test does not depend on their order. The
        // wheel has exactly three lines.
        assertEquals(new HashSet<>(Arrays.asList("广州市", "深圳市")), new HashSet<>(lines.subList(1, 3)));
        // The city drawn last is the one dragToLastLine scrolls to.
        String city = lines.get(2);
        dragToLastLine(picker, city, popup);
        // a wheel left without committing is back on the shown region when the popup opens again
        popup.dismiss();
        // The popup is reopened and committed without any drag. A title still showing 广东省 shows
        // the wheel went back to the shown region after the dismiss.
        tab.findViewById(R.id.tv_title).performClick();
        popup.getContentView().findViewById(R.id.iv_commit).performClick();
        assertEquals("广东省", text(tab, R.id.tv_title));

        tab.findViewById(R.id.tv_title).performClick();
        // picker and popup are the objects fetched earlier, so the tab must reuse the same
        // PopupWindow each time the title is tapped.
        dragToLastLine(picker, city, popup);
        popup.getContentView().findViewById(R.id.iv_commit).performClick();
        assertFalse(popup.isShowing());
        assertEquals(city, text(tab, R.id.tv_title));
        // totals, then increments: 广州市 sums 越秀区 and 天河区; 深圳市 is 南山区
        List<String> shown = city.equals("广州市") ? Arrays.asList("159,000", "750", "154", "3", "+320", "+1", "+1", "+0")
                : Arrays.asList("87,000", "380", "75", "1", "+260", "+2", "+1", "+0");
        // The expected values depend on which city came last. The two cities add up to the
        // province: 159,000 + 87,000 = 246,000, 750 + 380 = 1,130 doctors, 154 + 75 = 229 teams, 3
        // + 1 = 4 organisations, and the increments sum the same way, with +320 + +260 = +580.
        waitForText(tab, R.id.tv_sign_resident_total, shown.get(0));
        // Items 1 to 3 of shown are the doctor, team and organisation totals, and items 4 to 7 are
        // the four increments.
        assertEquals(shown.subList(1, 4),
                Arrays.asList(text(tab, R.id.tv_sign_doctor_total), text(tab, R.id.tv_sign_team_total), text(tab, R.id.tv_sign_org_total)));
        assertEquals(shown.subList(4, 8), increments(tab));
    }

    @Test
    public void theDayStepsBackAndForwardButNotPastToday() {
        MainProgressFragment fragment = openProgressTab();
        View tab = fragment.getView();
        waitForText(tab, R.id.tv_sign_resident_total, "246,000");
        // M is not zero-padded here, unlike the calendar's MM.
        SimpleDateFormat shown = new SimpleDateFormat("M月dd日", Locale.CHINA);
        String today = shown.format(System.currentTimeMillis());
        assertEquals(today, text(tab, R.id.tv_date));
        // On today the forward arrow is not clickable, so the shown day cannot move past today.
        assertFalse(tab.findViewById(R.id.iv_next_day).isClickable());

        tab.findViewById(R.id.iv_last_day).performClick();
        // 86400000 ms is 24 hours, so the date shown must be the day before today.
        assertEquals(shown.format(System.currentTimeMillis() - 86400000L), text(tab, R.id.tv_date));
        assertTrue(tab.findViewById(R.id.iv_next_day).isClickable());
        // Stepping the day starts a load behind the fragment's loading dialog, and the increments
        // are read only after the dialog closes.
        AppDriver.waitFor(() -> !fragment.getLoadingDialog().isShowing());
        assertEquals("+580", increments(tab).get(0));

        tab.findViewById(R.id.iv_next_day).performClick();
        assertEquals(today, text(tab, R.id.tv_date));
        assertFalse(tab.findViewById(R.id.iv_next_day).isClickable());
        // After stepping back to today, the province total is still shown.
        assertEquals("246,000", text(tab, R.id.tv_sign_resident_total));
    }

    /** A long upward drag, which stops the wheel on its last line, then its settling scroll until the popup shows that line. */
    private static void dragToLastLine(View picker, String line, PopupWindow popup) {
        // Starts at y=3000 and moves to y=0, a drag longer than the wheel's lines. The last move
        // repeats that position 950 ms later, at the same time as the release, so the release adds
        // no further movement.
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3000, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 0, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 0, 0));
        // Each poll calls computeScroll, which moves the wheel's settling scroll on by one frame,
        // until tv_choose_location in the popup shows the wanted line.
        AppDriver.waitFor(() -> {
            picker.computeScroll();   // the frames of the wheel's settling scroll
            return line.equals(text(popup.getContentView(), R.id.tv_choose_location));
        });
    }

    /** Logs in as the province, then taps the progress tab. */
    private static MainProgressFragment openProgressTab() {
        // The province account, whose own region is 广东省.
        Activity main = AppDriver.login("gdwjw", "123456");
        AppDriver.click(main, R.id.rb_progress);
        // Returns the MainProgressFragment that the main activity shows after the tab is tapped.
        return fragment(main, MainProgressFragment.class);
    }

    /** What the four increment arrows show. */
    private static List<String> increments(View tab) {
        List<String> shown = new ArrayList<>();
        // Each arrow adds every line it draws, so when each arrow draws one line the list holds
        // four entries in this order.
        for (int id : new int[]{R.id.arrowHeadResident, R.id.arrowHeadDoctor, R.id.arrowHeadTeam, R.id.arrowHeadOrg}) {
            shown.addAll(drawnText(tab.findViewById(id)));
        }
        return shown;
    }
}
