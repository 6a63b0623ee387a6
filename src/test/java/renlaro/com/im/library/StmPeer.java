/*
 * Opens its own stm Client to the chat server named by the hfl.chat.host and hfl.chat.port system
 * properties, then logs in as the given uid through /AutoLogin and keeps the returned token for
 * later requests. Each call builds a body holding app_token and a para JSON string, queues it with
 * the api name in a header map, and polls until the reply arrives. Pushes come in through the
 * client's delegate and are added to a shared list that awaitPush watches. Both waits call pump on
 * every poll, so requests and pushes are worked through while the test waits.
 */
package renlaro.com.im.library;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnodex.healthyfamilyleader.AppDriver;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import stm.Client;

/**
 * Another member's device on the stand-in chat server: a second stm connection of its own, logged
 * in with /AutoLogin, that sends requests as that member and collects the pushes it gets.
 */
public final class StmPeer {
    public final String uid;
    public final String chatUserId;
    /**
     * A copy-on-write list, so the delegate can add to it while a test reads it. Nothing removes
     * entries, so once one push has come, awaitPush returns at once.
     */
    public final List<String> pushes = new CopyOnWriteArrayList<>();
    private final Client client = new Client();
    /**
     * Stays null until the login reply is read, so the /AutoLogin request itself goes out with a
     * null app_token.
     */
    private String token;

    public StmPeer(String uid) {
        this.uid = uid;
        client.setDelegate(content -> pushes.add(new String(content, StandardCharsets.UTF_8)));
        // Success and failure of the connect are ignored here; the login call below is what shows
        // whether the server answered.
        client.setConnectHostAndPort(System.getProperty("hfl.chat.host"), Integer.parseInt(System.getProperty("hfl.chat.port")),
                new Client.NetCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(String err) {
                    }
                });
        // The data object of the login reply gives the token that every later call sends, and the
        // member's chat user id. A reply without data fails here with a NullPointerException.
        JsonObject login = call("/AutoLogin", "userid", uid).getAsJsonObject("data");
        token = login.get("token").getAsString();
        chatUserId = login.get("chat_userid").getAsString();
    }

    /** The reply to api with a para of the given keys and values, as the library sends it. */
    public JsonObject call(String api, String... para) {
        JsonObject p = new JsonObject();
        // The arguments are read as key/value pairs. For example, call("/GetChatList", "is_close",
        // "0") gives the para {"is_close":"0"}. An odd count throws ArrayIndexOutOfBoundsException
        // on the last key.
        for (int i = 0; i < para.length; i += 2) {
            p.addProperty(para[i], para[i + 1]);
        }
        JsonObject body = new JsonObject();
        body.addProperty("app_token", token);
        // para goes out as a JSON string nested in the body, not as an object.
        body.addProperty("para", p.toString());
        final AtomicReference<String> reply = new AtomicReference<>();
        client.addRequest(body.toString().getBytes(StandardCharsets.UTF_8), Collections.singletonMap("api", api),
                new Client.RequestCallback() {
                    @Override
                    public void onSuccess(byte[] content) {
                        reply.set(new String(content, StandardCharsets.UTF_8));
                    }

                    @Override
                    public void onFailed(String err) {
                        // A failure becomes a reply with code -1, so the wait below ends and the
                        // caller can parse it like any other reply.
                        reply.set("{\"code\":-1,\"msg\":\"" + err + "\"}");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // Each poll pumps the client, so the queued request is sent and its reply delivered.
        AppDriver.waitFor(() -> {
            client.pump();
            return reply.get() != null;
        });
        return new JsonParser().parse(reply.get()).getAsJsonObject();
    }

    /** Waits for a push to this member. */
    public void awaitPush() {
        AppDriver.waitFor(() -> {
            client.pump();
            return !pushes.isEmpty();
        });
    }
}
