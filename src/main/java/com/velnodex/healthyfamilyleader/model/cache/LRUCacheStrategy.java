/*
 * Stamps each used key with the next value of a running counter. Once the tracked keys reach
 * maxCnt_, it sorts by stamp, forgets the changeCnt_ oldest and returns them, so the least
 * recently used keys go first.
 */
package com.velnodex.healthyfamilyleader.model.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LRUCacheStrategy<T> extends CacheStrategy<T> {
  private Map<T, Long> ids_ = new HashMap<>();
  private int maxCnt_;
  private int changeCnt_;
  /**
   * Grows by one for each key touched and is not reset by clear. Example: using a, b, then a
   * leaves a=2 and b=1, so b is evicted first.
   */
  private long time = 0;

  public LRUCacheStrategy() {
    this(1000, 100);
  }

  public LRUCacheStrategy(int maxCnt) {
    this(maxCnt, maxCnt / 10);
  }

  /**
   * Same limits as LFU: total is at least 5 and changeCnt at least 1.
   */
  public LRUCacheStrategy(int total, int changeCnt) {
    if(total < 5) {
      total = 5;
    }
    maxCnt_ = total;

    if(changeCnt > total) {
      changeCnt = total / 10;
    }
    if(changeCnt <= 0)changeCnt = 1;
    changeCnt_ = changeCnt;
  }

  @Override
  public void clear() {
    ids_.clear();
  }

  @Override
  public ArrayList<T> adjustCache(ArrayList<T> newIDs) {
    for(T id: newIDs) {
      ids_.put(id, time++);
    }
    ArrayList<T> ret;
    // With the defaults, the 1000th tracked key triggers removal of the 100 oldest.
    if(ids_.size() < maxCnt_) {
      ret = new ArrayList<>();
    } else {
      List<Map.Entry<T, Long>> entryList = new ArrayList<>(ids_.entrySet());
      Collections.sort(entryList, new Comparator<Map.Entry<T, Long>>() {
        @Override
        public int compare(Map.Entry<T, Long> me1, Map.Entry<T, Long> me2) {
          return (int) (me1.getValue() - me2.getValue());
        }
      });
      ret = new ArrayList<>(changeCnt_);
      for(int i=0;i<changeCnt_;++i) {
        ret.add(entryList.get(i).getKey());
        ids_.remove(entryList.get(i).getKey());
      }
    }
    return ret;
  }
}
