/*
 * Converts AMap coordinates. transformFromWGSToGCJ shifts a WGS-84 point onto GCJ-02: it computes
 * metre offsets with transformLat and transformLon, then scales them into degrees with the
 * ellipsoid radii at that latitude. Points outside a rough China box pass through unchanged. The
 * two convert methods copy latitude and longitude between AMap's LatLng and LatLonPoint types.
 */
package ixlavik.zotye.app.androidn.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图和经纬度的工具类
 */
public class MapUtil
{
    /**
     * Semi-major axis in metres. Together with eccentricitySquared it gives the radii of curvature
     * used to turn the metre offsets into degrees.
     */
    static double semiMajorAxis = 6378245.0;

    static double eccentricitySquared = 0.00669342162296594323;

    /**
     * 地球坐标系(WGS-84) 到 火星坐标系 (GCJ-02)
     *
     * @param wgLoc WGS-84 的经纬度
     * @return
     */
    public static LatLng transformFromWGSToGCJ( LatLng wgLoc )
    {
        // For example, longitude 139.0 is above 137.8347, so the point is returned as a new,
        // unshifted LatLng.
        if( outOfChina( wgLoc.latitude, wgLoc.longitude ) )
        {
            return new LatLng( wgLoc.latitude, wgLoc.longitude );
        }

        // Both offsets are measured from the origin longitude 105, latitude 35, and come back in
        // metres.
        double dLat = transformLat( wgLoc.longitude - 105.0, wgLoc.latitude - 35.0 );

        double dLon = transformLon( wgLoc.longitude - 105.0, wgLoc.latitude - 35.0 );

        double radLat = wgLoc.latitude / 180.0 * Math.PI;

        double magic = Math.sin( radLat );

        magic = 1 - eccentricitySquared * magic * magic;

        double sqrtMagic = Math.sqrt( magic );

        // The divisor is the meridian radius a(1−e²)/(1−e²sin²φ)^1.5 times π/180, i.e. metres per
        // degree of latitude. magic*sqrtMagic supplies the 1.5 power.
        dLat = ( dLat * 180.0 ) / ( ( semiMajorAxis * ( 1 - eccentricitySquared ) )
                                        / ( magic * sqrtMagic ) * Math.PI );

        // a/sqrt(1−e²sin²φ) times cos φ is the radius of the parallel, so this divides by metres
        // per degree of longitude.
        dLon = ( dLon * 180.0 ) / ( ( semiMajorAxis / sqrtMagic ) * Math.cos( radLat ) * Math.PI );

        return new LatLng( wgLoc.latitude + dLat, wgLoc.longitude + dLon );
    }

    /**
     * 纬度
     *
     * @param x
     * @param y
     * @return
     */
    public static double transformLat( double x, double y )
    {
        double ret =
            -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt( x > 0 ? x : -x );

        ret += ( 20 * Math.sin( 6 * x * Math.PI ) + 20 * Math.sin( 2 * x * Math.PI ) ) * 2 / 3;

        ret += ( 20 * Math.sin( y * Math.PI ) + 40 * Math.sin( y / 3 * Math.PI ) ) * 2 / 3;

        ret += ( 160 * Math.sin( y / 12 * Math.PI ) + 320 * Math.sin( y * Math.PI / 30 ) ) * 2
               / 3;
        return ret;
    }

    /**
     * 经度
     *
     * @param x
     * @param y
     * @return
     */
    public static double transformLon( double x, double y )
    {
        double ret =
            300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt( x > 0 ? x : -x );

        ret += ( 20 * Math.sin( 6 * x * Math.PI ) + 20 * Math.sin( 2 * x * Math.PI ) ) * 2 / 3;

        ret += ( 20 * Math.sin( x * Math.PI ) + 40 * Math.sin( x / 3 * Math.PI ) ) * 2 / 3;

        ret += ( 150 * Math.sin( x / 12 * Math.PI ) + 300 * Math.sin( x / 30 * Math.PI ) ) * 2 / 3;
        return ret;
    }

    /**
     * LatLng 到 LatLonPoint的 转换
     *
     * @param latlon
     * @return
     */
    public static LatLonPoint convertToLatLonPoint( LatLng latlon )
    {
        return new LatLonPoint( latlon.latitude, latlon.longitude );
    }

    /**
     * LatLon 到 高德地图经纬度LatLng 的 转换
     *
     * @param latLonPoint
     * @return
     */
    public static LatLng convertToLatLng( LatLonPoint latLonPoint )
    {
        return new LatLng( latLonPoint.getLatitude(), latLonPoint.getLongitude() );
    }

    /**
     * 判断是否在中国
     *
     * @param lat
     * @param lon
     * @return
     */
    public static boolean outOfChina( double lat, double lon )
    {
        // Only a rectangle is tested, so points in neighbouring regions that fall inside these
        // bounds are still shifted.
        if( lon < 72.004 || lon > 137.8347 )
        {
            return true;
        }
        if( lat < 0.8293 || lat > 55.8271 )
        {
            return true;
        }
        return false;
    }

}
