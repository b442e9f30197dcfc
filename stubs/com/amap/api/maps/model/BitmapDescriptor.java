// Stand-in for the AMap SDK's BitmapDescriptor (not served by any registry): names the image resource
// a marker is drawn with.
package com.amap.api.maps.model;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
