/*
 * Drives the app's request classes, its facades and the stm.Client chat client against the local
 * servers StandInServers runs, logged in as the province account gdwjw. setUp starts the servers,
 * publishes their addresses as system properties, points API at them and fills MeModel from a
 * login reply. tearDown stops the servers and restores the properties and base URL captured when
 * the test object was made. Each test sends a request with a callback that records "ok" or the
 * error text, and waitFor idles the main looper until a condition holds, failing the test after
 * about ten seconds.
 */
package com.velnodex.healthyfamilyleader.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnodex.healthyfamilyleader.entity.Ranking;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;
import com.velnodex.healthyfamilyleader.model.UserInfoModel;
import com.velnodex.healthyfamilyleader.model.orgtreenode.ProgressAdcodeListModel;
import com.velnodex.healthyfamilyleader.net.adcoderanking.AbstractGetAdcodeRankingFacade;
import com.velnodex.healthyfamilyleader.net.adcoderanking.GetRankingFacadeFactory;
import com.velnodex.healthyfamilyleader.net.adcoderanking.GetStatsData;
import com.velnodex.healthyfamilyleader.net.alicloudpush.ManageLoginOut;
import com.velnodex.healthyfamilyleader.net.contact.GetNewsLetterBook;
import com.velnodex.healthyfamilyleader.net.orgranking.GetOrgRankingFacadeFactory;
import com.velnodex.healthyfamilyleader.net.progress.GetProgressAdcodesFacade;
import com.velnodex.healthyfamilyleader.net.turnaround.GenerateSnapshot;
import com.velnodex.healthyfamilyleader.net.turnaround.GetInterviewList;
import com.velnodex.healthyfamilyleader.net.turnaround.GetSnapshotData;
import com.velnodex.healthyfamilyleader.net.turnaround.SendTurnAroundFacade;
import com.velnodex.healthyfamilyleader.utils.SecurityUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServers;
import stm.Client;

/** The app's requests (net/ and its facades, stm.Client) against the stand-in servers, as the province account. */
@RunWith(RobolectricTestRunner.class)
public class StandInNetTest {
    private final StandInServers servers = new StandInServers();
    /**
     * Taken when the test instance is made, before setUp changes anything, so tearDown can restore
     * each property the servers set.
     */
    private final Properties before = (Properties) System.getProperties().clone();
    private final MeModel me = ModelFactory.getInstance(MeModel.class);
    private String result;

    @Before
    public void setUp() throws IOException {
        servers.start(0, 0);
        // The servers' properties override the run's own for this test only; tearDown puts the
        // earlier values back key by key.
        System.getProperties().putAll(servers.properties());
        API.setBaseUrl(servers.properties().get("hfl.api.base"));   // API may have read the property in an earlier test
        API.clear401();
        // net/Login is not in the build yet: log in with a plain POST and fill MeModel as Login does
        HttpURLConnection c = (HttpURLConnection) new URL(servers.properties().get("hfl.api.base") + "ManageLogin").openConnection();
        c.setDoOutput(true);
        // The password goes out as its MD5 digest. The reply's token, uid, adcode and level are
        // copied into MeModel below, so later requests carry the token and facades see the
        // account's area and level.
        c.getOutputStream().write(("{\"account\":\"gdwjw\",\"password\":\"" + SecurityUtil.md5("123456") + "\"}").getBytes(StandardCharsets.UTF_8));
        JsonObject r = new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        me.setToken(r.get("token").getAsString());
        me.setUid(r.get("uid").getAsString());
        me.setAdcode(r.get("adcode").getAsString());
        me.setLevel(r.get("level").getAsString());
    }

    @After
    public void tearDown() {
        servers.stop();
        // Drops a handler a test may have installed, as afterLogoutTheTokenExpires does, so it
        // doesn't outlive the test.
        API.setErrorCodeDefaultHandler(() -> { });
        for (String key : servers.properties().keySet()) {   // later tests' apps talk to the run's servers again
            System.setProperty(key, before.getProperty(key));
        }
        API.setBaseUrl(before.getProperty("hfl.api.base"));
    }

    private API.Callback callback() {
        // Clearing result before each request keeps waitFor from stopping on the previous
        // request's outcome.
        result = null;
        return new API.Callback() {
            @Override
            public void onSuccess() {
                result = "ok";
            }

            @Override
            public void onFailed(String errMsg) {
                result = errMsg;
            }
        };
    }

    private void waitFor(BooleanSupplier done) {
        // About ten seconds at most: each round runs what is queued on the main looper, then
        // sleeps so work on other threads can progress.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails here with "timed out" instead of letting the next assertions fail on a stale
        // state.
        assertTrue("timed out", done.getAsBoolean());
    }

    private void send(API api) {
        api.sendRequest(callback());
        waitFor(() -> result != null);
    }

    private static ArrayList<String> list(String... s) {
        // A mutable ArrayList, the type the request constructors take.
        return new ArrayList<>(Arrays.asList(s));
    }

    @Test
    public void progressAdcodesAreMyNodeAndItsChildren() {
        ProgressAdcodeListModel model = ModelFactory.getInstance(ProgressAdcodeListModel.class);
        new GetProgressAdcodesFacade().get();
        // get() gives no callback, so the wait is on the model's item count: the account's own
        // node and two children. The names are then compared as sets, since their order is not
        // checked.
        waitFor(() -> model.getOrgItems().size() == 3);
        List<String> names = new ArrayList<>();
        for (GetOrgTreeNodes.Response.Item item : model.getOrgItems()) names.add(item.name);
        assertEquals(new HashSet<>(Arrays.asList("广东省", "广州市", "深圳市")), new HashSet<>(names));
    }

    @Test
    public void statsOfADayAndTheNextGiveTheDaysIncrement() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // 86400000 ms is one day, so tomorrow is the next date in the same yyyyMMdd form the
        // request uses.
        String today = f.format(System.currentTimeMillis()), tomorrow = f.format(System.currentTimeMillis() + 86400000L);
        GetStatsData stats = new GetStatsData(new GetStatsData.Request(list("86440106"), list("QuanRenQun"), list(today, tomorrow)));
        send(stats);
        assertEquals("ok", result);
        assertEquals(2, stats.getStats().size());
        GetStatsData.Response.Stat first = stats.getStats().get(0), second = stats.getStats().get(1);
        assertEquals(Arrays.asList(today, tomorrow), Arrays.asList(first.date, second.date));
        // The later date must report a larger value than the earlier one.
        assertTrue(second.value > first.value);
    }

    @Test
    public void sameLevelRankingRanksMyProvinceAmongTheProvinces() {
        AbstractGetAdcodeRankingFacade facade = GetRankingFacadeFactory.createGetSameLevelFacade();
        facade.getRankingFacade(new GetStatsData.Request(list("QuanRenQun"), list()), callback());
        waitFor(() -> result != null);
        assertEquals("ok", result);
        Ranking ranking = facade.getRanking();
        // Two ranked items, with the account's own province 86440000 among them and a positive
        // proportion.
        assertEquals(2, ranking.getRankingItems().size());
        assertEquals("86440000", ranking.getMyRankingItem().getId());
        assertTrue(ranking.getMyRankingItem().getProportion() > 0);
    }

    @Test
    public void orgRankingOfAnAreaWithoutOrgsIsNotEffective() {
        me.setAdcode("86110108");   // 海淀区: no orgs in data.json
        GetOrgRankingFacadeFactory.createGetOrgRankingFacade("全人群签约").getOrgRankingFacade(callback());
        waitFor(() -> result != null);
        assertEquals("data not effective", result);
    }

    @Test
    public void interviewListHasTheChildAreas() {
        GetInterviewList list = new GetInterviewList(new GetInterviewList.Request(1));
        send(list);
        assertEquals("ok", result);
        List<String> names = new ArrayList<>();
        for (GetInterviewList.Response.Item item : list.getResponse().data) names.add(item.name);
        Collections.sort(names);
        assertEquals(Arrays.asList("广州市", "深圳市"), names);
        // The first item's isSelected is expected to be 0.
        assertEquals(0, list.getResponse().data.get(0).isSelected);
    }

    @Test
    public void aSnapshotReadsBackAndLosesEffectOnceANewerOneIsMade() {
        // A type 2 snapshot; the id from getSpsId is what GetSnapshotData then asks for.
        GenerateSnapshot first = new GenerateSnapshot(new GenerateSnapshot.Request(2));
        send(first);
        GetSnapshotData data = new GetSnapshotData(new GetSnapshotData.Request(first.getSpsId()));
        send(data);
        assertEquals("ok", result);
        assertEquals(2, data.getResponse().type);
        assertEquals("1", data.getResponse().level);
        assertEquals(2, data.getResponse().data.size());
        // Status 1 while this is the newest snapshot; after a second GenerateSnapshot of the same
        // type, the same request object is sent again and must report 2.
        assertEquals(1, data.getResponse().status);
        send(new GenerateSnapshot(new GenerateSnapshot.Request(2)));
        send(data);
        assertEquals(2, data.getResponse().status);
    }

    @Test
    public void addressBookCachesTheContacts() {
        GetNewsLetterBook book = new GetNewsLetterBook();
        send(book);
        assertEquals("ok", result);
        assertTrue(book.getItems().size() > 1);
        // Besides returning the items, the request is expected to store each contact in
        // UserInfoModel by uid, here u_gz.
        assertEquals("广州市卫生健康委", ModelFactory.getInstance(UserInfoModel.class).get("u_gz", UserInfoModel.Item.class).name);
    }

    @Test
    public void afterLogoutTheTokenExpires() {
        final boolean[] expired = {false};
        API.setErrorCodeDefaultHandler(() -> expired[0] = true);
        // After logout succeeds, the next request must fail with the expiry message, call the
        // handler set above and leave MeModel's token empty.
        send(new ManageLoginOut(new ManageLoginOut.Request()));
        assertEquals("ok", result);
        send(new GetOrgTreeNodes(new GetOrgTreeNodes.Request("86")));
        assertEquals("token is expire", result);
        assertTrue(expired[0]);
        assertEquals("", me.getToken());
    }

    @Test
    public void aReminderReachesATeamMemberThroughTheChatClient() {
        final Client client = new Client();
        final List<String> pushes = new ArrayList<>();
        // An empty async event handler; the waits below call client.pump() on every poll instead.
        client.setAsyncEventHandler(() -> { });
        // Every push the chat server sends this client is decoded as UTF-8 and kept.
        client.setDelegate(content -> pushes.add(new String(content, StandardCharsets.UTF_8)));
        client.setConnectHostAndPort("127.0.0.1", servers.getChatPort(), new Client.NetCallback() {
            @Override
            public void onSuccess() { }

            @Override
            public void onFailed(String err) { }
        });
        // Logs the client in as u_gz, the user the address book names 广州市卫生健康委; para is a JSON
        // string nested inside JSON, hence the double escaping.
        String login = chat(client, "/AutoLogin", "{\"para\":\"{\\\"userid\\\":\\\"u_gz\\\"}\"}");
        String token = new JsonParser().parse(login).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();

        SendTurnAroundFacade facade = new SendTurnAroundFacade();
        // Sends the reminder to 86440100; the wait needs both the callback's result and at least
        // one push, pumping the client on each poll.
        facade.sendTurnAround("全人群签约", list("86440100"), "请加快签约进度", callback());
        waitFor(() -> { client.pump(); return result != null && !pushes.isEmpty(); });
        assertEquals("ok", result);
        // The first push must mention the chat id the facade produced.
        assertTrue(pushes.get(0).contains(facade.getCharId()));

        // Fetches new messages with the token from AutoLogin and an empty currentlastid; the reply
        // must hold the reminder's chat id and a message of type "13".
        String news = chat(client, "/GetNewMessage", "{\"app_token\":\"" + token + "\",\"para\":\"{\\\"currentlastid\\\":\\\"\\\"}\"}");
        assertTrue(news.contains("\"chat_id\":\"" + facade.getCharId() + "\""));
        assertTrue(news.contains("\"type\":\"13\""));
    }

    /** One request through stm.Client; the reply text. */
    private String chat(Client client, String api, String body) {
        // A one-element array, so the anonymous callback can set the reply.
        final String[] reply = {null};
        client.addRequest(body.getBytes(StandardCharsets.UTF_8), Collections.singletonMap("api", api), new Client.RequestCallback() {
            @Override
            public void onSuccess(byte[] content) {
                reply[0] = new String(content, StandardCharsets.UTF_8);
            }

            @Override
            public void onFailed(String err) {
                // A failure also sets the reply, prefixed with "failed: ", so the wait ends and
                // the caller sees the error text.
                reply[0] = "failed: " + err;
            }

            @Override
            public void onComplete() { }
        });
        // Each poll calls client.pump() before checking, as the reminder test does, and the wait
        // still fails after about ten seconds.
        waitFor(() -> { client.pump(); return reply[0] != null; });
        return reply[0];
    }
}
