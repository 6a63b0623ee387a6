/*
 * Routes events to observers by the event's class. addObserver files the observer's callback in
 * callbackMap under the event class and also records the class in events. events is a reverse
 * index that lets removeObserverAll drop one observer from every class. removeObserver and
 * removeObserverAll keep both maps in step and delete entries that become empty. post delivers
 * each event to every observer registered for its exact class, either through the stored callback
 * or through BindNCEventHelper.
 */
package com.velnodex.healthyfamilyleader.nc;

import com.dordenia.bindncevent.BindNCEventHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationCenter {
    /**
     * Created on the first getDefault call; the public constructor still allows separate
     * instances, each with its own registrations.
     */
    private static NotificationCenter default_ = null;

    public static NotificationCenter getDefault() {
        if (default_ == null) {
            default_ = new NotificationCenter();
        }

        return default_;
    }

    /**
     * Keyed first by event class, then by observer through its equals and hashCode; a null
     * callback marks delivery through the annotated method.
     */
    private Map<Class, Map<Object, Event.Callback>> callbackMap = new HashMap<>();
    private Map<Object, ArrayList<Class>> events = new HashMap<>();

    public NotificationCenter() {
    }

    public void post(Event event) {
        // The lookup uses the exact runtime class, so observers registered for a superclass of the
        // event are not called.
        Map<Object, Event.Callback> clk = callbackMap.get(event.getClass());
        if (clk != null) {
            // Looping over a copy lets a callback add or remove observers during dispatch without
            // disturbing this loop.
            for (Map.Entry<Object, Event.Callback> entry : new ArrayList<>(clk.entrySet())) {
                // Observers added without a callback are stored with null and get their
                // @BindNCEvent method instead.
                if (entry.getValue() != null) {
                    entry.getValue().onEvent(event, entry.getKey());
                } else {
                    BindNCEventHelper.postEventTo(event, entry.getKey());
                }
            }
        }
    }

    public <T extends Event, O> void addObserver(O observer, Class<T> event, Event.Callback<T, O> callback) {
        Map<Object, Event.Callback> clk = callbackMap.get(event);
        if (clk == null) {
            clk = new HashMap<>();
            callbackMap.put(event, clk);
        }

        // One callback per observer and class. Registering again replaces it, and the class is
        // listed only once for the observer.
        clk.put(observer, callback);

        ArrayList<Class> classes = events.get(observer);
        if (classes == null) {
            classes = new ArrayList<>();
            events.put(observer, classes);
        }

        if (!classes.contains(event)) {
            classes.add(event);
        }
    }

    public <T extends Event> void addObserver(Object observer, Class<T> event) {
        addObserver(observer, event, null);
    }

    public void removeObserver(Object observer, Class event) {
        // If the class has no registrations, the observer's entry in events is left unchanged as
        // well.
        Map<Object, Event.Callback> clk = callbackMap.get(event);
        if (clk != null) {
            clk.remove(observer);

            if (clk.size() == 0) {
                callbackMap.remove(event);
            }

            ArrayList<Class> classes = events.get(observer);
            if (classes != null) {
                classes.remove(event);

                if (classes.size() == 0) {
                    events.remove(observer);
                }
            }
        }
    }

    public void removeObserverAll(Object observer) {
        ArrayList<Class> classes = events.get(observer);
        if (classes != null) {
            for (Class event : classes) {
                Map<Object, Event.Callback> clk = callbackMap.get(event);
                if (clk != null) {
                    clk.remove(observer);

                    if (clk.size() == 0) {
                        callbackMap.remove(event);
                    }
                }
            }
            // The whole entry is removed after the loop, so classes is not changed while it is
            // being iterated.
            events.remove(observer);
        }
    }

    private static final class OnlyForEnsureBindNCEventHelper{}
    private void ensureBindNCEventHelper(OnlyForEnsureBindNCEventHelper notUse){
    }
}
