/*
 * Posts code 1005 with a list of chat ids and checks how it is delivered. Nothing arrives at post
 * time. After the main looper is idled, the list has arrived once, on the main looper's thread, at
 * the method whose priority is 1005. The method with priority 1008 received nothing.
 */
package renlaro.com.im.library.libmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventBus2Test {

    static class Subscriber {
        final List<Object> chatIds = new ArrayList<>();
        final List<Object> closes = new ArrayList<>();
        Thread thread;

        /**
         * Its priority value is the code this method answers to. The post of 1005 must reach it,
         * while onClose (1008) stays empty.
         */
        @Subscribe2(priority = 1005)
        private void onRefreshList(List<String> ids) {
            chatIds.add(ids);
            thread = Thread.currentThread();
        }

        @Subscribe2(priority = 1008)
        private void onClose(Object o) {
            closes.add(o);
        }
    }

    @Test
    public void deliversTheCodeToItsSubscriberOnTheMainLooperOnly() {
        Subscriber subscriber = new Subscriber();
        EventBus2.getDefault().register(subscriber);
        List<String> ids = Arrays.asList("c1", "c2");

        EventBus2.create().setCode(1005).setData(ids).post();
        // The post only queues the delivery, so the list is still empty until the looper is idled.
        assertTrue(subscriber.chatIds.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.<Object>asList(ids), subscriber.chatIds);
        assertEquals(Looper.getMainLooper().getThread(), subscriber.thread);
        assertTrue(subscriber.closes.isEmpty());
        // Unregistered, so that no subscriber from this test stays on the default bus.
        EventBus2.getDefault().unregister(subscriber);
    }
}
