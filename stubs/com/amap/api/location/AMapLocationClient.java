// Stand-in for the AMap SDK's AMapLocationClient (not served by any registry): startLocation reports the
// device's last known location (newest of the enabled LocationManager providers, with its city from
// android.location.Geocoder when that answers) to the listener once; with no fix or no location
// permission it reports error code 13.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (listener != null) {
            AMapLocation location = getLastKnownLocation();
            listener.onLocationChanged(location != null ? location
                    : new AMapLocation(13, "no last known location or no location permission"));
        }
    }

    public void stopLocation() {
    }

    public void onDestroy() {
        listener = null;
    }

    /** The newest last known fix of the enabled providers, or null when there is none or no permission. */
    public AMapLocation getLastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best == null ? null : new AMapLocation(best, cityOf(best));
    }

    private String cityOf(Location location) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
        } catch (IOException e) {
            return null;
        }
    }
}
