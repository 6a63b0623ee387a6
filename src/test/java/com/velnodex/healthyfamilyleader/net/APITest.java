/*
 * Runs a GetOrgTreeNodes request through API against an HttpServer on a free local port whose
 * handler always answers HTTP 200 with the body the test chose, so only the JSON's code field, or
 * a body that is not JSON, decides the outcome. setUp points API at that server, installs an
 * expiry handler that records being called and gives MeModel the token "t1". send then drives the
 * main looper until the callback reports.
 */
package com.velnodex.healthyfamilyleader.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.velnodex.healthyfamilyleader.model.MeModel;
import com.velnodex.healthyfamilyleader.model.ModelFactory;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A request through API against a local HTTP server that answers with the code a test sets. */
@RunWith(RobolectricTestRunner.class)
public class APITest {
    private HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile.
     */
    private volatile String reply;
    private String result;
    private boolean expired;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/API/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        API.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/API/");
        API.setErrorCodeDefaultHandler(() -> expired = true);
        API.clear401();
        ModelFactory.getInstance(MeModel.class).setToken("t1");
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Puts back the base URL from the hfl.api.base system property, so later tests don't reach
        // the stopped server.
        API.setBaseUrl(System.getProperty("hfl.api.base"));
    }

    private GetOrgTreeNodes send(String json) {
        reply = json;
        GetOrgTreeNodes api = new GetOrgTreeNodes(new GetOrgTreeNodes.Request("86"));
        api.sendRequest(new API.Callback() {
            @Override
            public void onSuccess() {
                result = "ok";
            }

            @Override
            public void onFailed(String errMsg) {
                result = errMsg;
            }
        });
        // Up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds, so
        // anything API posts to the main looper runs; the loop ends early once a callback has set
        // result.
        for (int i = 0; i < 1000 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return api;
    }

    @Test
    public void successParsesTheReply() {
        GetOrgTreeNodes api = send("{\"code\":200,\"msg\":\"ok\",\"items\":[{\"name\":\"北京市\",\"adcode\":\"86110000\"},"
                + "{\"name\":\"香港\",\"adcode\":\"86810000\"}]}");
        assertEquals("ok", result);
        // The reply holds two items, but only the one for 86110000 is expected in the map.
        assertEquals(1, api.getAdcodeToItem().size());
        assertEquals("北京市", api.getAdcodeToItem().get("86110000").name);
    }

    @Test
    public void a401WithTheCurrentTokenClearsItAndCallsTheHandler() {
        send("{\"code\":401,\"msg\":\"token invalid\"}");
        // The 401 arrives while MeModel still holds "t1", and the request fails with this fixed
        // message rather than the server's msg.
        assertEquals("token is expire", result);
        assertTrue(expired);
        assertEquals("", ModelFactory.getInstance(MeModel.class).getToken());
    }

    @Test
    public void anotherCodeFailsWithTheServersMessage() {
        send("{\"code\":500,\"msg\":\"服务器错误\"}");
        assertEquals("服务器错误", result);
    }

    @Test
    public void aReplyThatIsNotJsonFails() {
        send("<html><body>502 Bad Gateway</body></html>");
        // A body that is not JSON ends in this fixed message.
        assertEquals("responseDataIsError", result);
    }
}
