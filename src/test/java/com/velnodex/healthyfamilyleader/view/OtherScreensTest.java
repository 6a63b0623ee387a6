/*
 * Robolectric tests that start the calendar, sign-up detail and feedback activities straight from
 * explicit intents, with no screen in the app leading to them, and check what each one shows.
 * Before each test the API stubs are reset and gdwjw is signed in, and afterwards AppDriver is
 * closed so the next test starts fresh. The calendar tests grant both location permissions and
 * then feed a Location to Robolectric's shadow LocationManager, either after the screen opens or
 * before it. The sign-up screens are opened through openAfterLogin, which waits for the progress
 * model's regions to load, and each expandable section is checked by assertSectionOpensAndCloses.
 */
package com.velnodex.healthyfamilyleader.view;

import static com.velnodex.healthyfamilyleader.view.ViewTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velnodex.healthyfamilyleader.AppDriver;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.model.orgtreenode.ProgressAdcodeListModel;
import com.velnodex.healthyfamilyleader.utils.DateUtil;
import com.velnodex.healthyfamilyleader.view.activity.CalendarActivity;
import com.velnodex.healthyfamilyleader.view.activity.FeedbackActivity;
import com.velnodex.healthyfamilyleader.view.activity.SignDoctorActivity;
import com.velnodex.healthyfamilyleader.view.activity.SignResidentActivity;
import com.velnodex.healthyfamilyleader.view.activity.SignTeamActivity;
import com.velnodex.healthyfamilyleader.view.fragment.SignResidentFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens nothing in the app starts, brought up by their intents after a login: the calendar
 * with the weather where the device is (stubs/standin/data.json: 深圳 27 晴, 广州 26 多云), the
 * sign-up detail screens and feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Before
    public void setUp() {
        // resetApi runs before signIn, so the sign-in goes through the stub state it sets up.
        ViewTests.resetApi();
        ViewTests.signIn("gdwjw");
    }

    @After
    public void tearDown() {
        AppDriver.close();
    }

    @Test
    public void theCalendarShowsTodayAndTheWeatherWhereTheDeviceIs() {
        // Both permissions are granted before the screen opens, so the calendar already has
        // location access when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity calendar = open(CalendarActivity.class);
        long now = System.currentTimeMillis();
        // The expected header is built with the same pattern and DateUtil.getWeek as the screen: a
        // zero-padded month and day such as 03月05日, then a space, then the week string.
        assertEquals(new SimpleDateFormat("MM月dd日", Locale.CHINA).format(now) + " " + DateUtil.getWeek(now), text(calendar, R.id.tv_today_date));
        // this month's days, after the last month's ones that fill its first week from Sunday
        Calendar first = Calendar.getInstance(Locale.CHINA);
        // first starts as now and is moved back to day 1 of the current month, keeping the month
        // and year.
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so a month that starts on a Wednesday (4) has 3 leading
        // cells from the month before, and with 31 days the adapter holds 3 + 31 = 34 items.
        assertEquals(first.get(Calendar.DAY_OF_WEEK) - 1 + first.getActualMaximum(Calendar.DAY_OF_MONTH),
                ((RecyclerView) calendar.findViewById(R.id.rv_calendar)).getAdapter().getItemCount());

        // the device finds itself in 深圳
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // This fix arrives after the screen is open, through the network provider, so the screen
        // has to act on a location update. waitForText keeps polling until the city name appears.
        shadowOf(locations).simulateLocation(at(LocationManager.NETWORK_PROVIDER, 22.53, 113.95));
        ViewTests.waitForText(calendar.getWindow().getDecorView(), R.id.tv_location, "深圳");
        assertEquals("27", text(calendar, R.id.tv_weather_degree));
        assertEquals("晴", text(calendar, R.id.tv_weather_text));
    }

    @Test
    public void theCalendarUsesTheLastKnownPositionWhenThereIsOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Simulated before the screen is created, through GPS, so it can only reach the screen as
        // an already known position.
        shadowOf(locations).simulateLocation(at(LocationManager.GPS_PROVIDER, 23.12, 113.32));   // 广州, before the screen opens
        Activity calendar = open(CalendarActivity.class);
        ViewTests.waitForText(calendar.getWindow().getDecorView(), R.id.tv_location, "广州");
        assertEquals("多云", text(calendar, R.id.tv_weather_text));
    }

    @Test
    public void signDoctorShowsTheFirstRegionAndOpensAndClosesItsThreeSections() {
        Activity doctors = openAfterLogin(SignDoctorActivity.class);
        // Each row lists the open arrow, the expandable root and the close arrow, in the order
        // assertSectionOpensAndCloses takes them.
        int[][] sections = {{R.id.iv_open_sq_doctor, R.id.sq_doctor_expand_root, R.id.iv_close_sq_doctor},
                {R.id.iv_open_xz_doctor, R.id.xz_doctor_expand_root, R.id.iv_close_xz_doctor},
                {R.id.iv_open_xc_doctor, R.id.xc_doctor_expand_root, R.id.iv_close_xc_doctor}};
        for (int[] section : sections) {
            assertSectionOpensAndCloses(doctors.getWindow().getDecorView(), section[0], section[1], section[2]);
        }
    }

    @Test
    public void signResidentShowsTheFirstRegionAndOpensAndClosesItsThreeSectionsAndItsFragmentShowsThem() {
        Activity residents = openAfterLogin(SignResidentActivity.class);
        int[][] sections = {{R.id.iv_open_all_people, R.id.all_people_expand_root, R.id.iv_close_all_people},
                {R.id.iv_open_point_people, R.id.point_people_expand_root, R.id.iv_close_point_people},
                {R.id.iv_open_jdlk, R.id.jdlk_people_expand_root, R.id.iv_close_jdlk_people}};
        for (int[] section : sections) {
            assertSectionOpensAndCloses(residents.getWindow().getDecorView(), section[0], section[1], section[2]);
        }
        // The back arrow has to finish the activity, which isFinishing reports at once.
        ViewTests.tap(residents.findViewById(R.id.iv_back));
        assertTrue(residents.isFinishing());

        // A bare FragmentActivity, taken through setup to the resumed state, hosts the fragment
        // without any login.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignResidentFragment fragment = new SignResidentFragment();
        // commitNow adds the fragment synchronously, so getView is already set on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_open_all_people).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_open_jdlk).getVisibility());
    }

    @Test
    public void signTeamShowsTheFirstRegionAndOpensAndClosesItsSection() {
        Activity teams = openAfterLogin(SignTeamActivity.class);
        assertSectionOpensAndCloses(teams.getWindow().getDecorView(), R.id.iv_open_team, R.id.doctor_team_expand_root, R.id.iv_close_doctor_team);
    }

    @Test
    public void feedbackShowsItsTitle() {
        Activity feedback = open(FeedbackActivity.class);
        assertEquals("建议反馈", text(feedback, R.id.title_bar_text));
        feedback.findViewById(R.id.title_bar_back).performClick();
        assertTrue(feedback.isFinishing());
    }

    private static Activity open(Class<? extends Activity> screen) {
        // The intent uses the application context and names the activity class explicitly.
        // AppDriver.start returns the started activity.
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * A sign-up screen after a login from the launcher, once the main screen has the regions the
     * progress views can pick (广东省 and its cities); its title is the user's own region.
     */
    private static Activity openAfterLogin(Class<? extends Activity> screen) {
        // Logs in through the launcher flow with the province account's credentials, not through
        // ViewTests.signIn.
        AppDriver.login("gdwjw", "123456");
        // The screen is opened only after ProgressAdcodeListModel holds three org items: the
        // province and its two cities.
        AppDriver.waitFor(() -> ModelFactory.getInstance(ProgressAdcodeListModel.class).getOrgItems().size() == 3);
        Activity shown = open(screen);
        // Every screen opened this way must show the user's own region, 广东省, as its title.
        assertEquals("广东省", text(shown, R.id.tv_title));
        return shown;
    }

    private static Location at(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped with the current time and carries only a provider and coordinates.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Taps the section's open arrow and then its close arrow. */
    private static void assertSectionOpensAndCloses(View screen, int open, int section, int close) {
        // The section must start hidden. The taps then show it and hide the open arrow, and after
        // that hide it again and bring the open arrow back.
        assertEquals(View.GONE, screen.findViewById(section).getVisibility());
        ViewTests.tap(screen.findViewById(open));
        assertEquals(View.VISIBLE, screen.findViewById(section).getVisibility());
        assertEquals(View.GONE, screen.findViewById(open).getVisibility());
        ViewTests.tap(screen.findViewById(close));
        assertEquals(View.GONE, screen.findViewById(section).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(open).getVisibility());
    }
}
