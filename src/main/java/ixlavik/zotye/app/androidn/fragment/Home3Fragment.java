/*
 * Shows the home dashboard: weather, driving-restriction status, the latest trip, gauges and
 * door/window/sunroof/trunk state for the user's vehicle, and lets the user send a honk-and-blink
 * command. At view creation it builds image options and requests weather, restriction, trip and
 * vehicle-status data. After that it refreshes status and trips on a five-second timer, and
 * redraws when the application calls its notification listeners. The honk command runs in two
 * steps: a PIN, gesture or fingerprint authentication returns a token, and that token is posted
 * with the control request. The shared loading dialog stays visible from the authentication
 * request until the control reply, or until a failure ends the chain.
 */
package ixlavik.zotye.app.androidn.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.activity.ControlCarActivity;
import ixlavik.zotye.app.androidn.activity.HomeManagerActivity;
import ixlavik.zotye.app.androidn.activity.OwnSettingGestureActivity;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.domian.DriverTripDomain;
import ixlavik.zotye.app.androidn.domian.LimitDomain;
import ixlavik.zotye.app.androidn.domian.UserInfo;
import ixlavik.zotye.app.androidn.domian.UserVehicleInfo;
import ixlavik.zotye.app.androidn.domian.VehicleStatusDomain;
import ixlavik.zotye.app.androidn.domian.WeatherDomain;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.DensityUtils;
import ixlavik.zotye.app.androidn.utils.GetDeviceId;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.utils.ToastUtil;
import ixlavik.zotye.app.androidn.widget.RoundProgressBar;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * TargetApi(23) lets the fingerprint and keyguard calls compile for API 23. At runtime the
 * fingerprint dialog is reached only through the Build.VERSION.SDK_INT check in sendToCarHonk and
 * the permission flow that follows it.
 */
@TargetApi(23)
public class Home3Fragment extends Fragment implements View.OnClickListener,
		SirunAppAplication.NotificationVehicleListener, SirunAppAplication.NotificationUserInfoListener,
		SirunAppAplication.NotificationTripInfoListener, EasyPermissions.PermissionCallbacks {

	/**
	 * Request code used both when asking for READ_PHONE_STATE and in the AfterPermissionGranted
	 * annotation. EasyPermissions matches the two by this value, so both must stay equal.
	 */
	private static final int APP_PERMISSION = 1000;

	private TextView mTempView;
	private TextView mDateView;
	private TextView mWeekView;
	private TextView mLimitView;
	private TextView mAreaView;
	private ImageView mWeatherView;

	private RoundProgressBar mOilBar;
	private RoundProgressBar mSpeedBar;
	private RoundProgressBar mBatteryBar;
	private TextView mCircleView1;
	private TextView mCircleView2;
	private TextView mCircleView3;

	private LinearLayout mCarLayout;

	/**
	 * These two layouts are shown when the stored vehicle mode is anything other than "A02E". The
	 * mAo2e pair is shown in the opposite case, and initData keeps exactly one pair visible.
	 */
	private LinearLayout mNoAo2eLayout1;
	private LinearLayout mNoAo2eLayout2;

	private LinearLayout mAo2eLayout1;// 2E
	private LinearLayout mAo2eLayout2;

	private TextView mCarKmView;
	private TextView mCarTimeView;
	private TextView mCarOilView;

	private TextView mRefreshView;
	private TextView mTimeView;

	private TextView mCarDoorView;
	private TextView mCarWinView;
	private TextView mCarSkyView;
	private TextView mCarTrunkView;

	private TextView mCarDoorView2;
	private TextView mCarTrunkView2;

	private ImageView mWinView;
	private ImageView mTrunkView;
	private ImageView mSkyView;
	private ImageView mDoorView;

	private ImageView mDoorView2;
	private ImageView mTrunkView2;

	private TextView mHonkView;
	private TextView mTab3View;
	private TextView mTab2View;

	/**
	 * Created once in onCreate and shared by the trip request and the whole
	 * authentication-and-honk chain. Each path that finishes the chain cancels it.
	 */
	private Dialog mLoadingDialog;

	/**
	 * Latest status snapshot taken from the application in notificationDataChange. setDatToView
	 * reads only this field, so it must be set before any redraw.
	 */
	private VehicleStatusDomain mVehicleStatusDomain;
	private DisplayImageOptions mOptions;

	private UserInfo userInfo;
	private UserVehicleInfo vehicleInfo;

	/**
	 * Set by sendRequest and used to build the weather and restriction URLs. The honk chain
	 * instead reads the user id and VIN from PrefHelper.
	 */
	private String mUserId;
	private String mVin;

	/**
	 * Holds whichever PIN or fingerprint dialog is currently open. showFingerDialog replaces it
	 * each time it runs, and the dialog buttons cancel it through onClick.
	 */
	private Dialog mHonkDialog;

	// 每5秒刷新车况和行程数据
	Handler handler = new Handler();
	/**
	 * Each run asks the application for fresh vehicle status and trip data, then posts itself
	 * again five seconds later, so it keeps looping until onStop removes it. Results come back
	 * through the notification callbacks, not here.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			SirunAppAplication.getInstance().sendVehicleStatusRequest(null);
			SirunAppAplication.getInstance().sendTripDataRequest(null);
			handler.postDelayed(this, 1000 * 5);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here, before any view exists, because sendRequest hands this dialog to the trip
		// request and the authentication flow shows and cancels it.
		mLoadingDialog = CommonUtils
				.createLoadingDialog(getActivity(), "请稍等.....");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating builds the view and, through initView and initData, fires the first network
		// requests. Every view recreation therefore sends them again.
		View mContent = LayoutInflater.from(getActivity()).inflate(
				R.layout.sirun_home3_layout, null);
		initView(mContent);
		return mContent;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The three listener setters are called only when this page becomes visible to the user.
		// Nothing here clears them when it is hidden.
		if (isVisibleToUser) {
			SirunAppAplication.getInstance().setNotificationVehicleListener(
					this);
			SirunAppAplication.getInstance().setNotificationUserInofListener(
					this);
			SirunAppAplication.getInstance().setNotificationTripInofListener(
					this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The gesture flag is read and then cleared, so a gesture authentication (type 2, sent
		// with the stored squared password) goes out once per time the flag is set.
		if (SirunAppAplication.getInstance().ismIsGesture()) {
			sendAuthenticateRequest(2,
					SirunAppAplication.getInstance().getmUserInfo()
							.getSquaredPwd());
			SirunAppAplication.getInstance().setmIsGesture(false);
		}
		// Starts the refresh loop five seconds after resuming. onStop removes every pending post
		// of this runnable, which stops the loop.
		handler.postDelayed(runnable, 1000 * 5); // 开始Timer
	}

	@Override
	public void onStop() {
		super.onStop();
		handler.removeCallbacks(runnable);
	}

	private void initView(View view) {
		mTempView = (TextView) view.findViewById(R.id.home_temp);
		mDateView = (TextView) view.findViewById(R.id.home_date);
		mWeekView = (TextView) view.findViewById(R.id.home_week);
		mLimitView = (TextView) view.findViewById(R.id.home_limit_num);
		mAreaView = (TextView) view.findViewById(R.id.home_limit_city);
		mOilBar = (RoundProgressBar) view.findViewById(R.id.home_oil_bar);
		mSpeedBar = (RoundProgressBar) view.findViewById(R.id.home_speed_bar);
		mBatteryBar = (RoundProgressBar) view.findViewById(R.id.home_battery_bar);
		mCarLayout = (LinearLayout) view.findViewById(R.id.home_find_car_layout);
		mNoAo2eLayout1 = (LinearLayout) view.findViewById(R.id.home_no_ao2e_layout1);
		mNoAo2eLayout2 = (LinearLayout) view.findViewById(R.id.home_no_ao2e_layout2);
		mAo2eLayout1 = (LinearLayout) view.findViewById(R.id.home_ao2e_layout1);
		mAo2eLayout2 = (LinearLayout) view.findViewById(R.id.home_ao2e_layout2);
		mCarKmView = (TextView) view.findViewById(R.id.home_car_km);
		mCarTimeView = (TextView) view.findViewById(R.id.home_car_time);
		mCarOilView = (TextView) view.findViewById(R.id.home_car_per_oil);
		mCarDoorView = (TextView) view.findViewById(R.id.home_car_door_view);
		mCarWinView = (TextView) view.findViewById(R.id.home_car_win_view);
		mCarSkyView = (TextView) view.findViewById(R.id.home_car_sky_view);
		mCarTrunkView = (TextView) view.findViewById(R.id.home_car_trunk_view);
		mDoorView = (ImageView) view.findViewById(R.id.home_car_door_imageview);
		mWinView = (ImageView) view.findViewById(R.id.home_car_win_imageview);
		mSkyView = (ImageView) view.findViewById(R.id.home_car_sky_imageview);
		mTrunkView = (ImageView) view.findViewById(R.id.home_car_trunk_imageview);
		mHonkView = (TextView) view.findViewById(R.id.home_car_blow);
		mTimeView = (TextView) view.findViewById(R.id.home_status_time);
		mRefreshView = (TextView) view.findViewById(R.id.home_status_refresh);
		// 表盘数字
		mCircleView1 = (TextView) view.findViewById(R.id.home_circle_value1);
		mCircleView2 = (TextView) view.findViewById(R.id.home_circle_value2);
		mCircleView3 = (TextView) view.findViewById(R.id.home_circle_value3);
		mTab3View = (TextView) view.findViewById(R.id.home_circle_tab);
		mCarDoorView2 = (TextView) view.findViewById(R.id.home_car_door_view2);
		mCarTrunkView2 = (TextView) view.findViewById(R.id.home_car_trunk_view2);
		mDoorView2 = (ImageView) view.findViewById(R.id.home_car_door_imageview2);
		mTrunkView2 = (ImageView) view
				.findViewById(R.id.home_car_trunk_imageview2);
		mTab2View = (TextView) view.findViewById(R.id.home_circle_tab2);
		mWeatherView = (ImageView) view.findViewById(R.id.home_weather);

		// This fragment handles these three clicks and also the buttons inside the honk dialogs,
		// all dispatched by view id in onClick.
		mCarLayout.setOnClickListener(this);
		mHonkView.setOnClickListener(this);
		mRefreshView.setOnClickListener(this);

		// initData must run after every view above has been looked up, because it changes layout
		// visibility and its requests later write into these views.
		initData();
	}

	private void initData() {
		// Only the exact string "A02E" selects the mAo2e layouts; any other stored mode shows the
		// other pair.
		if (PrefHelper.getVehicleMode(getActivity()).equals("A02E")) {
			mAo2eLayout1.setVisibility(View.VISIBLE);
			mAo2eLayout2.setVisibility(View.VISIBLE);
			mNoAo2eLayout1.setVisibility(View.GONE);
			mNoAo2eLayout2.setVisibility(View.GONE);
		} else {
			mNoAo2eLayout1.setVisibility(View.VISIBLE);
			mNoAo2eLayout2.setVisibility(View.VISIBLE);
			mAo2eLayout1.setVisibility(View.GONE);
			mAo2eLayout2.setVisibility(View.GONE);

		}
		// The options are built before sendRequest because handleWeatherResultString passes
		// mOptions to ImageLoader when the weather icon arrives.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer())
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		sendRequest();
		// Asks for vehicle status right away, so the gauges fill without waiting for the first
		// five-second timer run.
		SirunAppAplication.getInstance().sendVehicleStatusRequest(null);
	}

	private void sendRequest() {
		userInfo = SirunAppAplication.getInstance().getmUserInfo();
		vehicleInfo = SirunAppAplication.getInstance().getmVehicleInfo();
		// Nothing is sent unless both user info and vehicle info exist and both the user id and
		// VIN are non-empty. notificationUserInfo calls this again when user info changes.
		if (userInfo != null && vehicleInfo != null) {
			mUserId = userInfo.getUserId();
			mVin = vehicleInfo.getVin();
			if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mVin)) {
				sendWeatherRequest();
				sendLimitRequest();
				SirunAppAplication.getInstance().sendTripDataRequest(
						mLoadingDialog);
			}
		}
	}

	private void sendWeatherRequest() {
		String url = "thirdparty/" + mUserId + "/weather/" + mVin;
		// Failures are ignored, so the weather views keep whatever text they had before.
		SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				handleWeatherResultString(response);
			}

			@Override
			public void onFailure(Throwable error, String content) {

			}
		});
	}

	private void handleWeatherResultString(String resultString) {
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// The reply must carry an integer "result" field. Only 1 is treated as success, and any
		// other value leaves every weather view unchanged.
		if (((Integer) json.get("result")).intValue() == 1) {
			String srresult = json.getString("srresult");
			WeatherDomain weatherDomain = JSONObject.parseObject(srresult,
					WeatherDomain.class);
			// The text is the weather description, then the low temperature, "°/", the high
			// temperature and "°". For example, low 3 and high 12 give "<weather>3°/12°".
			mTempView.setText(weatherDomain.getWeather()
					+ weatherDomain.getTemplow() + "°/"
					+ weatherDomain.getTemphigh() + "°");
			String date = weatherDomain.getDate();
			if (!TextUtils.isEmpty(date)) {
				// This assumes a year-month-day string joined by "-". Parts [1] and [2] become the
				// month and day labels, and the year is dropped.
				String[] dates = date.split("-");
				mDateView.setText(dates[1] + "月" + dates[2] + "日");
			}
			mWeekView.setText(weatherDomain.getWeek());
			mAreaView.setText("(" + weatherDomain.getCity() + ")");
			// The icon is loaded only when a URL is present; otherwise the previous image stays.
			if (!TextUtils.isEmpty(weatherDomain.getImgUrl())) {
				ImageLoader.getInstance().displayImage(weatherDomain.getImgUrl(),
						mWeatherView, mOptions);
			}
		}
	}

	private void sendLimitRequest() {
		String url = "thirdparty/" + mUserId + "/vehiclelimit/" + mVin;
		SirunHttpClient.post(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				handleLimitResultString(response);
			}

			@Override
			public void onFailure(Throwable error, String content) {

			}
		});

	}

	private void handleLimitResultString(String resultString) {
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		if (((Integer) json.get("result")).intValue() == 1) {
			String srresult = json.getString("srresult");
			LimitDomain limitDomain = JSONObject.parseObject(srresult,
					LimitDomain.class);
			// When a restriction applies, the number from the reply is appended to the restriction
			// label. A reply whose result is not 1 shows the unknown-state text instead.
			if (limitDomain.isLimit()) {
				mLimitView.setText("限行" + limitDomain.getNumber());
			} else {
				mLimitView.setText("不限行");
			}
		} else {
			mLimitView.setText("未知");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_find_car_layout:
			// This cast assumes the host activity is HomeManagerActivity. handleItemClick(1) and
			// setLocationTab then switch the host to its location page.
			HomeManagerActivity managerActivity = (HomeManagerActivity) getActivity();
			managerActivity.handleItemClick(1);
			managerActivity.setLocationTab();
			break;
		case R.id.home_car_blow:
			sendToCarHonk();
			break;
		// This id and the two below come from the dialogs built in showFingerDialog, so
		// mHonkDialog is non-null whenever they fire.
		case R.id.control_pin_canlce:
			mHonkDialog.cancel();
			break;

		case R.id.control_pin_sure:
			mHonkDialog.cancel();
			// The PIN dialog is cancelled before pinSure reads the field. This works because
			// cancelling only hides the dialog, and mPinText keeps its text.
			pinSure();
			break;
		case R.id.setting_finger_check_button:
			mHonkDialog.cancel();
			// Cancelling the fingerprint dialog also cancels the pending authentication, so no
			// later match can start a honk request.
			stopListening();
			break;
		case R.id.home_status_refresh:
			Intent intent = new Intent(getActivity(), ControlCarActivity.class);
			intent.putExtra("isRefresh", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void sendToCarHonk() {
		UserInfo userInfo = SirunAppAplication.getInstance().getmUserInfo();
		// getDefaultAuth selects the method. 2 opens the gesture screen in mode 4, where the
		// result comes back through the flag checked in onResume. 3 uses fingerprint on API 23 and
		// above, after the permission step, but falls back to the PIN dialog on older systems. Any
		// other value uses the PIN dialog.
		if (userInfo.getDefaultAuth() == 2) {
			Intent intent2 = new Intent(getActivity(),
					OwnSettingGestureActivity.class);
			intent2.putExtra("mode", 4);
			startActivity(intent2);
		} else if (userInfo.getDefaultAuth() == 3) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPhoneStatePermission();
			} else {
				showFingerDialog(1);
			}
		} else {
			showFingerDialog(1);
		}

	}

	private void showFingerDialog(int type) {
		LinearLayout layout = null;
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Type 3 builds the fingerprint layout. Any other type, 1 in practice, builds the PIN
		// layout. Only the views of the chosen layout are looked up, so the other layout's fields
		// keep earlier values or stay null.
		if (type == 3) {
			View view = inflater.inflate(R.layout.own_setting_finger_check, null);
			layout = (LinearLayout) view.findViewById(R.id.figer_dialog_view);
			mFingerStateView = (TextView) view
					.findViewById(R.id.setting_finger_check_state);
			mFingerCancleView = (TextView) view
					.findViewById(R.id.setting_finger_check_button);

			mFingerCancleView.setOnClickListener(this);
		} else {
			View view = inflater.inflate(R.layout.home_pin_layout, null);
			layout = (LinearLayout) view.findViewById(R.id.pin_dialog_view);
			mPinText = (EditText) view.findViewById(R.id.control_pin_edit);
			mPinCancleView = (TextView) view.findViewById(R.id.control_pin_canlce);
			mPinSureView = (TextView) view.findViewById(R.id.control_pin_sure);
			mPinCancleView.setOnClickListener(this);
			mPinSureView.setOnClickListener(this);
		}
		mHonkDialog = new Dialog(getActivity(), R.style.finger_dialog);
		// The dialog cannot be dismissed with back or an outside tap; only its own buttons, or a
		// fingerprint match, close it.
		mHonkDialog.setCancelable(false);
		mHonkDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mHonkDialog.show();

		if (type == 3) {
			// initFingerParams must come before startListening. stopListening nulls the
			// cancellation signal after each use, and authenticate needs a fresh signal and
			// callback every time.
			initFingerParams();
			manager = (FingerprintManager) getActivity().getSystemService(
					Context.FINGERPRINT_SERVICE);
			mKeyManager = (KeyguardManager) getActivity().getSystemService(
					Context.KEYGUARD_SERVICE);
			GetDeviceId getDeviceId = new GetDeviceId(getActivity());
			// The combined device id is stored here and later sent as the authentication content
			// for type 3 after a match.
			mDeviceId = getDeviceId.getCombinedId();
			startListening(null);
		}

	}

	private void initFingerParams() {
		mCancellationSignal = new CancellationSignal();
		// Error and help callbacks do nothing. A failed match only updates the status text and
		// leaves the sensor listening; a match closes the dialog and starts authentication type 3.
		mAuthCallback = new FingerprintManager.AuthenticationCallback() {

			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {

			}

			@Override
			public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

			}

			@Override
			public void onAuthenticationSucceeded(
					FingerprintManager.AuthenticationResult result) {
				mFingerStateView.setVisibility(View.VISIBLE);
				mFingerStateView.setText("指纹匹配成功！");
				mFingerStateView.setTextColor(getActivity().getResources()
						.getColor(R.color.sirun_b22));
				mHonkDialog.cancel();
				// Stopping before sending the request ensures a second match cannot start a second
				// honk chain from the same dialog.
				stopListening();
				sendAuthenticateRequest(3, mDeviceId);
			}

			@Override
			public void onAuthenticationFailed() {
				mFingerStateView.setVisibility(View.VISIBLE);
				mFingerStateView.setText("验证识别！请重新匹配");
				mFingerStateView
						.setTextColor(getActivity().getResources()
								.getColor(R.color.coal_b16));
			}
		};
	}

	private CancellationSignal mCancellationSignal;
	private FingerprintManager.AuthenticationCallback mAuthCallback;

	private FingerprintManager manager;

	private TextView mPinCancleView;
	private TextView mPinSureView;

	private EditText mPinText;
	private String mDeviceId;

	private KeyguardManager mKeyManager;

	private TextView mFingerCancleView;
	private TextView mFingerStateView;

	public void startListening(FingerprintManager.CryptoObject cryptoObject) {
		// Without the fingerprint permission a toast is shown and authentication never starts. The
		// dialog stays open until its cancel button is pressed.
		if (ActivityCompat.checkSelfPermission(getActivity(),
				Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			Toast.makeText(getActivity(), "没有指纹识别权限", Toast.LENGTH_SHORT).show();
			return;
		}
		// Passes flags 0 and a null handler, so callbacks arrive on the main thread's looper,
		// which the callbacks need because they touch views directly.
		manager.authenticate(cryptoObject, mCancellationSignal, 0, mAuthCallback,
				null);
	}

	public void stopListening() {
		// The null check makes repeated calls harmless: after the first call the signal is gone
		// and later calls do nothing.
		if (mCancellationSignal != null) {
			mCancellationSignal.cancel();
			mCancellationSignal = null;
		}
	}

	private void pinSure() {
		String pinString = mPinText.getText().toString();
		// An empty PIN stops here with a prompt; the dialog has already been cancelled in onClick.
		if (TextUtils.isEmpty(pinString)) {
			Toast.makeText(getActivity(), "请输入操作码！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Authentication type 1 is sent with the typed PIN only when a network connection is
		// reported; otherwise the network-error toast is shown.
		if (CommonUtils.isNetworkConnection()) {
			sendAuthenticateRequest(1, pinString);
		} else {
			Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void setDatToView() {
		// The stored fuel type decides which status fields feed the three rings. When it equals
		// the literal compared here, state of charge and remaining range are shown; any other
		// value shows fuel level and odometer.
		if (PrefHelper.getFule(getActivity()).equals("纯电动")) {
			mTab3View.setText("剩余电量(%)");
			String batteryString = mVehicleStatusDomain.getBatteryVoltage();
			if (!TextUtils.isEmpty(batteryString)) {
				// The raw voltage is divided by 10. For example, "125" gives 12.5: the ring
				// progress is truncated to 12, and the label, kept to one decimal place, reads
				// "12.5". An empty value shows 0.
				float batteryFloat = Float.parseFloat(batteryString);
				batteryFloat = batteryFloat / 10;
				int batteryTempInt = (int) batteryFloat;
				mOilBar.setProgress(batteryTempInt);
				DecimalFormat decimalFormat = new DecimalFormat("0.0");
				String battreyTempString = decimalFormat.format(batteryFloat);
				// 小数点后保留一位
				mCircleView1.setText(battreyTempString + "");
			} else {
				mOilBar.setProgress(0);
				mCircleView1.setText("0");
			}
			mOilBar.setMax(18);
			mOilBar.setRoundWidth(DensityUtils.dip2px(getActivity(), 3));
			mOilBar.setCricleColor(getActivity().getResources().getColor(
					R.color.coal_b47));
			mOilBar.setCricleProgressColor(getActivity().getResources().getColor(
					R.color.coal_b48));

			mTab2View.setText("剩余里程(KM)");
			String odometerString = mVehicleStatusDomain.getDistanceToEmptyBattery();
			if (TextUtils.isEmpty(odometerString)) {
				mCircleView2.setText("0");
			} else {
				mCircleView2.setText(odometerString + "");
			}
			// The middle ring always gets progress 0 against a maximum of 999999, so it is drawn
			// empty and only the number in mCircleView2 changes.
			mSpeedBar.setProgress(0);
			mSpeedBar.setMax(999999);
			mSpeedBar.setRoundWidth(DensityUtils.dip2px(getActivity(), 3));
			mSpeedBar.setCricleColor(getActivity().getResources().getColor(
					R.color.coal_b54));
			mSpeedBar.setCricleProgressColor(getActivity().getResources().getColor(
					R.color.coal_b54));

			String perOli = mVehicleStatusDomain.getStateOfCharge();
			if (!TextUtils.isEmpty(perOli)) {
				// The ring progress is truncated while the label keeps the raw string. For
				// example, "87.6" gives progress 87 and the text "87.6".
				float perOilFloat = Float.parseFloat(perOli);
				int perOilInt = (int) perOilFloat;
				mBatteryBar.setProgress(perOilInt);
				mCircleView3.setText(perOli);
			} else {
				mBatteryBar.setProgress(0);
				mCircleView3.setText("0");
			}
			mBatteryBar.setMax(100);
			mBatteryBar.setRoundWidth(DensityUtils.dip2px(getActivity(), 3));
			mBatteryBar.setCricleColor(getActivity().getResources().getColor(
					R.color.coal_b51));
			mBatteryBar.setCricleProgressColor(getActivity().getResources().getColor(
					R.color.coal_b52));
		} else {
			String outTemp = mVehicleStatusDomain.getBatteryVoltage();
			if (!TextUtils.isEmpty(outTemp)) {
				float outTempFloat = Float.parseFloat(outTemp);
				outTempFloat = outTempFloat / 10;
				int outTempInt = (int) outTempFloat;
				mOilBar.setProgress(outTempInt);
				DecimalFormat decimalFormat = new DecimalFormat("0.0");
				String outTempString = decimalFormat.format(outTempFloat);
				// 小数点后保留一位
				mCircleView1.setText(outTempString + "");
			} else {
				mOilBar.setProgress(0);
				mCircleView1.setText("0");
			}
			mOilBar.setMax(18);
			mOilBar.setRoundWidth(DensityUtils.dip2px(getActivity(), 3));
			mOilBar.setCricleColor(getActivity().getResources().getColor(
					R.color.coal_b47));
			mOilBar.setCricleProgressColor(getActivity().getResources().getColor(
					R.color.coal_b48));

			String odometerString = mVehicleStatusDomain.getOdometer();
			if (TextUtils.isEmpty(odometerString)) {
				mCircleView2.setText("0");
			} else {
				// This uses integer division, so "12345" shows 12. A non-integer string such as
				// "12345.6" would make parseInt throw.
				int allKmInt = Integer.parseInt(odometerString) / 1000;
				mCircleView2.setText(allKmInt + "");
			}
			mSpeedBar.setProgress(0);
			mSpeedBar.setMax(999999);
			mSpeedBar.setRoundWidth(DensityUtils.dip2px(getActivity(), 3));
			mSpeedBar.setCricleColor(getActivity().getResources().getColor(
					R.color.coal_b54));
			mSpeedBar.setCricleProgressColor(getActivity().getResources().getColor(
					R.color.coal_b54));

			String perOli = mVehicleStatusDomain.getFuelAmountLevel();
			if (!TextUtils.isEmpty(perOli)) {
				float perOilFloat = Float.parseFloat(perOli);
				// Unlike the electric branch, the label here shows the truncated value: "43.7"
				// becomes progress 43 and text "43".
				int perOilInt = (int) perOilFloat;
				mBatteryBar.setProgress(perOilInt);
				mCircleView3.setText(perOilInt + "");
			} else {
				mBatteryBar.setProgress(0);
				mCircleView3.setText("0");
			}
			mBatteryBar.setMax(100);
			mBatteryBar.setRoundWidth(DensityUtils.dip2px(getActivity(), 3));
			mBatteryBar.setCricleColor(getActivity().getResources().getColor(
					R.color.coal_b51));
			mBatteryBar.setCricleProgressColor(getActivity().getResources().getColor(
					R.color.coal_b52));
		}

		// Doors with isCarLock true show the first text, the alert color and the open icon on both
		// layouts. Null doors fall to the closed state.
		if (mVehicleStatusDomain.getDoors() != null
				&& mVehicleStatusDomain.getDoors().isCarLock()) {
			mCarDoorView.setText("车锁开启");
			mCarDoorView2.setText("车锁开启");
			mCarDoorView.setTextColor(getResources().getColor(R.color.coal_b46));
			mCarDoorView2.setTextColor(getResources().getColor(R.color.coal_b46));
			mDoorView.setBackgroundResource(R.mipmap.ic_car3_door_open);
			mDoorView2.setBackgroundResource(R.mipmap.ic_car3_door_open);
		} else {
			mCarDoorView.setText("车锁关闭");
			mCarDoorView.setTextColor(getResources().getColor(R.color.coal_b11));
			mDoorView.setBackgroundResource(R.mipmap.ic_car3_door_close);
			mCarDoorView2.setText("车锁关闭");
			mCarDoorView2.setTextColor(getResources().getColor(R.color.coal_b11));
			mDoorView2.setBackgroundResource(R.mipmap.ic_car3_door_close);
		}

		// Missing doors data, or a tailgate reported not open, shows the closed trunk state on
		// both layout variants.
		if (mVehicleStatusDomain.getDoors() != null) {
			if (mVehicleStatusDomain.getDoors().isTailgateOpen()) {
				mCarTrunkView.setText("后备箱开");
				mCarTrunkView.setTextColor(getResources().getColor(R.color.coal_b46));
				mTrunkView.setBackgroundResource(R.mipmap.ic_car3_trunk_open);
				mCarTrunkView2.setText("后备箱开");
				mCarTrunkView2.setTextColor(getResources().getColor(R.color.coal_b46));
				mTrunkView2.setBackgroundResource(R.mipmap.ic_car3_trunk_open);
			} else {
				mCarTrunkView.setText("后备箱关");
				mCarTrunkView.setTextColor(getResources().getColor(R.color.coal_b11));
				mTrunkView.setBackgroundResource(R.mipmap.ic_car3_trunk_close);
				mCarTrunkView2.setText("后备箱关");
				mCarTrunkView2.setTextColor(getResources().getColor(R.color.coal_b11));
				mTrunkView2.setBackgroundResource(R.mipmap.ic_car3_trunk_close);
			}
		} else {
			mCarTrunkView.setText("后备箱关");
			mCarTrunkView.setTextColor(getResources().getColor(R.color.coal_b11));
			mTrunkView.setBackgroundResource(R.mipmap.ic_car3_trunk_close);
			mCarTrunkView2.setText("后备箱关");
			mCarTrunkView2.setTextColor(getResources().getColor(R.color.coal_b11));
			mTrunkView2.setBackgroundResource(R.mipmap.ic_car3_trunk_close);
		}

		if (!TextUtils.isEmpty(mVehicleStatusDomain.getSunroofOpen())) {
			// Only the strings "true" and "1" count as an open sunroof. Any other value, or an
			// empty value, shows closed.
			if (mVehicleStatusDomain.getSunroofOpen().equals("true")
					|| mVehicleStatusDomain.getSunroofOpen().equals("1")) {
				mCarSkyView.setText("天窗开启");
				mCarSkyView.setTextColor(getResources().getColor(R.color.coal_b46));
				mSkyView.setBackgroundResource(R.mipmap.ic_car3_sky_open);
			} else {
				mCarSkyView.setText("天窗关闭");
				mCarSkyView.setTextColor(getResources().getColor(R.color.coal_b11));
				mSkyView.setBackgroundResource(R.mipmap.ic_car3_sky_close);
			}
		} else {
			mCarSkyView.setText("天窗关闭");
			mCarSkyView.setTextColor(getResources().getColor(R.color.coal_b11));
			mSkyView.setBackgroundResource(R.mipmap.ic_car3_sky_close);
		}

		// Null windows data is treated the same as closed windows.
		if (mVehicleStatusDomain.getWindows() != null
				&& mVehicleStatusDomain.getWindows().getWindowStatus()) {
			mCarWinView.setText("车窗开启");
			mCarWinView.setTextColor(getResources().getColor(R.color.coal_b46));
			mWinView.setBackgroundResource(R.mipmap.ic_car3_win_open);
		} else {
			mCarWinView.setText("车窗关闭");
			mCarWinView.setTextColor(getResources().getColor(R.color.coal_b11));
			mWinView.setBackgroundResource(R.mipmap.ic_car3_win_close);
		}
		mTimeView.setText("更新时间:" + mVehicleStatusDomain.getTime());
	}

	/**
	 * @Description 申请控车令牌
	 */
	public void sendAuthenticateRequest(int type, String autherContext) {
		// The dialog is shown here and stays up across both requests. The chain cancels it on an
		// authentication failure, on a honk failure, or when the honk reply arrives.
		mLoadingDialog.show();
		// type is 1 for a PIN, 2 for a gesture password and 3 for the device id after a
		// fingerprint match. autherContext carries that value as the only key in the JSON body.
		String userId = PrefHelper.getUserId(getActivity());
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("autherContext", autherContext);
		try {
			String requestUrl = "user/" + userId + "/controlAuthenticate/" + type;
			SirunHttpClient.post(getActivity(), Urls.WEB_ULR + requestUrl,
					new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"),
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {
							handleAuthenticateResultString(response);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							mLoadingDialog.cancel();
							ToastUtil.showShort(getActivity(), "认证错误");
						}
					});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}
	}

	private void handleAuthenticateResultString(String resultString) {
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// Success needs result 1 and an authResult of true inside the nested srresult JSON string.
		// Only then is autherToken passed on to the honk request, with the loading dialog still
		// showing.
		if (((Integer) json.get("result")).intValue() == 1) {
			String srresult = json.getString("srresult");
			JSONObject srJson = (JSONObject) JSON.parse(srresult);
			boolean authResult = srJson.getBoolean("authResult");
			if (authResult) {
				String autherToken = srJson.getString("autherToken");
				sendHonkRequest(autherToken);
			} else {
				mLoadingDialog.cancel();
				ToastUtil.showShort(getActivity(), "认证错误");
			}
		} else {
			mLoadingDialog.cancel();
			ToastUtil.showShort(getActivity(), "认证错误");
		}
	}

	private void sendHonkRequest(String autherToken) {
		String userId = PrefHelper.getUserId(getActivity());
		// The VIN comes from PrefHelper here, not from mVin, so the command targets the vehicle
		// saved in preferences.
		String vin = PrefHelper.getVehicleVin(getActivity());
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("autherToken", autherToken);
		try {
			String requestUrl = "execute/" + userId + "/" + vin
					+ "/vehicleControl/honkBlink";
			SirunHttpClient.post(getActivity(), Urls.WEB_ULR + requestUrl,
					new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"),
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String response) {
							handleHonkRequest(response);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							mLoadingDialog.cancel();
						}
					});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}
	}

	private void handleHonkRequest(String resultString) {
		// The dialog is cancelled before parsing, so it closes even if the reply reports a
		// failure.
		mLoadingDialog.cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// read as the control chain reads the same reply: result 1 and an executeResult of true
		if (((Integer) json.get("result")).intValue() == 1
				&& JSON.parseObject(json.getString("srresult")).getBooleanValue("executeResult")) {
			ToastUtil.showShort(getActivity(), "下发成功");
		} else {
			ToastUtil.showShort(getActivity(), "下发失败");
		}
	}

	@Override
	public void notificationDataChange() {
		// The application calls this when new status arrives, from the initial request or the
		// timer. The snapshot is copied in before the redraw because setDatToView reads only this
		// field.
		mVehicleStatusDomain = SirunAppAplication.getInstance()
				.getmVehicleStatusDomain();
		setDatToView();
	}

	private void initTripDataToView(List<DriverTripDomain> tripDomains) {
		// Only the first trip in the list is shown. A null or empty list shows placeholders in all
		// three views.
		if (tripDomains != null && tripDomains.size() > 0) {
			DriverTripDomain tripDomain = tripDomains.get(0);
			float startOdometer = Float.parseFloat(tripDomain.getStartOdometer());
			float endOdometer = Float.parseFloat(tripDomain.getEndOdometer());

			// Odometer values are divided by 1000 as floats. For example, start 1000 and end 3500
			// give "2.5km".
			mCarKmView.setText((endOdometer - startOdometer) / 1000 + "km");

			String startAllTime = tripDomain.getStartTime();
			String endAllTime = tripDomain.getEndTime();
			if (!TextUtils.isEmpty(startAllTime)
					&& !TextUtils.isEmpty(endAllTime)) {
				// Each time is expected as "<date> HH:mm:ss". The part after the space is cut to
				// its first five characters, so a start of "08:15:30" and an end of "09:02:11"
				// show "08:15-09:02". If either time is empty, the time view keeps its old text.
				String startTime = startAllTime.split(" ")[1];
				String endTime = endAllTime.split(" ")[1];
				mCarTimeView.setText(startTime.substring(0, 5).toString() + "-"
						+ endTime.substring(0, 5).toString());
			}
			mCarOilView.setText(tripDomain.getAverageFuelConsumption() + "L");
		} else {
			mCarKmView.setText("-km");
			mCarTimeView.setText("-分");
			mCarOilView.setText("-L");
		}
	}

	@Override
	public void notificationTripInfo() {
		List<DriverTripDomain> tripDomains = SirunAppAplication.getInstance()
				.getmTripDomains();
		initTripDataToView(tripDomains);
	}

	@Override
	public void notificationUserInfo() {
		// Changed user info may bring a new user id or VIN, so weather, restriction and trip
		// requests are sent again through the same checks.
		sendRequest();
	}

	/**
	 * EasyPermissions calls this method again once APP_PERMISSION is granted. On that second call
	 * hasPermissions is true, so the fingerprint dialog opens, which is why the grant callback has
	 * nothing to do.
	 */
	@AfterPermissionGranted(APP_PERMISSION)
	private void requestPhoneStatePermission() {
		String perms[] = { Manifest.permission.READ_PHONE_STATE };
		if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
			EasyPermissions.requestPermissions(this,
					"为了保证应用功能正常，需要定位权限", APP_PERMISSION, perms);
		} else {
			showFingerDialog(3);
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// A grant for this request code covering exactly one permission is handled by the
		// annotated method. Any other grant shows the settings toast.
		if (requestCode == APP_PERMISSION && perms.size() == 1) {

		} else {
			ToastUtil.showShort(getActivity(), "您未开启权限，请在设置中开启权限。");
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		ToastUtil.showShort(getActivity(), "您未开启权限，请在设置中开启权限。");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the result is what lets EasyPermissions call the grant and deny callbacks and
		// re-run the annotated method. Without it, granting would never open the fingerprint
		// dialog.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
				grantResults, this);
	}

}
