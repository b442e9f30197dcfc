// Stand-in for the AMap SDK's RegeocodeQuery (not served by any registry): the point to reverse-geocode;
// the search radius and coordinate type don't change the stand-in's answer.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
