/*
 * Given the keys just used, a strategy records them and returns the keys the caller should drop;
 * clear forgets what it recorded.
 */
package com.velnodex.healthyfamilyleader.model.cache;

import java.util.ArrayList;

public abstract class CacheStrategy<T>{
  /**
   * @param data
   * @return 被移除数据的id
   */
  public ArrayList<T> adjustCache(T data) {
    ArrayList<T> da = new ArrayList<>();
    da.add(data);
    return adjustCache(da);
  }

  /**
   * @param newData
   * @return 被移除数据的id
   */
  public abstract ArrayList<T> adjustCache(ArrayList<T> newData);

  public abstract void clear();
}
