/*
 * Merges an update into old data by adding to it: maps and public object fields take each non-null
 * update value and keep whatever the update leaves out or sets to null, while arrays and lists are
 * joined end to end with no duplicate check. Each mergeToOld changes old in place and returns
 * whether anything was written.
 */
package com.velnodex.healthyfamilyleader.model.merge;

import android.support.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Map;

public class JoinMergeStrategy implements MergeStrategy{
    @Override
    public boolean mergeToOld(@NonNull Map<String, Object> old, Map<String, Object> updated) {
        boolean mergeAny = false;
        if (updated == null) {
            return mergeAny;
        }

        for (Map.Entry<String, Object> entry : updated.entrySet()) {
            if (entry.getValue() != null) {
                mergeAny = true;
                old.put(entry.getKey(), entry.getValue());
            }
        }

        return mergeAny;
    }

    @Override
    public boolean mergeToOld(@NonNull Object old, Object updated) {
        boolean mergeAny = false;
        if (updated == null) {
            return mergeAny;
        }

        try {
            // getFields lists public fields, inherited ones included; if updated is not of old's
            // type, field.get throws and the catch ends the loop with the earlier fields already
            // copied.
            for (Field field : old.getClass().getFields()) {
                final int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                    continue;
                }

                field.setAccessible(true);
                Object value = field.get(updated);
                if (value != null) {
                    mergeAny = true;
                    field.set(old, value);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return mergeAny;
    }

    @Override
    public String[] merge(String[] old, String[] updated) {
        // Example: old {a,b} and updated {b,c} give {a,b,b,c}.
        String[] value = new String[old.length + updated.length];
        System.arraycopy(old, 0, value, 0, old.length);
        System.arraycopy(updated, 0, value, old.length, updated.length);
        return value;
    }

    @Override
    public <E> boolean mergeToOld(@NonNull ArrayList<E> old, ArrayList<E> updated) {
        // An empty update counts as no change, so false comes back even though old is untouched
        // either way.
        if (updated != null && updated.size() != 0) {
            old.addAll(updated);
            return true;
        }
        else {
            return false;
        }
    }
}
