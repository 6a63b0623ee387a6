/*
 * Base type for notification events, with a callback interface that receives both the event and
 * its observer.
 */
package com.velnodex.healthyfamilyleader.nc;

public class Event{
    public interface Callback<T extends Event, O> {
        void onEvent(T event, O observer);
    }
}
