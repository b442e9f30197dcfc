/*
 * Checks MapUtil.transformFromWGSToGCJ: a point in China is shifted onto the GCJ-02 grid, and a
 * point outside is returned unchanged.
 */
package ixlavik.zotye.app.androidn.utils;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;

public class MapUtilTest {

    @Test
    public void shiftsAPointInChinaToTheMapsCoordinates() {
        // Tian'anmen: GPS (WGS-84) 39.90469,116.40717 lies at about 39.90609,116.41339 on a GCJ-02 map.
        LatLng gcj = MapUtil.transformFromWGSToGCJ(new LatLng(39.90469, 116.40717));
        // 0.0002 degrees is about 22 m of latitude, loose enough for a rounded reference value.
        assertEquals(39.90609, gcj.latitude, 0.0002);
        assertEquals(116.41339, gcj.longitude, 0.0002);
    }

    @Test
    public void leavesAPointOutsideChinaAsItIs() {
        LatLng paris = MapUtil.transformFromWGSToGCJ(new LatLng(48.8566, 2.3522));
        // Delta 0 demands the exact input back, not merely a small shift.
        assertEquals(48.8566, paris.latitude, 0);
        assertEquals(2.3522, paris.longitude, 0);
    }
}
