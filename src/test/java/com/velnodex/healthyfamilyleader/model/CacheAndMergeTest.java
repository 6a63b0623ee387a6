/*
 * Checks which key each of the two cache strategies gives up and what each of the three merge
 * strategies does to objects, lists and arrays. Both cache tests feed the same key sequence
 * through fillUntilFull and differ only in the key they expect back, so the sequence is built to
 * make recency and frequency point at different keys. The merge tests change the old value in
 * place and then read it.
 */
package com.velnodex.healthyfamilyleader.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velnodex.healthyfamilyleader.model.cache.CacheStrategy;
import com.velnodex.healthyfamilyleader.model.cache.LFUCacheStrategy;
import com.velnodex.healthyfamilyleader.model.cache.LRUCacheStrategy;
import com.velnodex.healthyfamilyleader.model.merge.JoinMergeStrategy;
import com.velnodex.healthyfamilyleader.model.merge.OverWriteMergeStrategy;
import com.velnodex.healthyfamilyleader.model.merge.UnionMergeStrategy;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class CacheAndMergeTest {
    public static class Info {
        public String name;
        public String address;

        Info(String name, String address) {
            this.name = name;
            this.address = address;
        }
    }

    /** "a" is used most but longest ago; "d" once, recently. */
    private static ArrayList<String> fillUntilFull(CacheStrategy<String> strategy) {
        // Use counts here are a 3, b 2, c 2 and d 1, while the last uses fall at a third, b fifth,
        // c seventh and d eighth.
        for (String key : new String[]{"a", "a", "a", "b", "b", "c", "c", "d"}) {
            strategy.adjustCache(key);
        }
        // Adding "e" twice makes it used more often than d and more recently than any other key;
        // the returned list is what the strategy drops, and each test expects exactly one key in
        // it.
        return strategy.adjustCache(new ArrayList<>(Arrays.asList("e", "e")));
    }

    @Test
    public void lruEvictsTheLeastRecentlyUsed() {
        assertEquals(Arrays.asList("a"), fillUntilFull(new LRUCacheStrategy<String>(5, 1)));
    }

    @Test
    public void lfuEvictsTheLeastUsed() {
        assertEquals(Arrays.asList("d"), fillUntilFull(new LFUCacheStrategy<String>(5, 1)));
    }

    @Test
    public void overWriteReplacesIncludingNulls() {
        Info old = new Info("n", "addr");
        // A null in the new object replaces the old address, unlike JoinMergeStrategy below, which
        // keeps "addr".
        new OverWriteMergeStrategy().mergeToOld(old, new Info("m", null));
        assertEquals("m", old.name);
        assertNull(old.address);
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        new OverWriteMergeStrategy().mergeToOld(list, new ArrayList<>(Arrays.asList("c")));
        assertEquals(Arrays.asList("c"), list);
    }

    @Test
    public void joinKeepsOldValuesAndConcatenates() {
        Info old = new Info("n", "addr");
        new JoinMergeStrategy().mergeToOld(old, new Info("m", null));
        assertEquals("m", old.name);
        assertEquals("addr", old.address);
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        new JoinMergeStrategy().mergeToOld(list, new ArrayList<>(Arrays.asList("b", "c")));
        assertEquals(Arrays.asList("a", "b", "b", "c"), list);
    }

    @Test
    public void unionAppendsOnlyNewItems() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        // The list form skips "b", already in the old list, and also skips the second "c" once the
        // first is appended; the array form below leaves out only items of the old array, so both
        // "c" stay.
        new UnionMergeStrategy().mergeToOld(list, new ArrayList<>(Arrays.asList("b", "c", "c")));
        assertEquals(Arrays.asList("a", "b", "c"), list);
        assertEquals(Arrays.asList("a", "b", "c", "c"),
                Arrays.asList(new UnionMergeStrategy().merge(new String[]{"a", "b"}, new String[]{"b", "c", "c"})));
    }
}
