/*
 * Lets the user name a destination, tap a point on an AMap map and send the name, the point and
 * its looked-up address to the car. initWidget binds the views. onCreate then runs after super,
 * hands the saved state to the MapView and wires the map-tap and geocode listeners. A tap stores
 * the point and starts an asynchronous reverse geocode whose callback fills in the address. The
 * send button checks the name and point and passes them, with the loading dialog, to the
 * application's sendPOIRequest. The lifecycle overrides at the end keep the MapView in step with
 * the activity.
 */
package ixlavik.zotye.app.androidn.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.ToastUtil;

/**
 * 目的地发送至车机：输入名称，在地图上点选位置（逆地理编码得到地址），发送到车
 */
public class HomeDriverSearchActivity extends BaseActivity implements AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener {

	private View mBarView;
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private EditText mNameText;
	private TextView mAddressView;
	private TextView mSendView;
	private MapView mMapView;
	private AMap mAmap;
	private GeocodeSearch geocoderSearch;

	// 点选的位置，未点选时为 null
	private LatLng mLatLng;
	/**
	 * Stays empty until a reverse geocode answers for the current point, so a send made before
	 * that passes an empty address.
	 */
	private String mAddressString = "";

	@Override
	public void initWidget() {
		setContentView(R.layout.driver_search);
		mBarView = findViewById(R.id.driver_search_actionbar);
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
		mNameText = (EditText) findViewById(R.id.driver_search_name);
		mAddressView = (TextView) findViewById(R.id.driver_search_address);
		mSendView = (TextView) findViewById(R.id.driver_search_send);
		mMapView = (MapView) findViewById(R.id.driver_search_map);
		mBackLayout.setOnClickListener(this);
		mSendView.setOnClickListener(this);
		mTitleView.setText("发送目的地");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initWidget runs inside super.onCreate, so mMapView is bound here.
		super.onCreate(savedInstanceState);
		// The MapView gets the saved state before getMap is called and before any listener is set
		// on the map.
		mMapView.onCreate(savedInstanceState);
		mAmap = mMapView.getMap();
		mAmap.setOnMapClickListener(this);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Each tap replaces the chosen place and its marker, and looks up its address.
		mAmap.clear();
		mLatLng = latLng;
		mAddressString = "";
		mAddressView.setText("");
		mAmap.addMarker(new MarkerOptions().position(latLng));
		// 200 is the search radius around the tapped point, and GeocodeSearch.AMAP states that the
		// point is in AMap coordinates.
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// 1000 is the AMap search success code. Any other code, or a result without a formatted
		// address, leaves the address text empty as the tap left it.
		if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null
				&& result.getRegeocodeAddress().getFormatAddress() != null) {
			mAddressString = result.getRegeocodeAddress().getFormatAddress();
			DLog.e("addressName" + mAddressString);
			mAddressView.setText(mAddressString);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

	}

	/** 发送至车机，电话为空时 sendPOIRequest 使用默认号码 **/
	private void sendToCar() {
		String name = mNameText.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showShort(this, "请输入目的地名称");
			return;
		}
		if (mLatLng == null) {
			ToastUtil.showShort(this, "请在地图上选择位置");
			return;
		}
		if (CommonUtils.isNetworkConnection()) {
			// Coordinates are sent as decimal strings built by concatenation, e.g. a latitude of
			// 30.27 becomes "30.27".
			SirunAppAplication.getInstance().sendPOIRequest(getmLoadingDialog(), name, "", mAddressString,
					mLatLng.latitude + "", mLatLng.longitude + "");
		} else {
			ToastUtil.showShort(this, R.string.network_error);
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.driver_search_send:
			sendToCar();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle override calls the activity's own method first, then the matching MapView
		// method.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
}
