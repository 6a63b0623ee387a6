/*
 * Caches one list per key in memory, backed by load, save and delete hooks that by default store
 * nothing. Reads check the map, fall back to loadFromDB and return a deep copy made by a Gson
 * round trip. Writes merge new elements into a copy of the old list through a MergeStrategy, save
 * it, and replace the cache entry only if the save succeeds. After each successful read or write
 * the CacheStrategy is told which key was used and names keys to evict. Change events come from
 * the subclass's getSubEvent.
 */
package com.velnodex.healthyfamilyleader.model;

import com.google.gson.Gson;
import com.velnodex.healthyfamilyleader.model.cache.CacheStrategy;
import com.velnodex.healthyfamilyleader.model.cache.NoEliminationCacheStrategy;
import com.velnodex.healthyfamilyleader.model.merge.MergeStrategy;
import com.velnodex.healthyfamilyleader.model.merge.OverWriteMergeStrategy;
import com.velnodex.healthyfamilyleader.nc.NotificationCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class ListModel<T, E> extends Model {

  /**
   * The default strategy never evicts, so lists_ keeps every key until clearAllData.
   */
  private CacheStrategy<T> cacheStrategy_ = new NoEliminationCacheStrategy<>();
  private Map<T, ArrayList<E>> lists_ = new HashMap<>();

  /**
   * The new strategy starts with no history of keys already in lists_.
   */
  public void setCacheStrategy(CacheStrategy<T> cacheStrategy) {
    cacheStrategy_ = cacheStrategy;
  }

  /**
   * Returning null means nothing is stored: getList then returns null, and setWithStrategy treats
   * the write as a change.
   */
  public ArrayList<E> loadFromDB(T t) {
    return null;
  }

  /**
   * Returning false makes setWithStrategy leave the cache as it was and return false.
   */
  public boolean saveToDB(T t, ArrayList<E> es) {
    return true;
  }

  public void deleteInDB(T t) {
  }

  /**
   * Only the cached copies of evicted keys are dropped, so a later getList reloads them through
   * loadFromDB.
   */
  private void reCache(T t) {
    ArrayList<T> elimiIDs = cacheStrategy_.adjustCache(t);
    for(T elimiId: elimiIDs) {
      lists_.remove(elimiId);
    }
  }

  private static class ArrayListHelper<E> {
    ArrayList<E> list;
  }

  private ArrayList<E> deepClone(ArrayList<E> value) {
    return fromHelperJson(toHelperJson(value));
  }

  protected String toHelperJson(ArrayList<E> list) {
    // A null list is written as an empty one, so deepClone(null) gives an empty list.
    if(list == null)list = new ArrayList<>();
    ArrayListHelper<E> helper = new ArrayListHelper<>();
    helper.list = list;
    return new Gson().toJson(helper);
  }

  protected ArrayList<E> fromHelperJson(String json) {
    if(json == null) {
      return new ArrayList<>();
    } else {
      ArrayListHelper<E> helper = new Gson().fromJson(json, ArrayListHelper.class);
      return helper.list;
    }
  }

  /**
   * If the key is in neither the map nor storage, this returns null and the cache strategy is not
   * told.
   */
  public ArrayList<E> getList(T t) {
    ArrayList<E> value = lists_.get(t);
    if (value == null) {
      value = loadFromDB(t);
      if(value != null) {
        lists_.put(t, value);
      }
    }
    if(value != null) {
      reCache(t);
      return deepClone(value);
    } else {
      return null;
    }
  }

  /**
   * state stays UNKNOWN for events posted by set; remove(t, e) sets REMOVE and puts the removed
   * element in change.
   */
  public static class ChangeEvent<T, E> extends Event {
    public enum State {
      UNKNOWN, REMOVE;
    }
    public ArrayList<E> change = new ArrayList<>();
    public T type;
    public State state;

    public ChangeEvent(T type) {
      this.type = type;
      this.state = State.UNKNOWN;
    }
  }

  public boolean set(T t, ArrayList<E> es) {
    return setWithStrategy(t, es, new OverWriteMergeStrategy(), true);
  }

  public boolean setNoPost(T t, ArrayList<E> es) {
    return setWithStrategy(t, es, new OverWriteMergeStrategy(), false);
  }

  /**
   * A null es changes nothing and returns true. The merge works on a copy of the cached list, so a
   * failed save leaves the cache unchanged. An event is posted only if the save succeeds, isPost
   * is true and something changed.
   */
  public boolean setWithStrategy(T t, ArrayList<E> es, MergeStrategy strategy, boolean isPost) {
    boolean ret = true;
    if (es != null) {
      es = deepClone(es);
      ArrayList<E> oldEs = lists_.get(t);
      boolean changed = false;
      if(oldEs == null) {
        oldEs = loadFromDB(t);
      } else {
        oldEs = deepClone(oldEs);
      }
      // A key with no list anywhere counts as changed even if the merge adds nothing, so setting
      // an empty list for a new key still posts.
      if(oldEs == null) {
        changed = true;
        oldEs = new ArrayList<>();
      }
      boolean merged = strategy.mergeToOld(oldEs, es);
      changed = changed || merged;
      if (!saveToDB(t, oldEs)) {
        ret = false;
      } else {
        lists_.put(t, oldEs);
        reCache(t);
        if(changed && isPost) {
          postEvent(t);
        }
      }
    }
    return ret;
  }

  /**
   * Posts no event and does not tell the cache strategy.
   */
  public void remove(T t) {
    lists_.remove(t);
    deleteInDB(t);
  }

  /**
   * ArrayList.remove drops the first equal element from the cached list itself. The event goes
   * only to EventBus, and only if an element was removed and saved.
   */
  public void remove(T t, E e) {
    ArrayList<E> ids = lists_.get(t);
    if(ids == null) {
      ids = loadFromDB(t);
      if(ids != null) {
        lists_.put(t, ids);
      }
    }
    if(ids != null) {
      boolean ret = ids.remove(e);
      if(ret) {
        if (saveToDB(t, ids)) {
          reCache(t);
          ChangeEvent<T, E> event = getSubEvent(t);
          event.state = ChangeEvent.State.REMOVE;
          event.change.add(e);
          EventBus.getDefault().post(event);
        }
      }

    }
  }

  /**
   * Called once per post, so postEvent hands each bus its own instance.
   */
  protected abstract ChangeEvent<T, E> getSubEvent(T t);

  @Override
  protected void clearAllData() {
    super.clearAllData();
    lists_.clear();
    cacheStrategy_.clear();
  }

  public void postEvent(T t) {
    ChangeEvent<T, E> event = getSubEvent(t);
    EventBus.getDefault().post(event);
    NotificationCenter.getDefault().post(getSubEvent(t));
  }
}
