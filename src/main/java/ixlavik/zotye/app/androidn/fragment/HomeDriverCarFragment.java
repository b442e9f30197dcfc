/*
 * Shows the car's last reported position on an AMap map beside the phone's own location, and hands
 * off to an installed map app to route from the phone to the car. Creating the view registers this
 * fragment for car positions with the application singleton and requests one. Each push is stored
 * and drawn by markCarPosition, which recenters the camera and keeps a single car marker. Location
 * callbacks store the phone position, which startNav uses as the origin. The host
 * HomeManagerActivity calls notificationVisiable and notificationRefresh to recenter or request a
 * new position, and the fragment forwards its lifecycle calls to the MapView.
 */
package ixlavik.zotye.app.androidn.fragment;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.activity.HomeManagerActivity;
import ixlavik.zotye.app.androidn.domian.CarPositionDomain;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.MapUtil;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.ToastUtil;

import java.net.URISyntaxException;
import java.util.List;

/**
 * Implements the map's marker, info window, touch and location callbacks itself, so one object
 * holds all map state.
 */
public class HomeDriverCarFragment extends Fragment implements AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapTouchListener, SirunAppAplication.NotificationCarPositionListener,
        AMap.OnMyLocationChangeListener, HomeManagerActivity.NotificationVisiableListener, HomeManagerActivity.NotificationRefreshListener {

    private MapView mMapView;
    private AMap mAmap;
    /**
     * Phone position from onMyLocationChange; startNav does nothing while it is null.
     */
    private LatLng mPersonLatLng;
    private MyLocationStyle myLocationStyle;
    /**
     * Marker for the phone with its own icon, added once per map in initLocation.
     */
    private Marker mLocationMarker;

    private HomeManagerActivity managerActivity;
    private AMapLocationClient locationClient = null;

    /**
     * Car position after transformation; null until a position with nonzero coordinates is drawn.
     * Every camera move and the navigation destination read it.
     */
    private LatLng mCurLatLng;
    /**
     * Either the last marker clicked or the car marker just added; used to hide its info window,
     * and removed when the next car position is drawn.
     */
    private Marker mMarker;
    private CarPositionDomain mCarPositionDomain;

    private String mLongitude;
    private String mLatitude;
    private String mEndAddress;

    private String mCurLongitude;
    private String mCurLatitude;
    private String mCurAddress;

    private LatLng mPerLatLng;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the host to be HomeManagerActivity, since the cast throws otherwise. The
        // activity then calls back into notificationVisiable and notificationRefresh.
        managerActivity = (HomeManagerActivity) getActivity();
        managerActivity.setNotificationVisiableListener(this);
        managerActivity.setNotificationRefreshListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.driver_car, null);
        mMapView = (MapView) view.findViewById(R.id.driver_car_map_view);
        // MapView needs onCreate with the saved state before getMap is used in initLocation.
        mMapView.onCreate(savedInstanceState);
        // Registered before initLocation sends the position request, so the reply can reach this
        // fragment.
        SirunAppAplication.getInstance().setNotificationCarPositionListener(this);
        initLocation();
        return view;
    }


    private void initLocation(){
        // the map of the view just made: a view made again has a new map
        mAmap = mMapView.getMap();
        mAmap.setOnMarkerClickListener(this);
        mAmap.setOnInfoWindowClickListener(this);
        mAmap.setInfoWindowAdapter(this);
        mAmap.setOnMapTouchListener(this);
        // 设置定位按钮显示
        mAmap.getUiSettings().setMyLocationButtonEnabled(true);
        mLocationMarker = mAmap.addMarker(new MarkerOptions().anchor(0.1f, 0.1f)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_driver_cur_persion)).period(50));
        // 设置定位监听
        mAmap.setMyLocationEnabled(true);
        mAmap.setOnMyLocationChangeListener(this);

        myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(3000); // 设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        mAmap.setMyLocationStyle(myLocationStyle);

        // Asks for a car position once the map is set up; the answer arrives in
        // notificationCarPositon.
        SirunAppAplication.getInstance().sendCarPositionRequest();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();

        // While resumed the location style uses type 6; onPause switches it to type 1.
        if(mAmap != null && myLocationStyle != null){
            mAmap.setMyLocationStyle(myLocationStyle.myLocationType(6));
        }
        // Recenters on the car at zoom 13 if a position is already known; center and zoom are two
        // separate camera moves.
        if(mAmap != null && mCurLatLng != null){
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mCurLatLng));
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(13));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // This can run before onCreateView, while mAmap is still null, hence the guard.
            if(mAmap != null && mCurLatLng != null){
                mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mCurLatLng));
                mAmap.moveCamera(CameraUpdateFactory.zoomTo(13));
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        if(mAmap != null && myLocationStyle != null){
            mAmap.setMyLocationStyle(myLocationStyle.myLocationType(1));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards saved state so the MapView can restore it in its own onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the application's car-position listener before the map view is destroyed.
        SirunAppAplication.getInstance().setNotificationCarPositionListener(null);
        mMapView.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        mMarker = marker;
        // Returning false leaves the event unconsumed, so the map still performs its default
        // marker-click handling.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Builds the whole info window for the clicked marker from mCarPositionDomain and the
        // singleton's vehicle brand.
        View infoWindow = getActivity().getLayoutInflater().inflate(
                R.layout.driver_car_marker, null);
        TextView nameView = (TextView) infoWindow.findViewById(R.id.driver_car_marker_name);
        TextView timeView = (TextView) infoWindow.findViewById(R.id.driver_car_marker_time);
        TextView statusView = (TextView) infoWindow.findViewById(R.id.driver_car_marker_status);
        TextView speedView = (TextView) infoWindow.findViewById(R.id.driver_car_marker_speed);
        LinearLayout navLayout = (LinearLayout) infoWindow.findViewById(R.id.driver_car_marker_nav_layout);
        navLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the info window before launching navigation.
                if(mAmap != null && mMarker != null){
                    if(mMarker.isInfoWindowShown()){
                        mMarker.hideInfoWindow();
                    }
                    checkMapApp();
                }
            }
        });
        nameView.setText(SirunAppAplication.getInstance().getmVehicleInfo().getBrand());
        timeView.setText(mCarPositionDomain.getTimestamp());
        // Any speed above 0 shows the moving label; 0 or less shows the stationary label.
        if(mCarPositionDomain.getSpeed() > 0){
            statusView.setText("行驶中");
        }else{
            statusView.setText("静止");
        }
        // A speed of 45, for example, is shown as 45km/h.
        speedView.setText(mCarPositionDomain.getSpeed() + "km/h");
        return infoWindow;
    }

    private void checkMapApp(){
        // Names of installed map apps from CommonUtils; an empty list means none was found, and
        // only a toast appears.
        List<String> list = CommonUtils.getMapNames2(getActivity());
        if(list.size() > 0){
            for(int i = 0; i < list.size(); i ++){
                // Only the app whose name equals the stored default map is launched; if the
                // default is not in the list, nothing happens.
                if(PrefHelper.getDefultMap(getActivity()).equals(list.get(i))){
                    startNav(list.get(i));
                }
            }
        }else{
            ToastUtil.showShort(getActivity(), "请安装第三方地图软件");
            return;
        }

    }

    private void startNav(String mapName){
        // The phone location is the origin, so without a fix nothing is launched. The destination
        // is mCurLatLng, the car.
        if(mPersonLatLng != null){
            // Coordinates become strings by concatenation; for example, 30.5 becomes "30.5".
            mLongitude = mCurLatLng.longitude + "";
            mLatitude = mCurLatLng.latitude + "";
            mEndAddress = "地图选定位置";

            mCurLongitude = mPersonLatLng.longitude + "";
            mCurLatitude = mPersonLatLng.latitude + "";
            mCurAddress = "地图选定位置";

            // Each known app name picks its own URI format; a name matching none of the three
            // branches launches nothing.
            if(mapName.equals("百度地图")){
                try {
                    // Intent.getIntent parses this intent: URI, which carries origin, destination
                    // and a gcj02 coordinate type; a parse failure is only printed.
                    Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:"
                            + mCurLatitude + "," + mCurLongitude +"|name:" + mCurAddress	+"&destination=latlng:"
                            + mLatitude + "," + mLongitude + "|name:" + mEndAddress +	"&mode=walking&coord_type=gcj02"
                            +"&src=com.example.maplisttest|MapListTest#Intent;" +
                            "scheme=bdapp;package=com.baidu.BaiduMap;end");
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }else if(mapName.equals("高德地图")){
                // This route URI carries only the destination coordinates.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("androidamap://route?sourceApplication="+"柳汽车联网" +"&dlat=" + mLatitude + "&dlon=" + mLongitude + "&dev=0&t=4&m=0&showType=1"));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivity(intent);
            }else if(mapName.equals("腾讯地图")){
                try {
                    // Origin and destination go in as the fromcoord and tocoord parameters,
                    // latitude first.
                    String urlString = "qqmap://map/routeplan?type=walk" + "&from=" +mCurAddress
                            + "&fromcoord=" + mCurLatitude + "," + mCurLongitude + "&to=" + mEndAddress + "&tocoord=" + mLatitude
                            + "," + mLongitude + "&policy=0&referer=柳汽车联网";
                    Intent intent = Intent.getIntent(urlString);
                    startActivity(intent);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow already supplies the whole window view, so no contents view is built here.
        return null;
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Any touch on the map hides an open info window on mMarker.
        if(mAmap != null && mMarker != null){
            if(mMarker.isInfoWindowShown()){
                mMarker.hideInfoWindow();
            }
        }
    }

    private void markCarPosition(){
        if(mCarPositionDomain == null){
            return;
        }
        // A latitude or longitude of exactly 0 is treated as no fix, and the camera and marker
        // stay as they were.
        if(mCarPositionDomain.getLatitude() == 0 || mCarPositionDomain.getLongitude() == 0){
            return;
        }
        mCurLatLng = new LatLng(mCarPositionDomain.getLatitude(), mCarPositionDomain.getLongitude());
        // The raw coordinates go through MapUtil.transformFromWGSToGCJ; the result is what the
        // camera, marker and navigation use.
        mCurLatLng = MapUtil.transformFromWGSToGCJ(mCurLatLng);
        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mCurLatLng));
        // Zoom 11 here, while recentering on resume, on visibility or in notificationVisiable uses
        // 13.
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(11));

        // The previous marker is removed so that only one car marker is on the map.
        if(mMarker != null){
            mMarker.remove();
        }
        mMarker = mAmap.addMarker(new MarkerOptions()
                .title("")
                .position(mCurLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_driver_cur_car)));
    }

    @Override
    public void notificationCarPositon(CarPositionDomain carPositionDomain) {
        // Stored before drawing because getInfoWindow later reads the same object.
        mCarPositionDomain = carPositionDomain;
        markCarPosition();
    }

    @Override
    public void onMyLocationChange(Location location) {
        // 定位回调监听
        if(location != null) {
            // Saves the phone position for startNav and pushes it to the singleton as strings.
            mPersonLatLng = new LatLng(location.getLatitude(),location.getLongitude());

            Bundle bundle = location.getExtras();
            SirunAppAplication.getInstance().setmLatitude(location.getLatitude() + "");
            SirunAppAplication.getInstance().setmLongitude(location.getLongitude() + "");
            if(bundle != null) {
                int errorCode = bundle.getInt("errorCode");
                String errorInfo = bundle.getString("errorInfo");
                // 定位类型，可能为GPS WIFI等，具体可以参考官网的定位SDK介绍
                int locationType = bundle.getInt("locationType");
                Log.e("amap", "定位信息， code: " + errorCode + " errorInfo: " + errorInfo + " locationType: " + locationType);
            } else {
                Log.e("amap", "定位信息， bundle is null ");
            }
        }

    }

    @Override
    public void notificationVisiable() {
        // Called by HomeManagerActivity; recenters at zoom 13 only if both the map and a car
        // position exist.
        if(mAmap != null && mCurLatLng != null){
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(mCurLatLng));
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(13));
        }
    }

    @Override
    public void notificationRefresh() {
        // Requests a new car position; the result returns through notificationCarPositon like the
        // first one.
        SirunAppAplication.getInstance().sendCarPositionRequest();
    }

}
