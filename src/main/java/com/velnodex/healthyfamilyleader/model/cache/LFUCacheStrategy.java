/*
 * Counts how often each key is used. Once the tracked keys reach maxCnt_, it sorts them by count,
 * forgets the changeCnt_ least used and returns them. Keys with equal counts are dropped in no set
 * order.
 */
package com.velnodex.healthyfamilyleader.model.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LFUCacheStrategy<T> extends CacheStrategy<T> {
  /**
   * Use counts, reset only by eviction or clear.
   */
  private Map<T, Long> ids_ = new HashMap<>();
  private int maxCnt_;
  private int changeCnt_;

  public LFUCacheStrategy() {
    this(1000, 100);
  }

  public LFUCacheStrategy(int maxCnt) {
    this(maxCnt, maxCnt / 10);
  }

  /**
   * total is raised to at least 5, and a changeCnt above total becomes total / 10 and then at
   * least 1. Example: LFUCacheStrategy(3) passes (3, 0), which gives maxCnt_ 5 and changeCnt_ 1.
   */
  public LFUCacheStrategy(int total, int changeCnt) {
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
      Long times = ids_.get(id);
      if(times == null)times = 0L;
      times++;
      ids_.put(id, times);
    }
    ArrayList<T> ret;
    // Eviction starts when the size equals maxCnt_: with the defaults, 1000 keys drop to 900.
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
