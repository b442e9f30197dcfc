// Stand-in for the AMap SDK's GeocodeSearch (not served by any registry): getFromLocationAsyn answers a
// reverse geocode at once with code 1000: the address android.location.Geocoder gives for the point
// (address line, sub-locality as district, thoroughfare as township), or, when it has none, the
// coordinates as text for the formatted address and the district.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {

    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        double latitude = query.point.getLatitude();
        double longitude = query.point.getLongitude();
        String text = latitude + "," + longitude;
        RegeocodeAddress address = new RegeocodeAddress(text, text, "");
        try {
            List<Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                address = new RegeocodeAddress(a.getAddressLine(0), orEmpty(a.getSubLocality()), orEmpty(a.getThoroughfare()));
            }
        } catch (IOException e) {
            // no geocoder answer: the coordinates stand as the address
        }
        if (listener != null) {
            listener.onRegeocodeSearched(new RegeocodeResult(address), 1000);
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
