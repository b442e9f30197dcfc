/*
 * Shows the details of one driving trip. The trip summary passed in the launching Intent fills the
 * text fields right away, and a POST request then fetches the trip's route image and five
 * driving-event counts for a radar chart. initWidget sets the layout, and initView binds the views
 * and calls initData. initData seeds the chart with zeros, reads the Intent and sends the request,
 * and the success callback parses the JSON and fills the image and chart. The loading dialog is
 * shown before the request and is cancelled on both success and failure.
 */
package ixlavik.zotye.app.androidn.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.domian.UbiTripDomain2;
import ixlavik.zotye.app.androidn.domian.UbiTripDomain2Detail;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.DensityUtils;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.widget.RadarChartView;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.Header;

public class UbiDriverDetailActivity extends BaseActivity {

	private LinearLayout mBackLayout;
	private ImageView mPathView;
	private RadarChartView mChartView;
	private TextView mMaxSpeedView;
	private TextView mAvgSpeedView;
	private TextView mTimeView;
	private TextView mKmView;
	private TextView mSwitchView;
	private TextView mScoreView;
	
	/**
	 * Maps each chart axis label to its plotted value, and the LinkedHashMap returns labels in the
	 * order they were put.
	 */
	private HashMap<String, Float> valueHash;
	
	private String mJourneyId;
	private UbiTripDomain2.TripItemBean mTripDomain;
	private UbiTripDomain2Detail mDomain2Detail;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	@Override
	public void initWidget() {
		setContentView(R.layout.ubi_driver_detail);
		initView();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.ubi_driver_back);
		mChartView = (RadarChartView) findViewById(R.id.ubi_driver_chartview);
		mPathView = (ImageView) findViewById(R.id.ubi_driver_path);
		mMaxSpeedView = (TextView) findViewById(R.id.ubi_driver_speed);
		mAvgSpeedView = (TextView) findViewById(R.id.ubi_driver_speed2);
		mTimeView = (TextView) findViewById(R.id.ubi_driver_time);
		mKmView = (TextView) findViewById(R.id.ubi_driver_km);
		mSwitchView = (TextView) findViewById(R.id.ubi_driver_switch);
		mScoreView = (TextView) findViewById(R.id.ubi_driver_score);
		mBackLayout.setOnClickListener(this);
		initData();
	}

	private void initData() {
		//初始化到图表中的数据
		valueHash = new LinkedHashMap<String, Float>();
		// Zero placeholders let the chart draw its five empty axes before the network response
		// arrives.
		valueHash.put("急加速", 0F);
		valueHash.put("急减速", 0F);
		valueHash.put("疲劳驾驶", 0F);
		valueHash.put("超速行驶", 0F);
		valueHash.put("急转弯", 0F);
		
		// Five axes match the five entries put into valueHash.
		mChartView.setAxisNumb(5);
		mChartView.setGridding(true);
		mChartView.setDot(false);
		mChartView.setStroke(true);
		mChartView.setTextSize(DensityUtils.dip2px(this, 11));
		mChartView.setAxisTick(5);
		mChartView.addData(valueHash);
		
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel) and
		// stretched to the view's size.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer())
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		
		mJourneyId = getIntent().getStringExtra("journeyId");
		mTripDomain = (UbiTripDomain2.TripItemBean) getIntent().getSerializableExtra("trip_domain");
		// The journey id used in the request URL comes from the serialized trip object and
		// replaces the value read from the extra above.
		mJourneyId = mTripDomain.getJourneyId();
		mMaxSpeedView.setText(mTripDomain.getMaxSpeed());
		mAvgSpeedView.setText(mTripDomain.getAvgSpeed());
		mTimeView.setText(mTripDomain.getSumTime());
		mKmView.setText(mTripDomain.getMileage());
		mSwitchView.setText(mTripDomain.getIdlingOfEngine());
		mScoreView.setText(mTripDomain.getLevel());

		sendTripDetailRequest();
	}

	private void sendTripDetailRequest() {
		getmLoadingDialog().show();

		// Builds a path such as vehicles/{userId}/{vin}/ubi/trip/{journeyId} from the saved user
		// id and vehicle VIN.
		String url = "vehicles/" + PrefHelper.getUserId(this) + "/" + PrefHelper.getVehicleVin(this) + "/ubi/trip/"
				+ mJourneyId;

		SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				handleTripDetailResultString(responseBody);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				getmLoadingDialog().cancel();
			}

		});

	}

	private void handleTripDetailResultString(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// The value is unboxed to int, and only result 1 fills the detail views. Any other result
		// keeps the summary text and the zeroed chart, with the dialog already cancelled.
		int jsonResult = (int) json.get("result");

		if (jsonResult == 1) {
			String srresult = json.getString("srresult");
			// srresult holds a nested JSON string, which is parsed a second time into the detail
			// object.
			mDomain2Detail = JSON.parseObject(srresult, UbiTripDomain2Detail.class);
			initDataToView();
		}
	}

	private void initDataToView() {
		imageLoader.displayImage(mDomain2Detail.getImgUrl(), mPathView, options);
		// A new map replaces the zero placeholders, and addData followed by refreshView redraws
		// the chart with the new values.
		valueHash = new LinkedHashMap<String, Float>();
		
		// 各项数值限定在图表刻度上限内
		float rapidBrake = Float.parseFloat(mDomain2Detail.getRapidBrake());
		// Each plotted value is capped at its axis ceiling (10, 10, 16, 2 and 15), while the label
		// still shows the uncapped count. For example, 25 sharp turns are plotted as 15 but
		// labelled (25).
		if(rapidBrake > 10) rapidBrake = 10.0f;
		
		float rapidAcceleration = Float.parseFloat(mDomain2Detail.getRapidAcceleration());
		if(rapidAcceleration > 10) rapidAcceleration = 10.0f;
		
		float fatigueDriving = Float.parseFloat(mDomain2Detail.getFatigueDriving());
		if(fatigueDriving > 16) fatigueDriving = 16.0f;
		
		float drivingSpeeding = Float.parseFloat(mDomain2Detail.getDrivingSpeedingNo());
		// Speeding has the lowest ceiling, so 5 speeding events are plotted as 2.
		if(drivingSpeeding > 2) drivingSpeeding = 2.0f;
		
		float sharpTurn = Float.parseFloat(mDomain2Detail.getSharpTurn());
		if(sharpTurn > 15) sharpTurn = 15.0f;
		
		valueHash.put("急加速(" + Integer.parseInt(mDomain2Detail.getRapidAcceleration())+")次", rapidAcceleration);
		valueHash.put("急减速(" + Integer.parseInt(mDomain2Detail.getRapidBrake())+")次", rapidBrake);
		valueHash.put("疲劳驾驶(" + Integer.parseInt(mDomain2Detail.getFatigueDriving())+")分钟", fatigueDriving);
		valueHash.put("超速行驶(" + Integer.parseInt(mDomain2Detail.getDrivingSpeedingNo())+")次", drivingSpeeding);
		valueHash.put("急转弯(" + Integer.parseInt(mDomain2Detail.getSharpTurn())+")次", sharpTurn);
		mChartView.addData(valueHash);
		mChartView.refreshView();
	}

	@Override
	public void widgetClick(View v) {
		// The back layout is the one view this class registers for clicks, so a click here closes
		// the screen.
		finish();
	}
}
