// Stand-in for the AMap SDK's CameraPosition (not served by any registry): the centre and zoom the map's
// camera was last moved to, as AMap.getCameraPosition reports them.
package com.amap.api.maps.model;

public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
