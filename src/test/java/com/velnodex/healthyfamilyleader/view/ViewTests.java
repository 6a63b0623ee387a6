package com.velnodex.healthyfamilyleader.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnodex.healthyfamilyleader.AppDriver;
import com.velnodex.healthyfamilyleader.R;
import com.velnodex.healthyfamilyleader.net.API;
import com.velnodex.healthyfamilyleader.net.Login;
import com.velnodex.healthyfamilyleader.net.turnaround.SendTurnAroundFacade;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** What the screen tests of this package read off the screens. */
final class ViewTests {
    private ViewTests() {
    }

    /**
     * As AppDriver.waitFor, with the main looper's clock moved on 100 ms a step, for what the app
     * posts with a delay (the chat library's debounced sync, dialogs that close themselves).
     */
    static void waitLonger(BooleanSupplier condition) {
        AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * A tap once the view's window is up (ButterKnife's click listener posts its re-enabling to
     * the view: on a window not yet attached that would never run, and all later clicks of the
     * process would be dropped).
     */
    static void tap(View view) {
        AppDriver.waitFor(() -> view.isAttachedToWindow());
        view.performClick();
        AppDriver.waitFor(() -> true);
    }

    /** API keeps its base URL and 401 state in statics, which outlive other tests' apps. */
    static void resetApi() {
        API.setBaseUrl(System.getProperty("hfl.api.base"));
        API.clear401();
    }

    /** Logs in through net/Login (password 123456) as LoginPresenter does, for screens started by their intents. */
    static void signIn(String account) {
        succeed(callback -> new Login(new Login.Request(account, "123456")).sendRequest(callback));
    }

    /**
     * A reminder 天河区 sends 石牌街 (org_th1) about that population, as its turn-around sends one:
     * a snapshot, a chat of the two and a type-13 message linking to the snapshot; the chat's id.
     */
    static String reminderFromTianhe(String population) {
        signIn("thwjj");
        SendTurnAroundFacade reminder = new SendTurnAroundFacade();
        succeed(callback -> reminder.sendTurnAround(population, new ArrayList<>(Collections.singletonList("org_th1")), "请加快签约进度", callback));
        return reminder.getCharId();
    }

    /** Sends a request of the app with a callback and waits for its answer; fails with its message unless it succeeded. */
    static void succeed(Consumer<API.Callback> request) {
        final String[] result = {null};
        request.accept(new API.Callback() {
            @Override
            public void onSuccess() {
                result[0] = "ok";
            }

            @Override
            public void onFailed(String errMsg) {
                result[0] = errMsg;
            }
        });
        AppDriver.waitFor(() -> result[0] != null);
        if (!"ok".equals(result[0])) {
            throw new AssertionError("failed: " + result[0]);
        }
    }

    /** The fragment of that class the activity holds. */
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static void waitForText(View root, int id, String expected) {
        AppDriver.waitFor(() -> expected.equals(text(root, id)));
    }

    /** The lines of text a view draws. */
    static List<String> drawnText(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            lines.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return lines;
    }

    /**
     * The message tab, and a tap on the conversation rows until one opens the chat (the rows show
     * names, not ids); the chat's screen, once its list has loaded.
     */
    static Activity openChat(Activity main, String chatId) {
        AppDriver.click(main, R.id.rb_message);
        RecyclerView list = main.findViewById(R.id.rv_conversations);
        Activity[] chat = {null};
        waitLonger(() -> {
            for (View row : rows(list)) {
                View item = row.findViewById(R.id.rlyt_chatItem);
                if (item == null) continue;
                item.performClick();
                Intent intent = shadowOf(main).getNextStartedActivity();
                if (intent != null && chatId.equals(intent.getStringExtra("extra_chat_id"))) {
                    chat[0] = AppDriver.start(intent);
                    return true;
                }
            }
            return false;
        });
        AppDriver.waitFor(() -> ((ListView) chat[0].findViewById(R.id.list)).getAdapter() != null);
        return chat[0];
    }

    /** The row views of a list, top to bottom, after laying it out tall enough for all of them. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The text of one view in each row of a list. */
    static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row, id));
        }
        return texts;
    }

    /**
     * The intent {@code from} started, handed to the running {@code target} (MainActivity is
     * singleTask and the app starts it with CLEAR_TOP | SINGLE_TOP): onNewIntent, as the system does.
     */
    static Intent deliverToRunning(Activity from, Activity target) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(target.getClass().getName())) {
            throw new AssertionError("started " + intent);
        }
        new Instrumentation().callActivityOnNewIntent(target, intent);
        AppDriver.waitFor(() -> true);
        return intent;
    }
}
