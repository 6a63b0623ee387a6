/*
 * A caller sets the handler, delegate and host, queues work with addRequest and runs the results
 * with pump. Three threads share the work: the connection thread runs connectLoop and reads each
 * socket itself, while a writer thread started per socket drains outbox. The writer moves each
 * request into sent before writing it, and the reader takes it back out when its reply arrives.
 * When reading stops, the loop closes the socket, stops and joins the writer, and then fails
 * whatever is left in sent. Every callback reaches the caller only through the events queue.
 */
package stm;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * TCP client. Every frame, both ways, is a 4-byte big-endian length N and then N bytes of one
 * DefaultContentProtocol message. Request ids start at 1; a server frame with id 0 is a push.
 * Its own threads only queue events and call AsyncEventHandler.onFire(); every callback runs
 * inside pump(). Requests not yet written wait for the connection; requests written on a
 * connection that is lost fail (onFailed, onComplete). After a loss or a failed connect it
 * reconnects by itself after RECONNECT_DELAY_MS.
 */
public class Client {
    /**
     * For each added request, exactly one of onSuccess or onFailed runs, then onComplete, all from
     * pump().
     */
    public interface RequestCallback {
        void onSuccess(byte[] content);
        void onFailed(String err);
        void onComplete();
    }

    /**
     * Called on whichever thread posted the event (the caller's or the connection thread), so it
     * may run on neither the caller's thread nor the same thread twice in a row; events wait in
     * the queue until pump() runs.
     */
    public interface AsyncEventHandler {
        void onFire();
    }

    /**
     * Receives frames whose id is 0; while no delegate is set such frames are dropped.
     */
    public interface Delegate {
        void onPush(byte[] content);
    }

    /**
     * onSuccess follows each successful connect; onFailed follows each failed connect and each
     * lost connection.
     */
    public interface NetCallback {
        void onSuccess();
        void onFailed(String err);
    }

    private static final long RECONNECT_DELAY_MS = 2000;
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static class Request {
        final long id;
        final byte[] frame;
        final RequestCallback callback;

        Request(long id, byte[] frame, RequestCallback callback) {
            this.id = id;
            this.frame = frame;
            this.callback = callback;
        }
    }

    private final ContentProtocol protocol = new DefaultContentProtocol();
    /**
     * Starting at 1 keeps id 0 free for pushes.
     */
    private final AtomicLong nextId = new AtomicLong(1);
    // requests waiting to be written
    private final BlockingQueue<Request> outbox = new LinkedBlockingQueue<>();
    // requests written on the current connection and not yet answered
    private final Map<Long, Request> sent = new ConcurrentHashMap<>();
    // callbacks waiting for pump()
    private final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<>();

    private volatile AsyncEventHandler asyncEventHandler;
    private volatile Delegate delegate;
    private volatile NetCallback netCallback;
    private volatile String host;
    private volatile int port;
    private Thread connectionThread;

    public void setAsyncEventHandler(AsyncEventHandler handler) {
        asyncEventHandler = handler;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Starts the connection thread on the first call; later calls only change where it connects next. */
    public synchronized void setConnectHostAndPort(String host, int port, NetCallback callback) {
        // host and port are read at each connect, so a change applies to the next attempt, not the
        // open socket. The callback is read when the queued result runs in pump(), so results not
        // yet pumped go to the new one.
        this.host = host;
        this.port = port;
        this.netCallback = callback;
        if (connectionThread == null) {
            connectionThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    connectLoop();
                }
            }, "stm-connection");
            // A daemon thread does not keep the JVM alive on exit.
            connectionThread.setDaemon(true);
            connectionThread.start();
        }
    }

    public void addRequest(byte[] body, Map<String, String> headers, final RequestCallback callback) {
        // The id is used up even when the build fails, so ids can skip numbers.
        long id = nextId.getAndIncrement();
        byte[] frame = protocol.build(body, headers, id);
        if (frame == null) {
            // a header key or value longer than 255 bytes
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed("header too long");
                    callback.onComplete();
                }
            });
            return;
        }
        // Queued whatever the connection state; the writer of the next live connection takes it.
        outbox.add(new Request(id, frame, callback));
    }

    /** Runs every queued callback on the calling thread. */
    public void pump() {
        Runnable event;
        // Events posted while earlier ones run are also drained before this returns.
        while ((event = events.poll()) != null)
            event.run();
    }

    private void post(Runnable event) {
        events.add(event);
        // Read once into a local, since the volatile field may change between the check and the
        // call.
        AsyncEventHandler handler = asyncEventHandler;
        if (handler != null)
            handler.onFire();
    }

    private void postNetResult(final String err) {
        post(new Runnable() {
            @Override
            public void run() {
                NetCallback callback = netCallback;
                if (callback == null)
                    return;
                if (err == null)
                    callback.onSuccess();
                else
                    callback.onFailed(err);
            }
        });
    }

    private void connectLoop() {
        while (true) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
            } catch (IOException e) {
                closeQuietly(socket);
                postNetResult("connect failed: " + e.getMessage());
                sleepBeforeReconnect();
                continue;
            }
            postNetResult(null);
            // The writer starts only after the connect result is queued.
            Thread writer = startWriter(socket);
            // Blocks this thread until the socket errors, closes or sends a bad length.
            String err = readLoop(socket);
            // Closing first unblocks a writer stuck in write(); the interrupt wakes one waiting in
            // take(). Joining before failSent means the writer puts nothing more into sent after
            // it is emptied.
            closeQuietly(socket);
            writer.interrupt();
            try {
                writer.join();
            } catch (InterruptedException e) {
                return;
            }
            // Failures are queued before the network result, so pump() runs them in that order.
            failSent(err);
            postNetResult(err);
            sleepBeforeReconnect();
        }
    }

    private Thread startWriter(final Socket socket) {
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = socket.getOutputStream();
                    while (true) {
                        // Requests still in outbox when the writer stops stay there for the next
                        // connection.
                        Request request = outbox.take();
                        // registered before writing so that a fast reply finds it
                        sent.put(request.id, request);
                        int n = request.frame.length;
                        byte[] buf = new byte[4 + n];
                        // Example: a 300-byte frame gets the header 00 00 01 2C.
                        buf[0] = (byte) (n >>> 24);
                        buf[1] = (byte) (n >>> 16);
                        buf[2] = (byte) (n >>> 8);
                        buf[3] = (byte) n;
                        System.arraycopy(request.frame, 0, buf, 4, n);
                        // Header and body go out in one write.
                        out.write(buf);
                        out.flush();
                    }
                } catch (IOException e) {
                    // the reader sees the closed socket and ends the connection
                    closeQuietly(socket);
                } catch (InterruptedException e) {
                    // connection over
                }
            }
        }, "stm-writer");
        writer.setDaemon(true);
        writer.start();
        return writer;
    }

    /** Reads frames until the connection ends; returns why it ended. */
    private String readLoop(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                // End of stream throws EOFException, an IOException, so it is reported as
                // "connection lost".
                int n = in.readInt();
                // Lengths below 5, negative ones included, end the connection with this reason.
                if (n < 5)
                    return "bad frame length " + n;
                byte[] raw = new byte[n];
                in.readFully(raw);
                dispatch(protocol.parse(raw));
            }
        } catch (IOException e) {
            return "connection lost";
        }
    }

    private void dispatch(final Response response) {
        if (response.reqID == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    Delegate d = delegate;
                    if (d != null)
                        d.onPush(response.data);
                }
            });
            return;
        }
        // Removing the entry lets each reply complete its request once; replies with an unknown or
        // already answered id are dropped.
        final Request request = sent.remove(response.reqID);
        if (request == null)
            return;
        post(new Runnable() {
            @Override
            public void run() {
                if (response.status == Response.Status.Success)
                    request.callback.onSuccess(response.data);
                else
                    request.callback.onFailed(response.data == null ? "" : new String(response.data, UTF8));
                request.callback.onComplete();
            }
        });
    }

    private void failSent(final String err) {
        // By now neither the writer nor the reader touches sent, so this empties it; the null
        // check skips an id already removed.
        for (Long id : sent.keySet()) {
            final Request request = sent.remove(id);
            if (request == null)
                continue;
            post(new Runnable() {
                @Override
                public void run() {
                    request.callback.onFailed(err);
                    request.callback.onComplete();
                }
            });
        }
    }

    private void sleepBeforeReconnect() {
        try {
            Thread.sleep(RECONNECT_DELAY_MS);
        } catch (InterruptedException e) {
            // nothing interrupts this thread
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
