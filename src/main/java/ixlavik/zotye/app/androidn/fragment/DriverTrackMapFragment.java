/*
 * Shows one trip's route on an AMap view, using the trip and vehicle data held by the hosting
 * DriverTrackDetailManager activity. Building the view posts a request for the trip's positions,
 * and a reply with result 1 is parsed and handed to initData. For a T600 vehicle, the route is
 * drawn as a plain polyline from the UBI trip's GPS strings. For any other brand, the server
 * positions become TraceLocation points and are sent to LBSTraceClient. Its callbacks then fill a
 * TraceOverlay found by line ID in mOverlayList. The MapView lifecycle is forwarded from the
 * fragment's own callbacks.
 */
package ixlavik.zotye.app.androidn.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.activity.DriverTrackDetailManager;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.domian.DriverTripDomain;
import ixlavik.zotye.app.androidn.domian.DriverTripDomain2;
import ixlavik.zotye.app.androidn.domian.UBITripDomain;
import ixlavik.zotye.app.androidn.domian.UserVehicleInfo;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class DriverTrackMapFragment extends Fragment {

    private MapView mMapView;
    private AMap mAmap;
    /**
     * Maps a trace line ID to its overlay; trace callbacks look up the overlay by lineID and
     * return early for any ID not present here.
     */
    private ConcurrentMap<Integer, TraceOverlay> mOverlayList = new ConcurrentHashMap<Integer, TraceOverlay>();
    private LBSTraceClient mTraceClient;
    private DriverTripDomain mTripDomain;
    /**
     * Line ID for the single trace query; it stays 1000 because nothing in this class changes it.
     */
    private int mSequenceLineID = 1000;
    private Dialog mLoadingDialog;
    private DriverTrackDetailManager mDeatilManager;
    private DriverTripDomain mAllTripDomain;
    private UBITripDomain mUbiTripDomain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must be a DriverTrackDetailManager, or this cast throws
        // ClassCastException.
        mDeatilManager = (DriverTrackDetailManager) getActivity();
        mLoadingDialog = CommonUtils.createLoadingDialog(getActivity(), "请稍等.....");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root attributes are not tied to the
        // container's layout params.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.driver_track_map, null);
        initView(view);
        // Must run after initView, which assigns mMapView; initView has already fetched the map
        // and started the request by this point.
        mMapView.onCreate(savedInstanceState);
        return view;
    }

    private void initView(View view) {
        mMapView = (MapView) view.findViewById(R.id.driver_track_map_view);
        initLocation();
        getPositionRequest();
    }

    private void initLocation() {
        // Guards against a second onCreateView, so the map and trace client are each created only
        // once per fragment instance.
        if (mAmap == null) {
            mAmap = mMapView.getMap();
            mTraceClient = new LBSTraceClient(getActivity());
        }
    }

    private void getPositionRequest() {
        mLoadingDialog.show();
        // The trip comes from the activity. The URL is WEB_ULR +
        // "vehicles/{userId}/trip/{tripId}", so user 42 and trip 7 give ".../vehicles/42/trip/7",
        // posted with an empty JSON body.
        mTripDomain = mDeatilManager.getmTripDomain();
        String uderId = PrefHelper.getUserId(getActivity());
        String tripId = mTripDomain.getTripId();

        StringEntity entity = null;
        try {
            // This StringEntity constructor declares UnsupportedEncodingException; the catch below
            // only logs it.
            entity = new StringEntity("", "UTF-8");
            SirunHttpClient.post(getActivity(), Urls.WEB_ULR+"vehicles/"+uderId+"/trip/"+tripId, entity, "application/json;charset=utf-8", new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String responseBody) {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.cancel();
                    }
                    handlePositionResultString(responseBody);
                }

                @Override
                public void onFailure(Throwable error, String responseBody) {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.cancel();
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }
    }

    /**
     * Expects a JSON object with an integer "result". Only 1 goes on, and then "srresult" must be
     * a non-empty JSON string, which is parsed into DriverTripDomain. Any other reply leaves the
     * map blank.
     */
    private void handlePositionResultString(String resultString) {
        mLoadingDialog.cancel();
        DLog.e(resultString);
        JSONObject json = (JSONObject) JSON.parse(resultString);
        int status = (Integer)json.get("result");
        if(status == 1) {
            String srresult = json.getString("srresult");
            if(!TextUtils.isEmpty(srresult)) {
                mAllTripDomain = JSON.parseObject(srresult, DriverTripDomain.class);
                if(mAllTripDomain != null) initData();
            }
        }
    }

    private void initData() {
        UserVehicleInfo vehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
        // The brand picks the data source: T600 uses the activity's UBI trip GPS list, and every
        // other brand uses the server's position list.
        if(!TextUtils.isEmpty(vehicleInfo.getBrand()) && "T600".equals(vehicleInfo.getBrand())) {
            mUbiTripDomain = mDeatilManager.getmUbiTripDomain();
            List<LatLng> latLngs = new ArrayList<LatLng>();
            String[] gpsList = mUbiTripDomain.getGpsList();
            if(gpsList != null && gpsList.length > 0) {
                for(int i=0; i<gpsList.length; i++) {
                    // Each entry is "longitude,latitude": "120.1,30.2" gives latitude 30.2 and
                    // longitude 120.1.
                    String[] gpsLatLong = gpsList[i].split(",");
                    LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(gpsLatLong[1]), Double.parseDouble(gpsLatLong[0]));
                    latLngs.add(convertToLatLng(latLonPoint));
                }
            }
            // setUpMap draws a line only for two or more points, and it zooms to 13.
            setUpMap(latLngs);
        } else {
            List<LatLng> latLngs = new ArrayList<LatLng>();
            List<DriverTripDomain2> tripDomain2s = mAllTripDomain.getPositionList();
            if(tripDomain2s != null && tripDomain2s.size() > 0) {
                for(int i=0; i<tripDomain2s.size(); i++) {
                    DriverTripDomain2 tripDomain2 = tripDomain2s.get(i);
                    // Skips points whose latitude or longitude is empty or exactly "0"; a value
                    // such as "0.0" is not equal to "0" and is kept.
                    if(!TextUtils.isEmpty(tripDomain2.getLatitude()) && !tripDomain2.getLatitude().equals("0") && !TextUtils.isEmpty(tripDomain2.getLongitude()) && !tripDomain2.getLongitude().equals("0")) {
                        LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(tripDomain2.getLatitude()), Double.parseDouble(tripDomain2.getLongitude()));
                        latLngs.add(convertToLatLng(latLonPoint));
                    }
                }
            }

            // Uses the same filter as the loop above, so the trace input holds the same points in
            // the same order.
            List<TraceLocation> traceList = new ArrayList<TraceLocation>();
            if(tripDomain2s != null && tripDomain2s.size() > 0) {
                for(int i=0; i<tripDomain2s.size(); i++) {
                    DriverTripDomain2 tripDomain2 = tripDomain2s.get(i);
                    if(!TextUtils.isEmpty(tripDomain2.getLatitude()) && !tripDomain2.getLatitude().equals("0") && !TextUtils.isEmpty(tripDomain2.getLongitude()) && !tripDomain2.getLongitude().equals("0")) {
                        TraceLocation traceLocation = new TraceLocation();
                        traceLocation.setLatitude(Double.parseDouble(tripDomain2.getLatitude()));
                        traceLocation.setLongitude(Double.parseDouble(tripDomain2.getLongitude()));
                        // Heading and speed are parsed with no check, so an empty or non-numeric
                        // value throws NumberFormatException here.
                        traceLocation.setBearing(Float.parseFloat(tripDomain2.getHeading()));
                        traceLocation.setSpeed(Float.parseFloat(tripDomain2.getGnssSpeedKmph()));
                        // Milliseconds follow the seconds with no separator: seconds "05" then
                        // "123" read as "05123". A parse failure is swallowed and the location
                        // keeps its default time.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssSSS");
                        try {
                            Date date = dateFormat.parse(tripDomain2.getFixtime());
                            long time = date.getTime();
                            traceLocation.setTime(time);
                        }catch (Exception e) {
                        }
                        traceList.add(traceLocation);
                    }
                }
            }

            TraceOverlay mTraceOverlay = new TraceOverlay(mAmap);
            // Registered under the line ID before the query starts, so that the callbacks can find
            // the overlay.
            mOverlayList.put(mSequenceLineID, mTraceOverlay);
            List<LatLng> mapList = traceLocationToMap(traceList);
            // Frames the camera on the raw points before any corrected segments arrive.
            mTraceOverlay.setProperCamera(mapList);
            mTraceClient.queryProcessedTrace(mSequenceLineID, traceList, 2, new TraceListener() {
                @Override
                public void onRequestFailed(int i, String s) {
                    DLog.e(s);
                }

                @Override
                public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {
                    // Null segments and unknown line IDs are ignored; otherwise each batch is
                    // appended to the overlay with status 1.
                    if (segments == null) {
                        return;
                    }
                    TraceOverlay mTraceOverlay;
                    if (mOverlayList.containsKey(lineID)) {
                        mTraceOverlay = mOverlayList.get(lineID);
                    } else {
                        return;
                    }
                    mTraceOverlay.setTraceStatus(1);
                    mTraceOverlay.add(segments);
                }

                @Override
                public void onFinished(int lineID, List<LatLng> linepoints, int distance, int watingtime) {
                    TraceOverlay mTraceOverlay;
                    if (mOverlayList.containsKey(lineID)) {
                        mTraceOverlay = mOverlayList.get(lineID);
                    } else {
                        return;
                    }
                    // Status 2, the distance and the wait time from the trace result are stored on
                    // the overlay once processing ends.
                    mTraceOverlay.setTraceStatus(2);
                    mTraceOverlay.setDistance(distance);
                    mTraceOverlay.setWaitTime(watingtime);
                    // An empty corrected line leaves the camera where it is. This path zooms to 15,
                    // while the T600 path uses 13.
                    if (linepoints.size() > 0) {
                        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(linepoints.get(0)));
                        mAmap.moveCamera(CameraUpdateFactory.zoomTo(15));
                    }
                }
            });
        }
    }

    /**
     * A field-by-field copy with no coordinate conversion, one LatLng per TraceLocation in list
     * order.
     */
    public List<LatLng> traceLocationToMap(List<TraceLocation> traceLocationList) {
        List<LatLng> mapList = new ArrayList<>();
        for (TraceLocation location : traceLocationList) {
            LatLng latlng = new LatLng(location.getLatitude(), location.getLongitude());//简单转换
            mapList.add(latlng);
        }
        return mapList;
    }

    public LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * 设置一些amap的属性
     */
    public void setUpMap(List<LatLng> list) {
        // Two or more points draw a line. A single point only moves the camera, and an empty list
        // returns without moving it.
        if (list.size() > 1) {
            PolylineOptions polt = new PolylineOptions();
            for (int i = 0; i < list.size(); i++) {
                polt.add(list.get(i));
            }
            // 20 px wide, geodesic, and colored rgb(57, 154, 255).
            polt.width(20).geodesic(true).color(Color.rgb(57, 154, 255));
            mAmap.addPolyline(polt);
        }
        if (list.isEmpty()) {
            return;
        }
        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(list.get(0)));
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(13));
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the host's lifecycle forwarded; the same pattern covers pause, save state
        // and destroy below.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog before the map view is destroyed, in case a request is still pending.
        mLoadingDialog.cancel();
        mMapView.onDestroy();
    }
}
