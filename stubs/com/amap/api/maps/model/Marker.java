// Stand-in for the AMap SDK's Marker (not served by any registry): a marker on an AMap with the position
// and title of its options; showInfoWindow puts the map's InfoWindowAdapter view into the MapView at its own size,
// hideInfoWindow takes it out, remove takes the marker off the map.
package com.amap.api.maps.model;

import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;

public class Marker {

    private final AMap map;
    private final ViewGroup mapView;
    private final MarkerOptions options;
    private View infoWindow;

    public Marker(AMap map, ViewGroup mapView, MarkerOptions options) {
        this.map = map;
        this.mapView = mapView;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    /** The adapter's getInfoWindow view is used, or its getInfoContents view when that is null. */
    public void showInfoWindow() {
        hideInfoWindow();
        AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null) {
            infoWindow = adapter.getInfoWindow(this);
            if (infoWindow == null) {
                infoWindow = adapter.getInfoContents(this);
            }
            if (infoWindow != null) {
                mapView.addView(infoWindow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
            infoWindow = null;
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindow != null;
    }

    public void remove() {
        hideInfoWindow();
        map.getMapScreenMarkers().remove(this);
    }
}
