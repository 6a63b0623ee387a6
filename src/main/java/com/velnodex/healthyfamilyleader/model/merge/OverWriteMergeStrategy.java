/*
 * Replaces old data with the update instead of combining them: maps and lists are cleared and
 * refilled, every public field is copied including nulls, and merge just returns the updated
 * array. A null update leaves old untouched and returns false.
 */
package com.velnodex.healthyfamilyleader.model.merge;

import android.support.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Map;

public class OverWriteMergeStrategy implements MergeStrategy{

    @Override
    public boolean mergeToOld(@NonNull Map<String, Object> old, Map<String, Object> updated) {
        if (updated == null) {
            return false;
        }
        old.clear();
        old.putAll(updated);
        return true;
    }

    @Override
    public boolean mergeToOld(@NonNull Object old, Object updated) {
        boolean mergeAny = false;
        if (updated == null) {
            return mergeAny;
        }

        try {
            for (Field field : old.getClass().getFields()) {
                final int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    continue;
                }

                field.setAccessible(true);
                // Null values are copied too, so a field left unset in updated clears the same
                // field in old.
                field.set(old, field.get(updated));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // This is reached even when reflection threw partway, so true means only that updated was
        // non-null.
        mergeAny = true;
        return mergeAny;
    }

    @Override
    public String[] merge(String[] old, String[] updated) {
        return updated;
    }

    @Override
    public <E> boolean mergeToOld(@NonNull ArrayList<E> old, ArrayList<E> updated) {
        if (updated == null) {
            return false;
        }
        else {
            old.clear();
            old.addAll(updated);
            return true;
        }
    }
}
