// Stand-in for the AMap SDK's TraceListener (not served by any registry): receives the corrected track
// LBSTraceClient hands back for a line id.
package com.amap.api.trace;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface TraceListener {

    void onRequestFailed(int lineID, String errorInfo);

    void onTraceProcessing(int lineID, int index, List<LatLng> segments);

    void onFinished(int lineID, List<LatLng> linepoints, int distance, int waitingTime);
}
