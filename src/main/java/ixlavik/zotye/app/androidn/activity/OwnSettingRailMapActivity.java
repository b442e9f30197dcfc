/*
 * Shows a map on which the user marks a geofence, either as a circle (one tapped centre plus a
 * radius passed in) or as a polygon of tapped points, and posts it to the server as a new or
 * changed fence. onCreate wires the views, registers for car positions with SirunAppAplication,
 * starts device location and then has initData read the fence settings from the Intent: type 1
 * carries the fields of a new fence, other types carry a serialized RailDomain to edit. Map taps
 * store the point and redraw the shape together with the car marker. Confirm checks the points,
 * builds a SaveRailDomain using the weekday map held by the application, and sends it as JSON; a
 * successful reply broadcasts "add_rail_close" and finishes.
 */
package ixlavik.zotye.app.androidn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.domian.CarPositionDomain;
import ixlavik.zotye.app.androidn.domian.PositionDomain;
import ixlavik.zotye.app.androidn.domian.RailCycleDomain;
import ixlavik.zotye.app.androidn.domian.RailDomain;
import ixlavik.zotye.app.androidn.domian.SaveRailDomain;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.MapUtil;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class OwnSettingRailMapActivity extends Activity implements View.OnClickListener, AMapLocationListener, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener, SirunAppAplication.NotificationCarPositionListener {

    private LinearLayout mBackLayout;
    private TextView mTitleView, mSureView,mCicleView, mRadiiView;
    /**
     * 1 means add a new fence; any other value edits mRailDomain. It chooses the URL, the messages
     * and whether an id is sent.
     */
    private int mType;
    private MapView mMapView;
    private AMap mAmap;
    private Dialog mLoadingDialog;
    /**
     * mCycleString is the comma-joined day numbers sent as fenceCycle and is built at save time;
     * mCycleString2 is passed through unchanged as fenceCycleStr; mScopeString is the radius in km
     * as text and stays null in polygon mode.
     */
    private String mNameString, mStartTimeString, mEndTimeString, mCycleString, mCycleString2, mScopeString;
    private int mMode;
    /**
     * Polygon vertices in tap order; created only in polygon mode, so it is null in radius mode.
     */
    private List<LatLng> mLatLngs;
    /**
     * The last tapped point; a zero coordinate counts as not yet marked in reViewData.
     */
    private double mLongitude, mLatitude;
    private GeocodeSearch geocoderSearch;
    private RailDomain mRailDomain;
    /**
     * The last valid car position, kept so onMapClick can put the marker back after clearing the
     * map.
     */
    private CarPositionDomain mCarPosition;

    private AMapLocationClient locationClient = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.own_setting_rail_map);
        mBackLayout = findViewById(R.id.rail_map_back);
        mTitleView = findViewById(R.id.rail_map_title);
        mSureView = findViewById(R.id.rail_map_sure);
        mMapView = findViewById(R.id.rail_map);
        mCicleView = findViewById(R.id.rail_map_circle_view);
        mRadiiView = findViewById(R.id.rail_map_radius_view);
        // The MapView must get onCreate with the saved state before its map is used; the lifecycle
        // methods below forward to it in the same way.
        mMapView.onCreate(savedInstanceState);
        mBackLayout.setOnClickListener(this);
        mSureView.setOnClickListener(this);
        // Cleared again in onDestroy so positions stop arriving at a destroyed screen.
        SirunAppAplication.getInstance().setNotificationCarPositionListener(this);
        initLocation();
        initData();
    }


    /**
     * 初始化定位
     */
    private void initLocation() {
        if (mAmap == null) {
            mAmap = mMapView.getMap();
        }
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        mAmap.setOnMapClickListener(this);
        locationClient = new AMapLocationClient(getApplicationContext());

        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式
        // Locates every 10 s, but onLocationChanged stops the client after the first good fix, so
        // device location moves the camera only once.
        mOption.setInterval(1000 * 10);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);//设置是否单次定位

        locationClient.setLocationOption(mOption);
        // 设置定位回调监听
        locationClient.setLocationListener(this);
        locationClient.startLocation();
        // Positions reach this screen through notificationCarPositon, registered in onCreate.
        SirunAppAplication.getInstance().sendCarPositionRequest();
    }

    private void initData() {
        // Shown in sendSaveRailRequest and cancelled on the server reply or on failure.
        mLoadingDialog = CommonUtils.createLoadingDialog(this, "请稍等.....");
        Intent intent = getIntent();
        mType = intent.getIntExtra("type", 0);
        if (mType == 1) {
            mNameString = intent.getStringExtra("name");
            mStartTimeString = intent.getStringExtra("startTime");
            mEndTimeString = intent.getStringExtra("endTime");
            mMode = intent.getIntExtra("mode", 0);
            mCycleString2 = intent.getStringExtra("cycleString");
        } else {
            // For edits the Intent must carry a RailDomain under "rail_domain"; without it the
            // next line throws NullPointerException.
            mRailDomain = (RailDomain) intent.getSerializableExtra("rail_domain");
            mNameString = mRailDomain.getFenceName();
            mStartTimeString = mRailDomain.getFenceStartTimeVo();
            mEndTimeString = mRailDomain.getFenceStopTimeVo();
            mMode = mRailDomain.getFenceStyle();
            mCycleString2 = mRailDomain.getFenceCycleStr();
        }
        // 模式 1 为半径模式，其余为多边形模式
        if (mMode == 1) {
            if (mType == 1) {
                mScopeString = intent.getStringExtra("scope");
            } else {
                // The radius is turned into text so both branches leave mScopeString in the same
                // form for drawCircle and the request.
                mScopeString = mRailDomain.getFenceRadii() + "";
            }
            mTitleView.setText("围栏设置-半径模式");
            mCicleView.setText("圆心：");
            mRadiiView.setText("半径：" + mScopeString + "km");
        } else {
            mLatLngs = new ArrayList<LatLng>();
            mTitleView.setText("围栏设置-多边形模式");
            mCicleView.setText("多边形：");
            mRadiiView.setVisibility(View.GONE);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
        SirunAppAplication.getInstance().setNotificationCarPositionListener(null);
        mMapView.onDestroy();
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * 验证位置后保存围栏
     */
    private void reViewData() {
        if (mMode == 1) {
            // A zero latitude or longitude means no centre was tapped.
            if (mLongitude == 0 || mLatitude == 0) {
                Toast.makeText(this, "请在地图上标位置", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            // A polygon needs at least four tapped points before it can be saved.
            if (mLatLngs == null || mLatLngs.size() < 4) {
                Toast.makeText(this, "请在地图上标位置", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        if (CommonUtils.isNetworkConnection()) {
            sendSaveRailRequest();
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        }

    }


    // 保存围栏
    private void sendSaveRailRequest() {
        mLoadingDialog.show();

        // For a new fence the keys of the application's day map are joined and the trailing comma
        // cut: keys {2, 4, 7} give "2,4,7".
        if (mType == 1) {
            TreeMap<Integer, RailCycleDomain> cycleMap = SirunAppAplication.getInstance().getmCycleDomans();
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<Integer, RailCycleDomain> entry : cycleMap.entrySet()) {
                builder.append(entry.getKey());
                builder.append(",");
            }
            mCycleString = builder.toString();
            mCycleString = mCycleString.substring(0, mCycleString.length() - 1);
            DLog.e(mCycleString);
        } else {
            StringBuilder builder = null;
            TreeMap<Integer, RailCycleDomain> cycleMap = SirunAppAplication.getInstance().getmCycleDomans();
            if (cycleMap != null && cycleMap.size() > 0) {
                builder = new StringBuilder();
                for (Map.Entry<Integer, RailCycleDomain> entry : cycleMap.entrySet()) {
                    builder.append(entry.getKey());
                    builder.append(",");
                }
                mCycleString = builder.toString();
                mCycleString = mCycleString.substring(0, mCycleString.length() - 1);
                DLog.e(mCycleString);
            } else {
                // When no new days were picked, an edited fence keeps its stored cycle.
                mCycleString = mRailDomain.getFenceCycle();
            }
        }

        SaveRailDomain railDomain = new SaveRailDomain();
        // Only type 2 sends the fence id, which the update call uses to find the fence.
        if (mType == 2) {
            railDomain.setId(mRailDomain.getId() + "");
        }
        railDomain.setFenceCycle(mCycleString);
        railDomain.setFenceStartTimeVo(mStartTimeString);
        railDomain.setFenceStopTimeVo(mEndTimeString);
        railDomain.setFenceStyle(mMode + "");
        // In polygon mode mScopeString was never set, so the radius sent is null.
        railDomain.setFenceRadii(mScopeString);
        railDomain.setFenceName(mNameString);
        railDomain.setFenceCycleStr(mCycleString2);

        // Radius mode sends one centre point; polygon mode sends the vertex list instead.
        if (mMode == 1) {
            PositionDomain positionDomain = new PositionDomain();
            positionDomain.setLatitude(mLatitude);
            positionDomain.setLongitude(mLongitude);
            railDomain.setFenceCenter(positionDomain);
        } else {
            List<PositionDomain> positionDomains = new ArrayList<PositionDomain>();
            // Vertices are copied in tap order, which sets their order in the request.
            for (int i = 0; i < mLatLngs.size(); i++) {
                LatLng latd = mLatLngs.get(i);
                PositionDomain posiD = new PositionDomain();
                posiD.setLatitude(latd.latitude);
                posiD.setLongitude(latd.longitude);
                positionDomains.add(posiD);
            }
            railDomain.setFencePolygons(positionDomains);
        }

        String saveString = JSON.toJSONString(railDomain);
        DLog.e(saveString);
        try {
            String user_id = PrefHelper.getUserId(this);
            String userVin = PrefHelper.getVehicleVin(this);
            String url = null;
            // Adding puts the user id and vehicle VIN in the path; updating puts only the user id
            // there and relies on the id in the body.
            if (mType == 1) {
                url = "fence/" + user_id + "/" + userVin + "/addFence";
            } else {
                url = "fence/" + user_id + "/updateFence";
            }
            // Encoding the JSON body as UTF-8 matches the charset named in the content type below.
            StringEntity entity = new StringEntity(saveString, "UTF-8");
            SirunHttpClient.post(this, Urls.WEB_ULR + url, entity, "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    handleSaveRailResultString(responseBody);
                }

                @Override
                public void onFailure(Throwable error,
                                      String responseBody) {
                    // Each failure message depends on mType: add or change.
                    if (mType == 1) {
                        Toast.makeText(OwnSettingRailMapActivity.this, "添加失败，请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OwnSettingRailMapActivity.this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                    mLoadingDialog.cancel();
                }
            });
        } catch (UnsupportedEncodingException e) {
            DLog.e(e.toString());
        }


    }


    /**
     * 处理围栏保存
     */
    private void handleSaveRailResultString(String resutString) {
        // The dialog is closed first, so it goes away on every outcome below.
        mLoadingDialog.cancel();
        DLog.e(resutString);
        JSONObject jsonObject = (JSONObject) JSON.parse(resutString);
        // The reply must hold an integer "result"; success needs result 1 and "srresult" true, and
        // every other case shows the failure message.
        int result = (Integer) jsonObject.get("result");
        if (result == 1) {
            boolean srresult = jsonObject.getBoolean("srresult");
            if (srresult) {
                // Any receiver listening for "add_rail_close" is told before this screen finishes.
                Intent closerIntent = new Intent("add_rail_close");
                sendBroadcast(closerIntent);
                if (mType == 1) {
                    Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                }
                finish();
            } else {
                if (mType == 1) {
                    Toast.makeText(this, "添加失败，请重试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (mType == 1) {
                Toast.makeText(this, "添加失败，请重试", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "修改失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rail_map_back:
                finish();
                break;
            case R.id.rail_map_sure:
                reViewData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // 可在其中解析amapLocation获取相应内容。
                String city = aMapLocation.getCity();
                DLog.e("city" + city + "getLatitude" + aMapLocation.getLatitude() + "getLongitude" + aMapLocation.getLongitude());
                // Centres the camera at zoom 11 on the device, then stops location so later fixes
                // do not move it.
                mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 11));
                locationClient.stopLocation();
            } else {
                //定位失败
                DLog.e("location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

        // clear removes every overlay, the car marker included, so the marker is drawn again and
        // the polygon is redrawn from all stored points.
        mAmap.clear();
        mLatitude = latLng.latitude;
        mLongitude = latLng.longitude;
        markCarPosition(mCarPosition);
        if (mMode == 1) {
            drawCircle();
        } else {
            // Each tap adds a vertex; from the third point on, the whole polygon is drawn again
            // from the list.
            mLatLngs.add(new LatLng(mLatitude, mLongitude));
            if (mLatLngs.size() > 2) {
                PolygonOptions options = new PolygonOptions();
                options.addAll(mLatLngs);
                mAmap.addPolygon(options.strokeWidth(25)
                        .strokeColor(Color.argb(50, 3, 125, 0))
                        .fillColor(Color.argb(50, 55, 155, 74)));

            }
        }
    }

    /**
     * 添加圆形
     */
    private void drawCircle() {
        // Reverse geocoding within 200 m runs asynchronously; its result arrives in
        // onRegeocodeSearched and sets the centre label.
        mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), 11));
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(mLatitude, mLongitude), 200,
                GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
        DLog.e("mLatitude" + mLatitude + "mLongitude" + mLongitude);

        // The radius text is in km and the circle needs metres: "1.5" gives 1500 m. Text that is
        // not a number throws NumberFormatException.
        mAmap.addCircle(new CircleOptions().center(new LatLng(mLatitude, mLongitude))
                .radius((Double.parseDouble(mScopeString)) * 1000)
                .strokeColor(Color.argb(50, 3, 125, 0))
                .fillColor(Color.argb(50, 55, 155, 74))
                .strokeWidth(25));
    }

    /**
     * Forward geocoding is never requested here, so this callback is left empty.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 1000 updates the label; other codes leave it as it was.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // The label is built from district and township, though the check above is on the
                // formatted address.
                String addressName = result.getRegeocodeAddress().getDistrict()
                        + result.getRegeocodeAddress().getTownship();
                DLog.e("addressName" + addressName);
                mCicleView.setText("圆心：" + addressName);
            }
        }
    }

    @Override
    public void notificationCarPositon(CarPositionDomain carPositionDomain) {
        // A null position or a zero coordinate is ignored, so the last valid one stays in
        // mCarPosition.
        if (carPositionDomain != null && carPositionDomain.getLatitude() != 0 && carPositionDomain.getLongitude() != 0) {
            mCarPosition = carPositionDomain;
            markCarPosition(carPositionDomain);
            // The camera goes to the car when its position comes, not on each map tap that redraws it.
            LatLng carLatLng = MapUtil.transformFromWGSToGCJ(new LatLng(carPositionDomain.getLatitude(), carPositionDomain.getLongitude()));
            mAmap.moveCamera(CameraUpdateFactory.changeLatLng(carLatLng));
            mAmap.moveCamera(CameraUpdateFactory.zoomTo(11));
        }
    }

    /**
     * 标记车当前位置位置
     */
    private void markCarPosition(CarPositionDomain carPositionDomain) {
        // The car position goes through MapUtil.transformFromWGSToGCJ before it is placed on the
        // map; the camera stays where it is.
        if (carPositionDomain != null && carPositionDomain.getLatitude() != 0 && carPositionDomain.getLongitude() != 0) {
            LatLng mCurLatLng = new LatLng(carPositionDomain.getLatitude(), carPositionDomain.getLongitude());
            mCurLatLng = MapUtil.transformFromWGSToGCJ(mCurLatLng);
            mAmap.addMarker(new MarkerOptions().position(mCurLatLng).
                    icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_driver_cur_car)));
        }
    }
}
