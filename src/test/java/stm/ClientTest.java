/*
 * Tests Client against a loopback ServerSocket that plays the server. Every frame is a 4-byte
 * big-endian length followed by bytes that DefaultContentProtocol parses and builds. Callbacks are
 * not run directly: the async handler releases a semaphore and the test calls client.pump() on its
 * own thread, which is where the callbacks append to the log. Each test compares the whole ordered
 * log, so it checks the order of connect, reply, failure, complete and push events as well as
 * their text.
 */
package stm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ClientTest {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final DefaultContentProtocol protocol = new DefaultContentProtocol();
    /**
     * Counts onFire calls; each permit lets pumpUntil call pump once.
     */
    private final Semaphore fired = new Semaphore(0);
    /**
     * Not synchronized; it is written by callbacks during pump on the test thread.
     */
    private final List<String> log = new ArrayList<>();
    private ServerSocket server;
    private Socket peer;
    private Client client;

    @Before
    public void setUp() throws IOException {
        // Port 0 picks a free port; a backlog of 1 suffices because one client connects at a time.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        client = new Client();
        client.setAsyncEventHandler(new Client.AsyncEventHandler() {
            @Override
            public void onFire() {
                fired.release();
            }
        });
        client.setDelegate(new Client.Delegate() {
            @Override
            public void onPush(byte[] content) {
                log.add("push:" + new String(content, UTF8));
            }
        });
    }

    @After
    public void tearDown() throws IOException {
        peer.close();
        server.close();
    }

    private void connect() throws IOException {
        // Starts the client's connect; accept below blocks until it arrives.
        client.setConnectHostAndPort("127.0.0.1", server.getLocalPort(), new Client.NetCallback() {
            @Override
            public void onSuccess() {
                log.add("connected");
            }

            @Override
            public void onFailed(String err) {
                log.add("net failed");
            }
        });
        peer = server.accept();
        // A 5 s read timeout makes a frame that never comes fail the test instead of hanging it.
        peer.setSoTimeout(5000);
    }

    private Client.RequestCallback callback(final String name) {
        return new Client.RequestCallback() {
            @Override
            public void onSuccess(byte[] content) {
                log.add(name + ":" + new String(content, UTF8));
            }

            @Override
            public void onFailed(String err) {
                log.add(name + " failed:" + err);
            }

            @Override
            public void onComplete() {
                log.add(name + " complete");
            }
        };
    }

    private Response readRequest() throws IOException {
        DataInputStream in = new DataInputStream(peer.getInputStream());
        byte[] raw = new byte[in.readInt()];
        in.readFully(raw);
        return protocol.parse(raw); // with no headers, data is the body
    }

    private void send(byte[] message) throws IOException {
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        out.writeInt(message.length);
        out.write(message);
        out.flush();
    }

    /** Pumps on this thread until the log holds the expected entries. */
    private void pumpUntil(String... expected) throws InterruptedException {
        while (log.size() < expected.length) {
            assertTrue("no event in time, log " + log, fired.tryAcquire(5, TimeUnit.SECONDS));
            client.pump();
        }
        assertEquals(Arrays.asList(expected), log);
    }

    @Test
    public void repliesAreMatchedToTheirRequests() throws Exception {
        connect();
        client.addRequest("a".getBytes(UTF8), null, callback("a"));
        client.addRequest("b".getBytes(UTF8), null, callback("b"));
        Response first = readRequest();
        Response second = readRequest();
        assertEquals("a", new String(first.data, UTF8));
        // Replies go back in reverse order. The expected log has b before a, so replies are
        // matched by reqID rather than by arrival order.
        send(protocol.build("B".getBytes(UTF8), null, second.reqID));
        send(protocol.build("A".getBytes(UTF8), null, first.reqID));
        pumpUntil("connected", "b:B", "b complete", "a:A", "a complete");
    }

    @Test
    public void failedFrameCallsOnFailedThenOnComplete() throws Exception {
        connect();
        client.addRequest("x".getBytes(UTF8), null, callback("x"));
        // A failed frame carrying the request's id gives onFailed with its text, followed by
        // onComplete.
        send(protocol.buildFailedMessage("no such api", readRequest().reqID));
        pumpUntil("connected", "x failed:no such api", "x complete");
    }

    @Test
    public void frameWithIdZeroIsAPush() throws Exception {
        connect();
        // reqID 0 is delivered to Delegate.onPush, not to any request callback.
        send(protocol.build("new message".getBytes(UTF8), null, 0));
        pumpUntil("connected", "push:new message");
    }

    @Test
    public void requestQueuedBeforeConnectIsSentOnceConnected() throws Exception {
        client.addRequest("early".getBytes(UTF8), null, callback("early"));
        connect();
        Response request = readRequest();
        // The queued request is the first one sent, with reqID 1, even though it was added before
        // connecting.
        assertEquals(1, request.reqID);
        assertEquals("early", new String(request.data, UTF8));
        send(protocol.build("ok".getBytes(UTF8), null, request.reqID));
        pumpUntil("connected", "early:ok", "early complete");
    }

    @Test
    public void lossFailsTheSentRequestAndReconnects() throws Exception {
        connect();
        client.addRequest("y".getBytes(UTF8), null, callback("y"));
        readRequest();
        // Closing the accepted socket makes the client lose the connection. The in-flight request
        // fails with "connection lost", then completes, then the NetCallback gets onFailed.
        peer.close();
        pumpUntil("connected", "y failed:connection lost", "y complete", "net failed");
        // Waits for the client's reconnect. The log then grows by a second "connected", and the
        // earlier entries are kept.
        peer = server.accept(); // after the reconnect delay
        pumpUntil("connected", "y failed:connection lost", "y complete", "net failed", "connected");
    }
}
