/*
 * Returns the last known location from one enabled provider, trying network, then GPS, then
 * passive. When that provider has no cached fix, it registers the caller's listener for updates
 * and returns null, so fixes then arrive through the listener on the main thread. Nothing here
 * removes the listener. The method does not check permissions, so callers need location permission
 * first.
 */
package com.velnodex.healthyfamilyleader.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Looper;

import java.util.List;

public class LocationUtil {

    @SuppressLint("MissingPermission")
    public static Location getLocation(Context context, LocationListener locationListener) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        List<String> providers = lm.getProviders(true);
        // When there is no location service or no enabled provider, null is returned and no
        // listener is registered.
        if (providers.isEmpty())return null;
        boolean bool = false;
        LocationProvider provider = null;
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = lm.getProvider(LocationManager.NETWORK_PROVIDER);
            bool = true;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = lm.getProvider(LocationManager.GPS_PROVIDER);
            bool = true;
        } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
            provider = lm.getProvider(LocationManager.PASSIVE_PROVIDER);
            bool = true;
        }
        if(!bool)return null;
        Location lastKnownLocation = lm.getLastKnownLocation(provider.getName());
        if(lastKnownLocation!=null)return lastKnownLocation;
        // no cached location yet: deliver updates to the listener instead
        if (lm.getProvider(LocationManager.NETWORK_PROVIDER) != null) lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
        if (lm.getProvider(LocationManager.GPS_PROVIDER) != null) lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
        if (lm.getProvider(LocationManager.PASSIVE_PROVIDER) != null) lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
        return null;
    }

}
