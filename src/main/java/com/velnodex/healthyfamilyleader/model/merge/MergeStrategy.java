/*
 * Defines how an update is combined into existing data: each mergeToOld edits old in place and
 * reports whether it changed, while merge returns the combined array.
 */
package com.velnodex.healthyfamilyleader.model.merge;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Map;

public interface MergeStrategy {
    boolean mergeToOld(@NonNull Map<String, Object> old, Map<String, Object> updated);

    boolean mergeToOld(@NonNull Object old, Object updated);

    <E> boolean mergeToOld(@NonNull ArrayList<E> old, ArrayList<E> updated);

    String[] merge(String[] old, String[] updated);
}
