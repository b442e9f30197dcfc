// Stand-in for the AMap SDK's LBSTraceClient (not served by any registry): queryProcessedTrace hands the
// points back uncorrected, at once: as one processing segment, then to onFinished with their distance
// (sum of great-circle distances between neighbours, earth radius 6371000 m, rounded to whole metres)
// and a waiting time of 0; an empty list goes to onRequestFailed.
package com.amap.api.trace;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {

    public LBSTraceClient(Context context) {
    }

    public void queryProcessedTrace(int lineID, List<TraceLocation> locations, int coordinateType, TraceListener listener) {
        if (locations.isEmpty()) {
            listener.onRequestFailed(lineID, "no trace points");
            return;
        }
        List<LatLng> points = new ArrayList<LatLng>();
        double distance = 0;
        for (TraceLocation location : locations) {
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            if (!points.isEmpty()) {
                distance += greatCircle(points.get(points.size() - 1), point);
            }
            points.add(point);
        }
        listener.onTraceProcessing(lineID, 0, points);
        listener.onFinished(lineID, points, (int) Math.round(distance), 0);
    }

    private static double greatCircle(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
