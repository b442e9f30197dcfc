/*
 * Displays one trip's detail screen from the serialized trip passed under the intent extra "trip".
 * initWidget inflates the layout, and initView looks up every view before calling initData, so the
 * views exist before any text is bound. initData splits the start and end timestamps into date and
 * hours:minutes, derives distance from the odometers and duration from the parsed timestamps, and
 * shows "--" placeholders for a missing duration, speed or fuel value. It then loads a rounded map
 * thumbnail for the trip; tapping the back bar finishes the activity.
 */
package ixlavik.zotye.app.androidn.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.domian.DriverTripDomain;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.PrefHelper;

public class DriverTrackDetailActivity extends BaseActivity {

	private TextView mStartView;
	private TextView mStartTimeView;
	private TextView mEndView;
	private TextView mEndTimeView;
	private TextView mDateView;
	private TextView mKmView;
	private TextView mTravelTimeView;
	private TextView mSpeedView;
	private TextView mOilView;
	private LinearLayout mBackLayout;
	private ImageView mMapView;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private DriverTripDomain mTripDomain;

	@Override
	public void initWidget() {
		setContentView(R.layout.driver_track_data_detail);
		initView();
	}

	private void initView() {
		mStartView = (TextView) findViewById(R.id.track_data_start);
		mStartTimeView = (TextView) findViewById(R.id.track_data_start_time);
		mEndView = (TextView) findViewById(R.id.track_data_end);
		mEndTimeView = (TextView) findViewById(R.id.track_data_end_time);
		mDateView = (TextView) findViewById(R.id.track_data_date);
		mKmView = (TextView) findViewById(R.id.track_data_driver_km);
		mTravelTimeView = (TextView) findViewById(R.id.track_data_driver_time);
		mSpeedView = (TextView) findViewById(R.id.track_data_avg_speed);
		mOilView = (TextView) findViewById(R.id.track_data_oil);
		mMapView = (ImageView) findViewById(R.id.track_data_map);
		mBackLayout = (LinearLayout) findViewById(R.id.track_data_back);
		mBackLayout.setOnClickListener(this);
		initData();
	}

	private void initData() {
		imageLoader = ImageLoader.getInstance();
		// Thumbnails are cached in memory and on disk. RGB_565 uses two bytes per pixel instead of
		// four, the rounded displayer clips corners with a 44-pixel radius, and EXACTLY_STRETCHED
		// scales the bitmap to the view's exact size.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(44))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		mTripDomain = (DriverTripDomain) getIntent()
				.getSerializableExtra("trip");
		String startAllTime = mTripDomain.getStartTime();
		// The start timestamp must be a date and a time separated by a space, with the time at
		// least five characters long; a time of "08:15:30" is shown as "08:15". When the timestamp
		// is empty, the date and start-time views keep their layout text.
		if(!TextUtils.isEmpty(startAllTime)){
			String[] dates = startAllTime.split(" ");
			String date = dates[0];
			mDateView.setText(date);
			String startTime = dates[1];
			mStartTimeView.setText(startTime.substring(0, 5));
		}
		
		mStartView.setText(mTripDomain.getStartAdress());
		String endAllTime = mTripDomain.getEndTime();
		if(!TextUtils.isEmpty(endAllTime)){
			String[] endDates = endAllTime.split(" ");
			// Only the time part of the end timestamp is shown, cut to hours and minutes like the
			// start time.
			String endTime = endDates[1];
			mEndTimeView.setText(endTime.substring(0, 5));
		}
		
		mEndView.setText(mTripDomain.getStopAdress());
		if(!TextUtils.isEmpty(mTripDomain.getStartOdometer()) && !TextUtils.isEmpty(mTripDomain.getEndOdometer())){
			float startOdometer = Float.parseFloat(mTripDomain.getStartOdometer());
			float endOdometer = Float.parseFloat(mTripDomain.getEndOdometer());
			// The odometer difference is divided by 1000 to give kilometres: readings 12000 and
			// 15500 give 3500/1000 = 3.5, shown as "3.5km". If either reading is empty, the view
			// keeps its layout text.
			mKmView.setText((endOdometer-startOdometer)/1000 +"km");
		}
		
		if(!TextUtils.isEmpty(startAllTime) && !TextUtils.isEmpty(endAllTime)){
			long startLong = CommonUtils.dataToLong(startAllTime);
			long endLong = CommonUtils.dataToLong(endAllTime);
			// Duration is the difference of the two parsed timestamps, formatted by CommonUtils.
			// Without both timestamps, a minutes placeholder is shown instead.
			mTravelTimeView.setText(CommonUtils.secondChangHM2(endLong-startLong));
		}else{
			mTravelTimeView.setText("--分");
		}
		if(!TextUtils.isEmpty(mTripDomain.getAverageSpeed())){
			mSpeedView.setText(mTripDomain.getAverageSpeed()+"KM/H");
		}else{
			mSpeedView.setText("--KM/H");
		}
		if(!TextUtils.isEmpty(mTripDomain.getAverageFuelConsumption())){
			mOilView.setText(mTripDomain.getAverageFuelConsumption()+"L");
		}else{
			mOilView.setText("--L");
		}
		// The thumbnail path is vehicles/<user id>/<trip id>/tripThumbnail under the web base URL,
		// using the user id stored in preferences.
		String url = Urls.WEB_ULR+"/vehicles/"+PrefHelper.getUserId(SirunAppAplication.getInstance())+"/"+mTripDomain.getTripId()+"/tripThumbnail";
		DLog.e("pic-url==="+url);
		imageLoader.displayImage(url, mMapView, options);
	}

	@Override
	public void widgetClick(View v) {
		// Any click routed here closes the screen; the back bar is the only view this class
		// registers.
		finish();
	}

}
