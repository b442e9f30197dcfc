// Stand-in for the AMap SDK's CameraUpdate (not served by any registry): a new camera centre and/or
// zoom (null / NaN where it leaves that part unchanged), applied by AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
