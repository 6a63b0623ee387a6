/*
 * A DetailModel that stores each Item as JSON in UserInfoTable under its id. Loads parse the row
 * back, and an item's id is its uid.
 */
package com.velnodex.healthyfamilyleader.model;

import com.velnodex.healthyfamilyleader.db.selfDB.UserInfoTable;
import com.velnodex.healthyfamilyleader.utils.GsonUtil;

public class UserInfoModel extends DetailModel {

  @Override
  protected DetailModel.Item loadFromDB(String id) {
    UserInfoTable userInfoTable = new UserInfoTable();
    String json = userInfoTable.get(id);
    // A missing row gives null rather than an empty Item.
    return json == null?null: GsonUtil.json2Obj(json, Item.class);
  }

    @Override
  protected boolean saveToDB(String id, DetailModel.Item uInfo) {
    // A null item writes nothing but still reports success.
    if (uInfo != null) {
      UserInfoTable userInfoTable = new UserInfoTable();
      userInfoTable.set(id, GsonUtil.obj2Json(uInfo));
    }
    return true;
  }

  @Override
  protected Item getSubItem() {
    return new Item();
  }

  @Override
  protected Event getSubEvent(String s) {
    return new Event(s);
  }

  /**
   * 事件
   */
  public static class Event extends DetailModel.Event {
    public Event(String id) {
      super(id);
    }
  }

  public static class Item extends DetailModel.Item {

    public String uid;

    public String avatar;

    public String name;

    public String address;
    @Override
    public String getId() {
      return uid;
    }

  }
}
