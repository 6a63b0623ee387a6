/*
 * Combines an update into old data without repeating values. Maps and public fields take each
 * non-null update value and keep the rest of old as it was, while arrays and lists gain only the
 * elements that old does not already contain. Each mergeToOld edits old in place and returns
 * whether anything changed.
 */
package com.velnodex.healthyfamilyleader.model.merge;

import android.support.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class UnionMergeStrategy implements MergeStrategy{
    @Override
    public boolean mergeToOld(@NonNull Map<String, Object> old, Map<String, Object> updated) {
        boolean mergeAny = false;
        if (updated == null ) {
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
        /*
         * 避免重复，只将合并项中新增的元素插入到旧序列
         */
        int[] index = new int[updated.length];
        // Membership is tested against old only, so an element repeated in updated is appended
        // each time. Example: old {a,b} and updated {b,c,c} give index {1,2}, indexmax 2 and the
        // result {a,b,c,c}.
        List<String> list = Arrays.asList(old);
        int indexmax = 0;
        for (int i = 0; i < updated.length; i++) {
            if (!list.contains(updated[i])) {
                index[indexmax++] = i;
            }
        }

        // index holds positions in updated in their original order, so the new elements follow all
        // the old ones in the update's order.
        String[] ret = new String[old.length + indexmax];
        System.arraycopy(old, 0, ret, 0, old.length);
        for (int i = 0; i < indexmax; i++) {
            ret[old.length + i] = updated[index[i]];
        }

        return ret;
    }

    @Override
    public <E> boolean mergeToOld(@NonNull ArrayList<E> old, ArrayList<E> updated) {
        boolean mergeAny = false;
        if (updated == null) {
            return mergeAny;
        }

        for (E item : updated) {
            // old grows inside this loop, so unlike the array merge a value repeated in updated is
            // added only once; equality comes from equals.
            if (!old.contains(item)) {
                mergeAny = true;
                old.add(item);
            }
        }

        return mergeAny;
    }
}
