package renlaro.com.im.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.velnodex.healthyfamilyleader.AppDriver;
import com.velnodex.healthyfamilyleader.application.XMessageSDK;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import renlaro.com.im.library.activity.ChatActivity;
import renlaro.com.im.library.bean.db_bean.Message;
import renlaro.com.im.library.libmsg.EventBus2;
import renlaro.com.im.library.libmsg.Subscribe2;

/**
 * Drives the chat library as the app joins it (XMessageSDK.getInstance()): binds users and opens
 * chats the way the app does.
 */
public final class ChatDriver {
    private static final AtomicInteger next = new AtomicInteger();

    /** A user id no other test uses (the stand-in chat server keeps its state for the whole run). */
    public static String uid(String name) {
        return name + System.nanoTime() % 100000000 + "x" + next.incrementAndGet();
    }

    private static final Map<Activity, ActivityController<ChatActivity>> opened = new HashMap<>();

    /**
     * Binds uid and waits until its conversation list has been loaded (code 1005). Chats opened
     * before and not left are let go.
     */
    public static void bind(String uid) {
        opened.clear();
        ListLoaded loaded = new ListLoaded();
        EventBus2.getInstance().register(loaded);
        XMessageSDK.getInstance().bindUid(uid);
        AppDriver.waitFor(() -> loaded.done);
        EventBus2.getInstance().unregister(loaded);
    }

    /** Opens the chat as the app does (toConversationPage). */
    public static ChatActivity open(String chatId) {
        XMessageSDK.getInstance().toConversationPage(RuntimeEnvironment.getApplication(), chatId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        final ChatActivity chat = controller.get();
        opened.put(chat, controller);
        AppDriver.waitFor(() -> list(chat).getAdapter() != null);
        return chat;
    }

    /** The user leaves the chat screen (it is paused, stopped and destroyed). */
    public static void leave(ChatActivity chat) {
        opened.remove(chat).pause().stop().destroy();
    }

    /** Lets a frame pass (layout of new rows, short delays). */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static ListView list(ChatActivity chat) {
        return (ListView) chat.findViewById(R.id.list);
    }

    /** The last message the chat shows. */
    public static Message lastRow(ChatActivity chat) {
        ListView list = list(chat);
        int count = list.getAdapter().getCount();
        return count == 0 ? null : (Message) list.getAdapter().getItem(count - 1);
    }

    /**
     * Drags the view down from its top by the fingertip, as a pull to refresh, and lets the
     * spinner settle. Robolectric runs view animations without the view's onAnimationEnd, where
     * the spinner of SwipeRefreshLayout tells its listener, so that call is made here.
     */
    public static void pullDown(Activity activity, View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, at[1] + 10, 0));
        for (int y = 40; y <= 400; y += 30) {
            activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, at[1] + y, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, at[1] + 400, 0));
        try {
            Field circle = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
            circle.setAccessible(true);
            View spinner = (View) circle.get(view.getParent());
            Method end = spinner.getClass().getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(spinner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The read receipts (/readMsg) the stand-in chat server has recorded, each as its JSON text. It
     * answers them with no more than a code, so they are read from its memory: the servers run in
     * this JVM, started by the test listener outside Robolectric's class loader.
     */
    public static List<String> readReceipts() {
        try {
            Object chat = chatServer();
            List<String> receipts = new ArrayList<>();
            synchronized (chat) {
                for (Object receipt : (List<?>) field(chat.getClass(), chat, "readReceipts")) {
                    receipts.add(receipt.toString());
                }
            }
            return receipts;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The stand-in chat server loses the user's connections: it closes them when {@code close},
     * else it forgets whose they are (as a restarted server would), so it pushes nothing to them.
     */
    public static void loseConnections(String realUid, boolean close) {
        try {
            Object chat = chatServer();
            for (Object conn : (List<?>) field(chat.getClass(), chat, "conns")) {
                Object user = field(conn.getClass(), conn, "user");
                if (user != null && realUid.equals(field(user.getClass(), user, "realUid"))) {
                    if (close) {
                        ((Socket) field(conn.getClass(), conn, "socket")).close();
                    } else {
                        Field owner = conn.getClass().getDeclaredField("user");
                        owner.setAccessible(true);
                        owner.set(conn, null);
                    }
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new AssertionError(e);
        }
    }

    private static Object chatServer() throws ReflectiveOperationException {
        Class<?> listener = ClassLoader.getSystemClassLoader().loadClass("com.velnodex.healthyfamilyleader.StandInServersListener");
        Object servers = field(listener, null, "servers");
        return field(servers.getClass(), servers, "chat");
    }

    private static Object field(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static final class ListLoaded {
        volatile boolean done;

        @Subscribe2(priority = 1005)
        private void onListChanged(String chatIds) {
            done = true;
        }
    }
}
