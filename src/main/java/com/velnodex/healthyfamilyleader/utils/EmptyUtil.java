/*
 * Treats an object as empty when it is null or a zero-size container of a known kind: a character
 * sequence, an array, a Collection, a Map or an Android sparse array. Any other object, and any
 * container that has entries, counts as not empty.
 */
package com.velnodex.healthyfamilyleader.utils;

import android.os.Build;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 判断对象是空
 */
public class EmptyUtil{

    public static boolean isEmpty(Object o) {
        //对象为空
        if (o == null) {
            return true;
        }

        //字符序列为空
        if (o instanceof CharSequence && o.toString().length() == 0) {
            return true;
        }

        //数组。数组长度为0
        if (o.getClass().isArray() && Array.getLength(o) == 0) {
            return true;
        }

        //集合。集合长度为0
        if (o instanceof Collection && ((Collection) o).isEmpty()) {
            return true;
        }

        //Map，map长度为0
        if (o instanceof Map && ((Map) o).isEmpty()) {
            return true;
        }

        //SparseArray, 长度为0
        if (o instanceof SparseArray && ((SparseArray) o).size() == 0) {
            return true;
        }

        //SparseBooleanArray, 长度为0
        if (o instanceof SparseBooleanArray && ((SparseBooleanArray) o).size() == 0) {
            return true;
        }

        //SparseIntArray, 长度为0
        if (o instanceof SparseIntArray && ((SparseIntArray) o).size() == 0) {
            return true;
        }

        //LongSparseArray，长度为0(api18)
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && o instanceof SparseLongArray && ((SparseLongArray) o).size() == 0;

    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }


}
