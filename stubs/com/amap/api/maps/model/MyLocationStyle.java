// Stand-in for the AMap SDK's MyLocationStyle (not served by any registry): the interval and follow mode
// of the my-location dot, which nothing here draws, so the settings are accepted and not used.
package com.amap.api.maps.model;

public class MyLocationStyle {

    public MyLocationStyle interval(long interval) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }
}
