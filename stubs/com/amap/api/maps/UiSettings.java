// Stand-in for the AMap SDK's UiSettings (not served by any registry): the map draws no controls,
// so the my-location button switch has nothing to show or hide.
package com.amap.api.maps;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
