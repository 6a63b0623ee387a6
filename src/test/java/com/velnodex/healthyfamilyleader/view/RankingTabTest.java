/*
 * Robolectric tests of the ranking tab, as seen by a province, a district and a centre account,
 * plus NextLevelRankingActivity started directly. Each tab test logs in and taps rb_ranking
 * through openRankingFragment. Because rankings load asynchronously, it polls with
 * AppDriver.waitFor until the expected column appears. Columns are read through ViewTests.column.
 * choosePopulation opens the popup under the title, picks a population and asserts that the popup
 * closed.
 */
package com.velnodex.healthyfamilyleader.view;

import static com.velnodex.healthyfamilyleader.view.ViewTests.column;
import static com.velnodex.healthyfamilyleader.view.ViewTests.fragment;
import static com.velnodex.healthyfamilyleader.view.ViewTests.rows;
import static com.velnodex.healthyfamilyleader.view.ViewTests.text;
import static com.velnodex.healthyfamilyleader.view.ViewTests.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.velnodex.healthyfamilyleader.AppDriver;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.view.activity.BaseActivity;
import com.velnodex.healthyfamilyleader.view.activity.NextLevelRankingActivity;
import com.velnodex.healthyfamilyleader.view.activity.WebActivity;
import com.velnodex.healthyfamilyleader.view.dialog.NoEffectiveDataDialogFrag;
import com.velnodex.healthyfamilyleader.view.fragment.MainRankingFragment;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ranking tab for the three kinds of account in stubs/standin/data.json: the province gdwjw
 * (广东省: 广州市 and 深圳市 below it), the district thwjj (天河区, in 广州市 beside 越秀区; two
 * centres) and the centre spjzx (石牌街, beside 天河南街, which has no 建档立卡 target).
 */
@RunWith(RobolectricTestRunner.class)
public class RankingTabTest {

    @Before
    public void setUp() {
        ViewTests.resetApi();
    }

    @After
    public void tearDown() {
        AppDriver.close();
    }

    @Test
    public void eachPopulationLoadsTheProvincesNextLevelRanking() {
        View tab = openRankingTab("gdwjw");
        RecyclerView list = tab.findViewById(R.id.rv_ranking);
        // 全人群: 深圳 87000 of 200000, 广州 159000 of 370000
        AppDriver.waitFor(() -> column(list, R.id.tv_location).equals(Arrays.asList("深圳市", "广州市")));
        assertEquals("区域排行", text(tab, R.id.tv_current_ranking_hint));
        assertEquals(Arrays.asList("43.5%", "43.0%"), column(list, R.id.tv_proportion));
        // The province gets no card for its own rank.
        assertEquals(View.GONE, tab.findViewById(R.id.fl_my_ranking).getVisibility());

        choosePopulation(tab, R.id.rb_point_people_sign);   // 广州 54000 of 100000, 深圳 26000 of 50000
        // 54000 / 100000 = 54.0% and 26000 / 50000 = 52.0%, so in this population 广州市 comes first.
        AppDriver.waitFor(() -> column(list, R.id.tv_proportion).equals(Arrays.asList("54.0%", "52.0%")));
        assertEquals("重点人群签约", text(tab, R.id.tv_title));
        assertEquals(Arrays.asList("广州市", "深圳市"), column(list, R.id.tv_location));

        choosePopulation(tab, R.id.rb_jdlk_sign);           // 广州 1800 of 4000, 深圳 400 of 900
        // 1800 / 4000 = 45.0% and 400 / 900 = 44.44%, shown with one decimal as 44.4%.
        AppDriver.waitFor(() -> column(list, R.id.tv_proportion).equals(Arrays.asList("45.0%", "44.4%")));
        assertEquals(Arrays.asList("签约1800人", "签约400人"), column(list, R.id.tv_sign_count));
    }

    @Test
    public void theAreaChoiceSwitchesTheDistrictFromItsCentresToTheDistrictsOfItsCity() {
        View tab = openRankingTab("thwjj");
        RecyclerView list = tab.findViewById(R.id.rv_ranking);
        // A district starts on its own centres, with the area buttons labelled 全市 for same level
        // and 本地 for next level.
        AppDriver.waitFor(() -> column(list, R.id.tv_location).equals(Arrays.asList("石牌街社区卫生服务中心", "天河南街社区卫生服务中心")));
        assertEquals(Arrays.asList("全市", "本地"), Arrays.asList(text(tab, R.id.rb_same_level), text(tab, R.id.rb_next_level)));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fab).getVisibility());

        // Switching to same level lists the districts of its city, changes the hint and hides the
        // fab.
        tab.findViewById(R.id.rb_same_level).performClick();
        AppDriver.waitFor(() -> column(list, R.id.tv_location).equals(Arrays.asList("天河区", "越秀区")));
        assertEquals("当前排行", text(tab, R.id.tv_current_ranking_hint));
        assertEquals(View.GONE, tab.findViewById(R.id.fab).getVisibility());
        // its own card: 98000 of 220000, first
        assertEquals("广东省广州市天河区", text(tab, R.id.tv_my_location));
        // 98000 is shown as 9.8万, 220000 as 22.0万, and 98000 / 220000 = 44.55%, shown as 44.5%.
        assertEquals(Arrays.asList("1", "签约9.8万人", "总人口22.0万人", "44.5%"), Arrays.asList(text(tab, R.id.tv_my_ranking_number),
                text(tab, R.id.tv_my_sign_count), text(tab, R.id.tv_my_total_count), text(tab, R.id.tv_my_proportion)));
    }

    @Test
    public void aCentreSeesItsOwnRankCardAmongTheCentresOfItsDistrict() {
        View tab = openRankingTab("spjzx");
        // Waiting for the card's sign count means the centre's own card has loaded.
        waitForText(tab, R.id.tv_my_sign_count, "签约5200人");
        // A centre has no area choice.
        assertEquals(View.GONE, tab.findViewById(R.id.rg_look_area).getVisibility());
        // 5200 / 9000 = 57.78%, shown as 57.8%. Here the counts appear in plain 人, while the
        // district's counts above appeared in 万.
        assertEquals(Arrays.asList("1", "总人口9000人", "57.8%", "石牌街社区卫生服务中心"), Arrays.asList(text(tab, R.id.tv_my_ranking_number),
                text(tab, R.id.tv_my_total_count), text(tab, R.id.tv_my_proportion), text(tab, R.id.tv_my_location)));
        assertEquals(Arrays.asList("石牌街社区卫生服务中心", "天河南街社区卫生服务中心"), column(tab.findViewById(R.id.rv_ranking), R.id.tv_location));
    }

    @Test
    public void ascendingOrderPutsTheLastRankFirst() {
        View tab = openRankingTab("spjzx");
        RecyclerView list = tab.findViewById(R.id.rv_ranking);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("1", "2"), column(list, R.id.tv_ranking_number));
        // Each click on cb_asc_desc flips the order of the rows. The rank numbers stay with their
        // rows, so in ascending order rank 2 comes first, and a second click brings back 1, 2.
        tab.findViewById(R.id.cb_asc_desc).performClick();
        assertEquals(Arrays.asList("2", "1"), column(list, R.id.tv_ranking_number));
        assertEquals(Arrays.asList("天河南街社区卫生服务中心", "石牌街社区卫生服务中心"), column(list, R.id.tv_location));
        tab.findViewById(R.id.cb_asc_desc).performClick();
        assertEquals(Arrays.asList("1", "2"), column(list, R.id.tv_ranking_number));
    }

    @Test
    public void aRowWithoutDataOpensTheNoDataDialog() {
        MainRankingFragment fragment = openRankingFragment("spjzx");
        View tab = fragment.getView();
        RecyclerView list = tab.findViewById(R.id.rv_ranking);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2);
        choosePopulation(tab, R.id.rb_jdlk_sign);
        // In the 建档立卡 population 天河南街 has no target, so its row shows 暂未获取到数据 instead of a total.
        AppDriver.waitFor(() -> column(list, R.id.tv_total_count).equals(Arrays.asList("总人口80人", "暂未获取到数据")));
        // A row without data also hides its sign count.
        assertEquals(View.GONE, rows(list).get(1).findViewById(R.id.tv_sign_count).getVisibility());

        rows(list).get(1).findViewById(R.id.tv_total_count).performClick();
        // A condition that holds at once, used to give queued work one turn before the dialog is
        // looked up.
        AppDriver.waitFor(() -> true);
        // The dialog is looked for in the fragment's child fragment manager, under its simple
        // class name as the tag.
        NoEffectiveDataDialogFrag dialog = (NoEffectiveDataDialogFrag) fragment.getChildFragmentManager()
                .findFragmentByTag(NoEffectiveDataDialogFrag.class.getSimpleName());
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("公式：建档立卡人群签约率=建档立卡人群签约数／区域建档立卡人群总数*100%", text(dialog.getView(), R.id.tv_formula));
    }

    @Test
    public void theRuleLinkOpensTheRulesPage() {
        Activity main = AppDriver.login("spjzx", "123456");
        fragment(main, MainRankingFragment.class).getView().findViewById(R.id.iv_ranking_rule).performClick();
        // follow returns the activity that the main screen started.
        Activity web = AppDriver.follow(main);
        assertTrue(web instanceof WebActivity);
        assertEquals("排行榜规则", text(web, R.id.title_bar_text));
        // The shadow WebView records the last URL the page loaded.
        assertEquals("http://h5.dev.ranking.example/ManageWebapp/#/rankingIntroductions",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void nextLevelRankingActivityShowsTheProvincesCities() {
        // The activity is started directly, so the account is signed in without going through the
        // login screen.
        ViewTests.signIn("gdwjw");
        Activity next = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), NextLevelRankingActivity.class));
        RecyclerView list = next.findViewById(R.id.rv_ranking);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("深圳市", "广州市"), column(list, R.id.tv_location));
        assertEquals(Arrays.asList("区域排行", "一键联系"), Arrays.asList(text(next, R.id.tv_ranking_type), text(next, R.id.bt_turn_around)));

        // ascending order stays when another population's ranking arrives
        next.findViewById(R.id.cb_asc_desc).performClick();
        assertEquals(Arrays.asList("广州市", "深圳市"), column(list, R.id.tv_location));
        // Picking a population again reloads the ranking. After the loading dialog closes, the
        // rows must still be in ascending order.
        choosePopulation(next.getWindow().getDecorView(), R.id.rb_all_people_sign);
        AppDriver.waitFor(() -> !((BaseActivity) next).getLoadingDialog().isShowing());
        assertEquals(Arrays.asList("广州市", "深圳市"), column(list, R.id.tv_location));
    }

    private static MainRankingFragment openRankingFragment(String account) {
        Activity main = AppDriver.login(account, "123456");
        // Taps the ranking tab in the main activity that the login returns.
        AppDriver.click(main, R.id.rb_ranking);
        return fragment(main, MainRankingFragment.class);
    }

    private static View openRankingTab(String account) {
        return openRankingFragment(account).getView();
    }

    /** Taps the title, then a population in the popup under it. */
    private static void choosePopulation(View tab, int choice) {
        // Each tap on the title opens the population popup, fetched as the latest popup window.
        tab.findViewById(R.id.tv_title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(choice).performClick();
        // Picking a population must close the popup.
        assertTrue(!popup.isShowing());
    }
}
