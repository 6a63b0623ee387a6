/*
 * Keeps items keyed by id in a memory map, backed by storage hooks that subclasses override; the
 * defaults here store nothing and report empty loads. Reads check memory first, then the storage
 * hook, and return a deep copy or a fresh default item from getSubItem. Single-item writes merge
 * the incoming item into the current one through a MergeStrategy, then save it, cache it and post
 * a change event. After each cache touch the CacheStrategy is told the ids involved, and the map
 * drops whatever ids it returns.
 */
package com.velnodex.healthyfamilyleader.model;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Pair;

import com.google.gson.Gson;
import com.dordenia.checkfield.NoPrimitive;
import com.dordenia.checkfield.OnlyPublic;
import com.velnodex.healthyfamilyleader.model.cache.CacheStrategy;
import com.velnodex.healthyfamilyleader.model.cache.NoEliminationCacheStrategy;
import com.velnodex.healthyfamilyleader.model.merge.JoinMergeStrategy;
import com.velnodex.healthyfamilyleader.model.merge.MergeStrategy;
import com.velnodex.healthyfamilyleader.nc.NotificationCenter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 有内存缓存和数据库缓存的数据
 */
abstract public class DetailModel extends Model {
    /**
     * Called twice per postEvent, so each bus receives its own event instance.
     */
    abstract protected Event getSubEvent(String id);
    /**
     * Must return a new empty item of the subclass type; it is the default for unknown ids and the
     * target that merged values are copied into.
     */
    abstract protected com.velnodex.healthyfamilyleader.model.DetailModel.Item getSubItem();

    /**
     * In this class single loads find nothing and single saves report success, so without
     * overrides the data lives only in memory.
     */
    protected Item loadFromDB(String id) {
        return null;
    }
    protected Map<String, Item> loadFromDB() {
        return new HashMap<>();
    }
    protected boolean saveToDB(String id, Item item) {
        return true;
    }
    protected void deleteAllDB() {
    }
    protected void delete(String id) {
    }
    /**
     * The Handler is bound to the calling thread's Looper, so the callback runs later on that
     * thread and never inside this call.
     */
    protected void saveToDB(ArrayList<Pair<String, Item>> data, final AsyncCallback callback) {
        new Handler( ).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    protected <T extends Item> void loadFromDB(ArrayList<String> ids, Class<T> clazz, final ItemAsyncCallback<T> callback) {
        new Handler( ).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(new HashMap<String, T>());
            }
        });
    }

    /**
     * Holds the cached instances themselves; each getter decides whether to hand out a copy.
     */
    private Map<String, Item> details_ = new HashMap<>();
    /**
     * Each adjustCache call returns ids that must then be removed from details_.
     */
    private CacheStrategy<String> cacheStrategy_ ;

    public DetailModel() {
        cacheStrategy_ = new NoEliminationCacheStrategy<>();
    }

    public void setCacheStrategy(CacheStrategy<String> cacheStrategy) {
        cacheStrategy_ = cacheStrategy;
    }

    public void postEvent(String id) {
        EventBus.getDefault().post(getSubEvent(id));
        NotificationCenter.getDefault().post(getSubEvent(id));
    }

    // 初始化内存缓存，一般是把SQLite缓存到内存, 必须在线程中执行
    public void initCacheFromDB() {
        // Replaces the whole map, discarding what was already in memory; the strategy is not told
        // about the loaded ids.
        details_ = loadFromDB();
    }

    // 清理内存缓存和SQLite缓存
    // must be UIThread
    public void clearCacheAndDB() {
        details_.clear();
        cacheStrategy_.clear();
        deleteAllDB();
    }

    public void get(String id, Item item) {
        // Fills the caller's object in place from a deep copy of the stored item, or from a fresh
        // default item when the id is unknown.
        item.shallowCopy(get(id, item.getClass()));
    }

    // 没有深度拷贝，取出来的数据修改后可以直接使用set更新到缓存
    public Map<String, Item> getRawData() {
        return details_;
    }

    @NonNull
    public <T> T get(String id, Class<T> clazz) {
        Item itemValue = details_.get(id);
        if (itemValue == null) {
            itemValue = loadFromDB(id);
            if ( itemValue != null)
                details_.put(id, itemValue);
        }
        if (itemValue != null) {
            reCache(id);
            // Returns a Gson round-trip copy, so callers may change it freely; their changes reach
            // the cache only through set.
            return clazz.cast(itemValue.deepClone());
        } else {
            // An unknown id yields a new default item rather than null; clazz.cast throws
            // ClassCastException if clazz does not match that item's type.
            Object o = getSubItem();
            return clazz.cast(o);
        }
    }

    @NonNull
    public <T> T getWithNoDeepCopy(String id, Class<T> clazz) {
        Item itemValue = details_.get(id);
        if (itemValue == null) {
            itemValue = loadFromDB(id);
            if ( itemValue != null)
                details_.put(id, itemValue);
        }
        if (itemValue != null) {
            reCache(id);
            // Returns the cached instance itself, so changes to it alter the cache directly
            // without saving or posting an event.
            return clazz.cast(itemValue);
        } else {
            Object o = getSubItem();
            return clazz.cast(o);
        }
    }

    public interface ItemAsyncCallback<T extends Item> {
        void onSuccess(Map<String, T> items);
    }

    /**
     * Memory hits go into the result uncopied and without consulting the cache strategy; only
     * misses go to the batch storage load.
     */
    public <T extends Item> void getAsync(final ArrayList<String> ids, final Class<T> clazz, final ItemAsyncCallback<T> callback) {
        final Map<String, T> result = new HashMap<>(ids.size());
        final ArrayList<String> dbIds = new ArrayList<>(ids.size());
        for (String id : ids) {
            Item value = details_.get(id);
            if (value == null) {
                dbIds.add(id);
            } else {
                result.put(id, clazz.cast(value));
            }
        }
        // When every id is cached, the answer is still posted, so the callback never runs inside
        // getAsync.
        if (dbIds.size() == 0) {
            new Handler( ).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        } else {
            loadFromDB(dbIds, clazz, new ItemAsyncCallback<T>() {
                @Override
                public void onSuccess(final Map<String, T> items) {
                    result.putAll(items);
                    // The caller is answered before the cache is updated.
                    callback.onSuccess(result);

                    ArrayList<String> elimi = cacheStrategy_.adjustCache(ids);
                    Set<String> elimiSet = new HashSet<>(elimi);
                    for (String id: elimi) {
                        details_.remove(id);
                    }

                    // Evicted ids are skipped. An id the load did not return is stored with a null
                    // value, which later reads treat as a miss.
                    for (String id: dbIds) {
                        if ( !elimiSet.contains(id) ) {
                            details_.put(id, items.get(id));
                        }
                    }
                }
            });
        }
    }

    // if OverWrite, don't post event
    protected boolean setWithStrategyImpl(String id, Item item, MergeStrategy strategy, boolean post) {
        boolean result = true;
        // A null item, or one with a null or empty id, is ignored and the call returns true.
        if (item != null && item.isValid()) {
            item = item.deepClone();

            Item old = details_.get(id);
            boolean changed = false;
            // The current value is a memory copy or a fresh storage load, so merging never mutates
            // a cached instance.
            if (old == null) {
                old = loadFromDB(id);
            } else {
                old = old.deepClone();
            }
            if (old == null) {
                changed = true;
                old = getSubItem();
            }
            // toObject returns the item itself, so mergeToOld writes into old and returns whether
            // anything changed.
            Object oldObj = old.toObject();
            boolean ret = strategy.mergeToOld(oldObj, item.toObject());
            // The net effect is: changed = newly created or the merge reported a change.
            if (changed || ret) {
                changed = true;
            } else {
                changed = false;
            }
            Item newItem = (Item)(getSubItem());
            newItem.initWith(oldObj);
            // A failed save leaves memory untouched and returns false; only a successful save
            // caches the item, runs eviction and may post the event.
            if (!saveToDB(id, newItem)) {
                result = false;
            } else {
                details_.put(id, newItem);
                reCache(id);
                if (changed && post) {
                    postEvent(id);
                }
            }   
        }
        return result;
    }

    public interface AsyncCallback {
        void onSuccess();
        void onFailed();
    }

    public void setAsyncWithOverWrite(ArrayList<Pair<String, Item>> data, AsyncCallback callback) {
        // Items are cached as given, with no copy or merge, so the caller's instances become the
        // cached ones; eviction runs before the save starts.
        ArrayList<String> ids = new ArrayList<>(data.size());
        for (Pair<String, Item> pair : data) {
            ids.add(pair.first);
            details_.put(pair.first, pair.second);
        }

        ArrayList<String> elimi = cacheStrategy_.adjustCache(ids);
        for (String id: elimi) {
            details_.remove(id);
        }

        saveToDB(data, callback);
    }

    public boolean setWithStrategy(String id, Item item, MergeStrategy strategy, boolean post) {
        return setWithStrategyImpl(id, item, strategy, post);
    }

    public boolean set(String id, Item item) {
        return setWithStrategyImpl(id, item, new JoinMergeStrategy(), true);
    }

    public boolean setNoPost(String id, Item item) {
        return setWithStrategyImpl(id, item, new JoinMergeStrategy(), false);
    }

    public boolean setWithStrategy(Item item, MergeStrategy strategy, boolean post) {
        // Short-circuits: an invalid item returns true without being stored; otherwise the item's
        // own id is the key.
        return !item.isValid() || setWithStrategyImpl(item.getId(), item, strategy, post);
    }

    public boolean set(Item item) {
        return !item.isValid() || set(item.getId(), item);
    }

    public boolean setNoPost(Item item) {
        return !item.isValid() || setNoPost(item.getId(), item);
    }

    /**
     * 分治法，循环调用，处理大于500的数据
     */
    private <T extends Item> void loadFromDBgt500(ArrayList<String> ids, Class<T> clazz, final ItemAsyncCallback<T> callback) {
        // Splits the ids into chunks of 1000; for example, 2500 ids give the ranges 0-1000,
        // 1000-2000 and 2000-2500, so three loads are outstanding. With an empty list the loop
        // does not run and no callback is made.
        int start = 0;
        int step = 1000;
        int end = 0 + step;
        class Count {
            int value = 0;
        }
        final Count count = new Count();
        if (end >= ids.size()) {
            end = ids.size();
        }

        final Map<String, T> result = new HashMap<>(ids.size());
        while (start < end) {
            count.value ++;
            loadFromDB(new ArrayList<>(ids.subList(start, end)), clazz, new ItemAsyncCallback<T>() {
                @Override
                public void onSuccess(Map<String, T> noDeepCloneItems) {
                    count.value --;
                    result.putAll(noDeepCloneItems);
                    // The merged result is delivered once, when the last outstanding chunk
                    // answers.
                    if (count.value == 0) {
                        callback.onSuccess(result);
                    }
                }
            });
            start = end;
            end = start + step;
            if (end >= ids.size()) {
                end = ids.size();
            }
        }
    }

    // must be main thread
    private void reCache(String newId) {
        // Marks the id as just used; the ids the strategy returns leave memory but stay in
        // storage.
        ArrayList<String> elimiIDs = cacheStrategy_.adjustCache(newId);
        for (String elimiId: elimiIDs) {
            details_.remove(elimiId);
        }
    }

    /**
     * Every helper works by reflection on the public, non-static, non-final fields returned by
     * getFields, including inherited ones.
     */
    @NoPrimitive
    @OnlyPublic
    public abstract static class Item {
        abstract public String getId();
        Map<String, Object> toMap() {
            Map<String, Object> map = new HashMap<>();
            Class clazz = getClass();
            Field fields[] = clazz.getFields();
            try {
                for (Field field: fields) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                        continue;
                    }
                    field.setAccessible(true);
                    map.put(field.getName(), field.get(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map;
        };
        /**
         * Fields missing from the map become null. An exception, such as null for a primitive
         * field, stops the loop at that field and leaves the earlier fields set.
         */
        void initWith(Map<String, Object> map) {
            if (map == null) {
                return;
            }
            try {
                Class clazz = getClass();
                Field fields[] = clazz.getFields();
                for (Field field: fields) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(this, map.get(field.getName()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        Object toObject() {
            return this;
        }
        /**
         * Throws an uncaught ClassCastException when object is not of this item's class.
         */
        void initWith(Object object) {
            shallowCopy(getClass().cast(object));
        }

        void clear() {
            try {
                Class clazz = getClass();
                Field fields[] = clazz.getFields();
                for (Field field: fields) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(this, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Copies references, not contents, so objects and lists stay shared with newItem; a null
         * newItem nulls every field instead.
         */
        void shallowCopy(Item newItem) {
            if (newItem == null) {
                clear();
                return ;
            }

            try {
                Class clazz = getClass();
                Field fields[] = clazz.getFields();
                for (Field field: fields) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                        continue;
                    }
                    field.setAccessible(true);
                    field.set(this, field.get(newItem));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        /**
         * Copies through a Gson JSON round trip into a new instance of the runtime class;
         * transient fields are not carried over.
         */
        Item deepClone() {
            String json  = new Gson().toJson(this);
            return new Gson().fromJson(json, getClass());
        }

        public <T> T deepClone(Class<T> clazz) {
            String json  = new Gson().toJson(this);
            return clazz.cast(new Gson().fromJson(json, getClass()));
        }


        public boolean isValid() {
            return getId() != null && !getId().equals("");
        }
    }


    /**
     * Empties memory and the eviction strategy only; unlike clearCacheAndDB, stored data is kept.
     */
    @Override
    protected void clearAllData() {
        super.clearAllData();
        details_.clear();
        cacheStrategy_.clear();
    }

    public static class Event extends Model.Event {
        public String id;
        public Event(String id) {
            this.id = id;
        }
    }
}
