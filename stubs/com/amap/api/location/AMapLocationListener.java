// Stand-in for the AMap SDK's AMapLocationListener (not served by any registry): receives the fix an
// AMapLocationClient reports.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
