/*
 * Holds the current user's uid, token, adcode and level in fields mirrored to MeTable under fixed
 * keys. The constructor loads them and turns missing values into empty strings. Each setter writes
 * both the field and the table. setUid also drops the cached permission and posts
 * PreUidChangedEvent and then UidChangeEvent, each to both EventBus and NotificationCenter.
 * getPermission computes the permission from level once and keeps it until setUid or clear.
 */
package com.velnodex.healthyfamilyleader.model;

import android.support.annotation.NonNull;

import com.velnodex.healthyfamilyleader.db.shareDB.MeTable;
import com.velnodex.healthyfamilyleader.nc.NotificationCenter;
import com.velnodex.healthyfamilyleader.utils.OrgTreeNodeUtil;

import org.greenrobot.eventbus.EventBus;

public final class MeModel extends Model {

  public final static String empty = "";

  /**
   * The level strings match the codes that getPermissionByCode compares against.
   */
  public enum PERMISSION {
    COUNTRY("0"), PROVINCE("1"), CITY("2"), REGION("3"), ORG("9"), UNKNOWN("10");
    private PERMISSION(String level) {
      this.level = level;
    }

    public String level;
  }

  /**
   * Every Model registers for this event, so their clearAllData runs on a uid change.
   */
  public static class PreUidChangedEvent extends Event {
  }

  public static class UidChangeEvent extends Event {
  }

  private class Key {
    final static String uid = "uid";
    final static String token = "token";
    final static String adcode = "adcode";
    final static String level = "level";
  }


  private String uid;
  private String token;
  private String adcode;
  private String level;
  private PERMISSION permission;

  @NonNull
  public String getUid() {
    return uid;
  }

  /**
   * The table is written before either event is posted, and the Pre event is posted first on both
   * buses.
   */
  public void setUid(@NonNull String uid) {
    this.uid = uid;
    new MeTable().set(Key.uid, uid);
    clearPermission();
    EventBus.getDefault().post(new PreUidChangedEvent());
    NotificationCenter.getDefault().post(new PreUidChangedEvent());
    EventBus.getDefault().post(new UidChangeEvent());
    NotificationCenter.getDefault().post(new UidChangeEvent());
  }

  private void clearPermission() {
    this.permission = null;
  }

  @NonNull
  public String getToken() {
    return token;
  }

  public void setToken(@NonNull String token) {
    this.token = token;
    new MeTable().set(Key.token, token);
  }

  public String getAdcode() {
    return adcode;
  }

  public void setAdcode(String adcode) {
    this.adcode = adcode;
    new MeTable().set(Key.adcode, adcode);
  }

  public String getLevel() {
    return level;
  }

  public void setLevel(String level) {
    this.level = level;
    new MeTable().set(Key.level, level);
  }

  /**
   * Deletes the stored rows and resets the fields to empty, but posts no event.
   */
  public void clear() {
    MeTable meTable = new MeTable();
    meTable.delete(Key.token);
    meTable.delete(Key.uid);
    meTable.delete(Key.adcode);
    meTable.delete(Key.level);

    uid = token = adcode = level = empty;
    clearPermission();

  }

  public MeModel() {
    MeTable meTable = new MeTable();
    token = meTable.get(Key.token);
    uid = meTable.get(Key.uid);
    adcode = meTable.get(Key.adcode);
    level = meTable.get(Key.level);
    if (token == null) token = "";
    if (uid == null) uid = "";
    if (adcode == null) adcode = "";
    if (level == null) level = "";
  }

  public PERMISSION getPermission() {
    if(permission != null) {
      return permission;
    }
    String level = getLevel();
    permission = getPermissionByCode(level);
    return permission;
  }

  /**
   * Example: level "2" with an adcode whose suffix is '区' gives REGION, otherwise CITY. Level "3"
   * gives REGION and "9" gives ORG. Null, the empty level left by clear, or any other code gives
   * UNKNOWN.
   */
  private PERMISSION getPermissionByCode(String code) {
    if(code == null) {
      return PERMISSION.UNKNOWN;
    } else if(code.equals("0")) {
      return PERMISSION.COUNTRY;
    } else if(code.equals("1")) {
      return PERMISSION.PROVINCE;
    } else if(code.equals("2")) {
      if(OrgTreeNodeUtil.getOrgTreeNodeSuffix(getAdcode()) == '区') {
        return PERMISSION.REGION;
      } else {
        return PERMISSION.CITY;
      }
    } else if(code.equals("3")) {
      return PERMISSION.REGION;
    } else if(code.equals("9")) {
      return PERMISSION.ORG;
    } else {
      return PERMISSION.UNKNOWN;
    }
  }
}
