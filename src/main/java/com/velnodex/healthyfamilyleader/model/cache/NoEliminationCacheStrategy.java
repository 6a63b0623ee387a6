/*
 * Never evicts: it keeps no state and always returns an empty list, so clear has nothing to do.
 */
package com.velnodex.healthyfamilyleader.model.cache;

import java.util.ArrayList;

public class NoEliminationCacheStrategy<T> extends CacheStrategy<T> {
  @Override
  public void clear() {

  }

  @Override
  public ArrayList<T> adjustCache(ArrayList<T> newIDs) {
    return new ArrayList<>();
  }
}
