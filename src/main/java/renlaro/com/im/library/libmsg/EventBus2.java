package renlaro.com.im.library.libmsg;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import renlaro.com.im.library.libmsg.dispatch.Dispatcher;
import renlaro.com.im.library.libmsg.dispatch.DirectDispatcher;
import renlaro.com.im.library.libmsg.dispatch.HandlerDispatcher;
import renlaro.com.im.library.libmsg.dispatch.ScheduledDispatcher;
import renlaro.com.im.library.libmsg.hierarchy.HierarchyResolver;
import renlaro.com.im.library.libmsg.hierarchy.TypeHierarchy;

/**
 * Message bus of the library. A message is a code with data; it reaches every registered method
 * annotated {@code @Subscribe2(priority = code)} whose one parameter accepts the data, on the
 * thread its {@link MessageThreadMode} names (MAIN: the main looper, POST: the posting thread,
 * ASYNC: a background thread). Without data, {@link UMessage#NULL_DATA} is delivered, which only
 * an Object parameter accepts. Subscribers are held weakly.
 *
 * <p>The posting chains the callers use all mean "post this code with this data", e.g.
 * {@code EventBus2.create().setCode(1005).setData(ids).post()}.
 */
public class EventBus2 {

    private static final EventBus2 instance = new EventBus2();

    /** Subscriptions by message key: code plus parameter class. */
    private final Map<UMessage, List<MessageSubscription>> subscriptions = new ConcurrentHashMap<>();
    private final TypeHierarchy hierarchy = new HierarchyResolver();
    private final Dispatcher mainDispatcher = new HandlerDispatcher();
    private final Dispatcher postDispatcher = new DirectDispatcher();
    private final Dispatcher asyncDispatcher = new ScheduledDispatcher();

    public static EventBus2 getInstance() {
        return instance;
    }

    public static EventBus2 getDefault() {
        return getInstance();
    }

    /**
     * Subscribes every @Subscribe2 method of the object's class and its superclasses. Methods
     * must take exactly one parameter. Registering the same object again adds nothing.
     */
    public void register(Object subscriber) {
        for (Class<?> clazz = subscriber.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                Subscribe2 annotation = method.getAnnotation(Subscribe2.class);
                if (annotation == null || method.getParameterTypes().length != 1) {
                    continue;
                }
                UMessage key = new UMessage(annotation.priority(), method.getParameterTypes()[0]);
                MessageSubscription subscription = new MessageSubscription(key,
                        new WeakReference<Object>(subscriber), method, annotation.threadMode());
                List<MessageSubscription> list;
                synchronized (subscriptions) {
                    list = subscriptions.get(key);
                    if (list == null) {
                        list = new CopyOnWriteArrayList<>();
                        subscriptions.put(key, list);
                    }
                }
                if (!list.contains(subscription)) {
                    list.add(subscription);
                }
            }
        }
    }

    /**
     * Removes the object's subscriptions, and those whose subscriber has been collected.
     */
    public void unregister(Object subscriber) {
        for (List<MessageSubscription> list : subscriptions.values()) {
            for (MessageSubscription subscription : list) {
                Object target = subscription.getSubscriber();
                if (target == null || target == subscriber) {
                    subscription.clearQueue();
                    list.remove(subscription);
                }
            }
        }
    }

    /**
     * Sends data under code to the subscribers of that code whose parameter type is the data's
     * class, one of its superclasses or one of its interfaces.
     */
    public void post(int code, Object data) {
        UMessage message = new UMessage(code, UMessage.NULL_DATA.getClass());
        if (data != UMessage.NULL_DATA) {
            message.setData(data);
        }
        synchronized (this) {
            for (UMessage type : hierarchy.resolve(message)) {
                List<MessageSubscription> list = subscriptions.get(type);
                if (list == null) {
                    continue;
                }
                for (MessageSubscription subscription : list) {
                    subscription.enqueue(message);
                    dispatcherFor(subscription.getThreadMode()).dispatch(subscription);
                }
            }
        }
    }

    private Dispatcher dispatcherFor(MessageThreadMode mode) {
        switch (mode) {
            case POST:
                return postDispatcher;
            case ASYNC:
                return asyncDispatcher;
            default:
                return mainDispatcher;
        }
    }

    // ---- posting chains ----

    public static Builder create() {
        return new Builder(instance);
    }

    public static Builder postBuilder() {
        return create();
    }

    public static Builder newEvent() {
        return create();
    }

    public static Builder obtain() {
        return create();
    }

    public static Builder newMessage() {
        return create();
    }

    public Builder code(int code) {
        return new Builder(this).setCode(code);
    }

    public Builder setCode(int code) {
        return code(code);
    }

    /**
     * One message being put together: a code (also called type or what) and its data (also called
     * content), sent by post() or send().
     */
    public static class Builder {
        private final EventBus2 bus;
        private int code = -1;
        private Object data = UMessage.NULL_DATA;

        Builder(EventBus2 bus) {
            this.bus = bus;
        }

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setType(int type) {
            return setCode(type);
        }

        public Builder setWhat(int what) {
            return setCode(what);
        }

        public Builder withType(int type) {
            return setCode(type);
        }

        public Builder type(int type) {
            return setCode(type);
        }

        public Builder setData(Object data) {
            this.data = data;
            return this;
        }

        public Builder setContent(Object content) {
            return setData(content);
        }

        public Builder withData(Object data) {
            return setData(data);
        }

        public Builder content(Object content) {
            return setData(content);
        }

        public void post() {
            bus.post(code, data);
        }

        public void send() {
            post();
        }
    }
}
