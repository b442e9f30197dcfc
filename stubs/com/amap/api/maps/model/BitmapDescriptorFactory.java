// Stand-in for the AMap SDK's BitmapDescriptorFactory (not served by any registry): wraps a drawable or
// mipmap resource id as a marker icon.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
