/*
 * A ListModel of String keys to String lists with the default storage hooks, so its data lives
 * only in memory. Its own ChangeEvent type lets subscribers tell its events apart.
 */
package com.velnodex.healthyfamilyleader.model;

public class MutableKeyListModel extends ListModel<String, String> {
  /**
   * 当发生改变时，用于通知事件
   */
  public static class ChangeEvent extends ListModel.ChangeEvent<String, String> {
    public ChangeEvent(String type) {
      super(type);
    }
  }

  @Override
  protected MutableKeyListModel.ChangeEvent getSubEvent(String s) {
    return new ChangeEvent(s);
  }

}
