// Stand-in for the AMap SDK's TraceOverlay (not served by any registry): draws a track on an AMap as one
// polyline that grows with each add(), centres the camera on a point list's bounding box, and keeps the
// status, distance and waiting time it is told.
package com.amap.api.trace;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

public class TraceOverlay {

    private final AMap map;
    private PolylineOptions polyline;
    private int traceStatus;
    private int distance;
    private int waitTime;

    public TraceOverlay(AMap map) {
        this.map = map;
    }

    public void setProperCamera(List<LatLng> points) {
        if (points.isEmpty()) {
            return;
        }
        double south = 90, north = -90, west = 180, east = -180;
        for (LatLng p : points) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
        }
        map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((south + north) / 2, (west + east) / 2)));
    }

    public void add(List<LatLng> segments) {
        if (polyline == null) {
            polyline = new PolylineOptions();
            map.addPolyline(polyline);
        }
        for (LatLng p : segments) {
            polyline.add(p);
        }
    }

    public void setTraceStatus(int traceStatus) {
        this.traceStatus = traceStatus;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDistance() {
        return distance;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }
}
