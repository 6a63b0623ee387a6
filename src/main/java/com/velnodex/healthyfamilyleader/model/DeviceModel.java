/*
 * Provides device identity and small persistent settings: a stable id, phone number, area code,
 * push token and a first-launch flag. These are read from and written to DeviceTable under the
 * keys in Key. It also holds an in-memory GPS fix and a description string built from Build
 * fields. Only the id is cached in memory; the other getters query the table on every call.
 */
package com.velnodex.healthyfamilyleader.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.velnodex.healthyfamilyleader.db.shareDB.DeviceTable;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class DeviceModel extends Model {
    public static class GPS {
        public double lat;
        public double lng;
        public long timestamp;

        {
            timestamp = 0L;
        }
        /**
         * A timestamp of 0, the initial value, marks a fix that was never set.
         */
        boolean isValid() {
            return timestamp != 0;
        }
    }

    public static class DeviceTokenChangeEvent extends Event {
    }

    private class Key {
        final static String deviceToken = "deviceToken";
        final static String uuid = "uuid";
        final static String telephone = "telephone";
        final static String firstComeToApp = "firstComeToApp";
        final static String lastState = "lastState";
        final static String adCode = "adCode";
    }

    /**
     * Application context shared by all instances; setContext must run before getUUID has to
     * create an id.
     */
    private static Context context_ = null;

    private String devInfo_ = null;
    private String uuid_ = null;
    private GPS gps_;

    public DeviceModel() {
        gps_ = new GPS();
        devInfo_ = "Android, " + Build.BRAND + ", " + Build.MODEL + ", " + Build.VERSION.RELEASE;
    }

    public static void setContext(Context context) {
        context_ = context.getApplicationContext();
    }

    public static Context getContext() {
        return context_;
    }

    /**
     * Looks in memory, then DeviceTable, then creates a new id and saves it, so later calls and
     * launches get the same value.
     */
    public String getUUID() {
        if (uuid_ != null) {
            return uuid_;
        }

        DeviceTable deviceTable = new DeviceTable();
        String value = deviceTable.get(Key.uuid);
        if (value == null) {
            String uuid = createUUID();
            deviceTable.set(Key.uuid, uuid);
            value = uuid;
        }

        uuid_ = value;
        return value;
    }

    private String createUUID() {
        // Prefers the telephony device id; a SecurityException from a missing permission is
        // swallowed and treated as no id.
        TelephonyManager TelephonyMgr = (TelephonyManager)context_.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        try {
            if (TelephonyMgr != null) {
                deviceId = TelephonyMgr.getDeviceId();
            }
        } catch (SecurityException e) {
        }
        if (deviceId != null) {
            return deviceId;
        }
        deviceId = Settings.Secure.getString(context_.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing Android id, or the one fixed value checked here, falls back to a random UUID.
        if (deviceId == null || deviceId.equals("9774d56d682e549c")) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    public void setGPS(GPS gps) {
        gps_ = gps;
    }

    public GPS getGPS() {
        return gps_;
    }

    public String getDeviceInfo() {
        return devInfo_;
    }

    public void setTelephone(String telephone) {
        DeviceTable deviceTable = new DeviceTable();
        deviceTable.set(Key.telephone, telephone);
    }

    public String getTelephone() {
        DeviceTable deviceTable = new DeviceTable();
        return deviceTable.get(Key.telephone);
    }

    public void setAdCode(String adCode) {
      DeviceTable deviceTable = new DeviceTable();
      deviceTable.set(Key.adCode, adCode);
    }

    public String getAdCode() {
      DeviceTable deviceTable = new DeviceTable();
      return deviceTable.get(Key.adCode);
    }

    public void setDeviceToken(String deviceToken) {
        DeviceTable deviceTable = new DeviceTable();
        deviceTable.set(Key.deviceToken, deviceToken);
        // Listeners are notified after the new token is stored, so reading it in a handler returns
        // the new value.
        EventBus.getDefault().post(new DeviceTokenChangeEvent());
    }

    public String getDeviceToken() {
        DeviceTable deviceTable = new DeviceTable();
        return deviceTable.get(Key.deviceToken);
    }

    /**
     * Returns true only once: that call stores a marker, and any stored value makes later calls
     * return false.
     */
    public boolean getFirstComeToApp() {
        DeviceTable deviceTable = new DeviceTable();
        String value = deviceTable.get(Key.firstComeToApp);
        if (value != null) {
            return false;
        }
        deviceTable.set(Key.firstComeToApp, "923");
        return true;
    }
}
