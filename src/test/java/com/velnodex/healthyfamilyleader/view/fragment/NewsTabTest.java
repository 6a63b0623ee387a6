/*
 * Robolectric tests of the main screen's news tab, covering article lists per category, the
 * carousel header, the error view and retry, article detail, observation videos, playback and
 * favourites. Each test logs in and finds a pager page's fragment in the news tab fragment's child
 * manager, using the pager adapter's tag "android:switcher:<pager id>:<position>". It then reads
 * titles from that page's ListView. Loading is asynchronous, so every wait calls idle on each poll
 * to advance the main looper by 100 ms. The system properties hfl.news.service and hfl.news.video
 * select the news servers, and one test points them at a closed port for a while.
 */
package com.velnodex.healthyfamilyleader.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velnodex.healthyfamilyleader.AppDriver;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.view.fragment.old.AreaNewsDetialActivity;
import com.velnodex.healthyfamilyleader.view.fragment.old.PlayActivity;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The news tab of the main screen (the old news screens): articles by category, article detail, observation videos, playing and favourites. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    /** The view of the news tab's page at position (its fragment, as the pager adapter tags it in the tab's own manager). */
    private static View pageView(Activity main, int position) {
        // Scans the activity's fragments for the news tab, then looks up the page by the tag the
        // pager adapter gives it in that tab's own child manager.
        Fragment page = null;
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (tab instanceof MainNewsFragment) {
                page = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
            }
        }
        return page.getView();
    }

    /** The list of the news tab's page at position. */
    private static ListView page(Activity main, int position) {
        return (ListView) pageView(main, position).findViewById(R.id.lv_news_list);
    }

    /** The titles of the rows a list shows, after its header. */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a title view, such as the carousel header at child 0, are skipped, so
            // the result holds only the article or video titles.
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_item_lv_news_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private static void idle() {
        // Advances the main looper's clock, so that the pages' delayed posts run while a wait
        // polls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @After
    public void tearDown() {
        AppDriver.close();
    }

    @Test
    public void theNewsTabListsArticlesByCategoryWithTheCarousel() {
        Activity main = AppDriver.login("gdwjw", "123456");
        AppDriver.waitFor(() -> {
            idle();
            // Page 0 and page 2 load separately, so the wait covers both before any assertion.
            return titles(page(main, 0)).size() == 2 && titles(page(main, 2)).size() == 1;
        });
        assertEquals(Arrays.asList("家庭医生签约服务持续推进", "基层医疗机构服务能力提升"), titles(page(main, 0)));
        assertEquals(Arrays.asList("广州市开展健康义诊活动"), titles(page(main, 2)));
        View header = page(main, 0).getChildAt(0);
        // The first child of page 0 is the header. Its dot row has one child here, and its caption
        // is the first article's title.
        assertEquals(1, ((LinearLayout) header.findViewById(R.id.ll_news_dot)).getChildCount());
        assertEquals("家庭医生签约服务持续推进", ((TextView) header.findViewById(R.id.tv_main_pic_title)).getText().toString());
    }

    @Test
    public void aFirstListThatFailsShowsTheErrorAndATapOnItLoadsItAgain() throws IOException {
        // The current values are saved, so that the finally block can restore them.
        String service = System.getProperty("hfl.news.service"), video = System.getProperty("hfl.news.video");
        int closed;
        // Binding to port 0 gets a free port, and the socket closes at the end of the try, so
        // connections to that port then fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("hfl.news.service", "http://127.0.0.1:" + closed);
        System.setProperty("hfl.news.video", "http://127.0.0.1:" + closed);
        Activity main;
        try {
            main = AppDriver.login("gdwjw", "123456");
            // the articles' page and the observation videos' page
            AppDriver.waitFor(() -> {
                idle();
                return pageView(main, 0).findViewById(R.id.loading_page_error).isShown()
                        && pageView(main, 1).findViewById(R.id.loading_page_error).isShown();
            });
        } finally {
            // The real servers are restored before the retry, so that the tap on the error view
            // can load the list.
            System.setProperty("hfl.news.service", service);
            System.setProperty("hfl.news.video", video);
        }
        pageView(main, 0).findViewById(R.id.loading_page_error).performClick();
        AppDriver.waitFor(() -> {
            idle();
            return titles(page(main, 0)).size() == 2;
        });
        // Once the list has loaded, the error view is hidden.
        assertFalse(pageView(main, 0).findViewById(R.id.loading_page_error).isShown());
    }

    @Test
    public void anArticleOpensItsDetail() {
        Activity main = AppDriver.login("gdwjw", "123456");
        ListView list = page(main, 0);
        AppDriver.waitFor(() -> {
            idle();
            return titles(list).size() == 2;
        });
        // Position 0 is the header, so position 2 is the second article, whose title the detail
        // screen shows.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Activity detail = AppDriver.follow(main);
        assertTrue(detail instanceof AreaNewsDetialActivity);
        AppDriver.waitFor(() -> "基层医疗机构服务能力提升".equals(((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString()));
        assertEquals("作者:基层卫生处", ((TextView) detail.findViewById(R.id.tv_detail_author)).getText().toString());
        assertEquals("文章详情", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theObservationTabListsVideos() {
        Activity main = AppDriver.login("gdwjw", "123456");
        // The first child of tabs_news holds the tab views, and child 1 opens the observation
        // page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs_news)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        AppDriver.waitFor(() -> {
            idle();
            return titles(page(main, 1)).size() == 3;
        });
        assertEquals(Arrays.asList("卫计观察：签约服务进社区", "卫计观察：重点人群随访", "卫计观察：慢病管理"), titles(page(main, 1)));
        // The observation page's header has two dots.
        assertEquals(2, ((LinearLayout) page(main, 1).getChildAt(0).findViewById(R.id.ll_news_dot)).getChildCount());
    }

    @Test
    public void aVideoPlaysAndItsFavouriteIsAddedShownAndDeleted() {
        String url = "https://video.example/observation/v1.mp4";
        // Registers a 200000 ms duration for the video URL, so the shadow player can prepare and
        // start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(200000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects every player's shadow as it is created, so the test can read the state of the
        // newest one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity main = AppDriver.login("gdwjw", "123456");
        ListView videos = page(main, 1);
        AppDriver.waitFor(() -> {
            idle();
            return titles(videos).size() == 3;
        });
        // Position 1 is the first video after the header, whose title the play screen shows.
        videos.performItemClick(videos.getChildAt(1), 1, videos.getItemIdAtPosition(1));
        Activity play = AppDriver.follow(main);
        assertTrue(play instanceof PlayActivity);
        assertEquals("卫计观察：签约服务进社区", ((TextView) play.findViewById(R.id.tv_title_play)).getText().toString());
        assertEquals("已播放 57 次", ((TextView) play.findViewById(R.id.tv_times_play)).getText().toString());
        AppDriver.waitFor(() -> {
            idle();
            return !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED;
        });
        // The newest player is the play screen's, and it must be playing the URL registered above.
        assertEquals(DataSource.toDataSource(url), players.get(players.size() - 1).getDataSource());

        CheckBox favourite = (CheckBox) play.findViewById(R.id.cb_collection_play);
        // The click is made while the box is pressed, so code that checks isPressed during the
        // click sees true.
        tap(favourite);
        AppDriver.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reopening the screen shows whether the favourite comes back checked from the service
        // rather than from the old screen.
        Activity again = reopen(main, videos);
        CheckBox shown = (CheckBox) again.findViewById(R.id.cb_collection_play);
        AppDriver.waitFor(shown::isChecked);

        // Tapping the checked box removes the favourite.
        tap(shown);
        AppDriver.waitFor(() -> "删除收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Activity reopen(Activity main, ListView videos) {
        // Opens the same first-video row again, after the header.
        videos.performItemClick(videos.getChildAt(1), 1, videos.getItemIdAtPosition(1));
        return AppDriver.follow(main);
    }

    /** A tap: the button is pressed while it is clicked. */
    private static void tap(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
    }
}
