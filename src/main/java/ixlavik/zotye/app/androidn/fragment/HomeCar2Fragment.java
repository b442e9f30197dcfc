/*
 * Shows a vehicle's status readings and a list of check alerts, and opens the maintenance, help
 * and alert-detail screens. Status values come from the application singleton, either at once or
 * through its change callback once the fragment is visible. The alert list comes from a POST whose
 * JSON reply fills mCheckDomains; the adapter and the item-click listener both read that list.
 * Tapping the check view shows a loading dialog, runs a three-second countdown, and then sends the
 * alerts request again. The dialog is built in onCreate, before initView sends the first request,
 * because every outcome of that request cancels it.
 */
package ixlavik.zotye.app.androidn.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.activity.CarCheckDetailActivity;
import ixlavik.zotye.app.androidn.activity.CarHelpActivity;
import ixlavik.zotye.app.androidn.activity.CarMaintainActivity;
import ixlavik.zotye.app.androidn.adapter.HomeCarCheckAdapter;
import ixlavik.zotye.app.androidn.domian.CarCheckDomain;
import ixlavik.zotye.app.androidn.domian.VehicleStatusDomain;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.CountDownTimer;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.utils.ToastUtil;
import ixlavik.zotye.app.androidn.widget.CustomListView;

import java.util.List;

import org.apache.http.Header;

/**
 * Implements the application's vehicle listener so the application can call notificationDataChange
 * when new status data arrives.
 */
public class HomeCar2Fragment extends Fragment implements View.OnClickListener,
		SirunAppAplication.NotificationVehicleListener{
	
	private LinearLayout mControlLayout;
	private LinearLayout mCheckView;
	private LinearLayout mHelpLayout;
	
	private VehicleStatusDomain mStatusDomain;
	private TextView mTimeView;
	private TextView mKmView;
	private TextView mOilView;
	private TextView mVoltageView;
	private TextView mTempView;
	private TextView mScoreView;
	private TextView mCheck2View;
	private CustomListView mListView;
	private List<CarCheckDomain> mCheckDomains;
	private HomeCarCheckAdapter mAdapter;
	/**
	 * Replaced by each MyCountTime; every path of sendCheckRequest and handleCheckResultString
	 * cancels whichever instance is current.
	 */
	private Dialog mLoadingDialog;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, since initView's first request cancels this dialog even
		// when offline.
		checkDialog();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.sirun_car_layout, null);
		initView(view);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Uses the status the application already holds once the views exist; otherwise registers
		// for the change notification and asks for it, and notificationDataChange fills the views later.
		if (isVisibleToUser) {
			mStatusDomain = SirunAppAplication
					.getInstance().getmVehicleStatusDomain();
			if (mStatusDomain != null && getView() != null) {
				setDatatToView();
			} else {
				SirunAppAplication.getInstance()
						.setNotificationVehicleListener(this);
				SirunAppAplication.getInstance().sendVehicleStatusRequest(null);
			}
		}
	}
	
	private void initView(View view) {
		mControlLayout = (LinearLayout) view.findViewById(R.id.car_control_layout);
		mCheckView = (LinearLayout) view.findViewById(R.id.car_check_view);
		mHelpLayout = (LinearLayout) view.findViewById(R.id.car_help_layout);
		mTimeView = (TextView) view.findViewById(R.id.car_update_time_view);
		mKmView = (TextView) view.findViewById(R.id.car_km_view);
		mOilView = (TextView) view.findViewById(R.id.car_machine_oil_view);
		mVoltageView = (TextView) view.findViewById(R.id.car_voltage_view);
		mTempView = (TextView) view.findViewById(R.id.car_temp_view);
		mScoreView = (TextView) view.findViewById(R.id.car_check_score_view);
		mCheck2View = (TextView) view.findViewById(R.id.car_check_again_view);
		mListView = (CustomListView) view.findViewById(R.id.car_malfunction_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// The position indexes mCheckDomains directly, which matches the rows because the
				// adapter was given this same list.
				CarCheckDomain carCheckDomain = mCheckDomains.get(position);
				// Only alerts whose value is 1 open the detail screen, with the whole item passed
				// as a Serializable extra; tapping any other row does nothing.
				if (carCheckDomain.getValue() == 1) {
					Intent detailIntent = new Intent(getActivity(), CarCheckDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("car_check", carCheckDomain);
					detailIntent.putExtras(bundle);
					startActivity(detailIntent);
				}				
			}
			
		});
		
		mCheckView.setOnClickListener(this);
		mControlLayout.setOnClickListener(this);
		mHelpLayout.setOnClickListener(this);
		// This first check runs as soon as the views exist, without the countdown and without
		// showing the dialog.
		sendCheckRequest();
	}

	private void setDatatToView() {
		if (!TextUtils.isEmpty(mStatusDomain.getOdometer())) {
			// The odometer string is parsed and divided by 1000 before display, so "12345" is
			// shown as "12.345".
			float odometer = Float.parseFloat(mStatusDomain.getOdometer());
			mKmView.setText(odometer / 1000.0f + "");
		} else {
			mKmView.setText("--");
		}
		// Each remaining reading is copied as text unchanged, and a null or empty value shows
		// "--".
		if (!TextUtils.isEmpty(mStatusDomain.getEngineCoolantTemperature())) {
			mOilView.setText(mStatusDomain.getEngineCoolantTemperature());
		} else {
			mOilView.setText("--");
		}
		if (!TextUtils.isEmpty(mStatusDomain.getAverageFuelConsumption())) {
			mVoltageView.setText(mStatusDomain.getAverageFuelConsumption());
		} else {
			mVoltageView.setText("--");
		}
		if (!TextUtils.isEmpty(mStatusDomain.getFuelAmountLevel())) {
			mTempView.setText(mStatusDomain.getFuelAmountLevel());
		} else {
			mTempView.setText("--");
		}
	}
	
	private void checkDialog() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.car_check_loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView imageView = (ImageView) v.findViewById(R.id.img);
		// The linear interpolator keeps the loaded animation at a constant speed rather than
		// easing in and out.
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				getActivity(), R.anim.car_check_loading_animation);
		LinearInterpolator lin = new LinearInterpolator();
		hyperspaceJumpAnimation.setInterpolator(lin);
		imageView.startAnimation(hyperspaceJumpAnimation); 
		mLoadingDialog = new Dialog(getActivity(), R.style.finger_dialog);
		// Back presses cannot dismiss this dialog, so only the cancel calls in the request paths
		// close it.
		mLoadingDialog.setCancelable(false);
		// The inner dialog_view layout, not the inflated root, becomes the content and fills the
		// dialog.
		mLoadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

	}
	
	private void sendCheckRequest() {
		if (CommonUtils.isNetworkConnection()) {
			String user_id = PrefHelper.getUserId(getActivity());
			String vin = PrefHelper.getVehicleVin(getActivity());
			// The relative path combines the stored user id and VIN; no body parameters are added
			// here.
			String url = "vehicles/" + user_id + "/" + vin + "/alerts";
			SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int requestcode, Header[] headers,
						String result) {
					handleCheckResultString(result);
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// A failed request only closes the dialog, so the previous time label and list
					// stay on screen.
					mLoadingDialog.cancel();
				}
			});
		} else {
			// Without a connection no request is sent: a toast, and the countdown's dialog closes.
			mLoadingDialog.cancel();
			ToastUtil.showShort(getActivity(), R.string.network_error);
		}
	}
	
	private void handleCheckResultString(String resultString) {
		// The dialog is closed before parsing, so it closes even when the reply holds no alerts.
		mLoadingDialog.cancel();
		DLog.e(resultString);
		JSONObject jObject = (JSONObject) JSON.parse(resultString);
		// Only a "result" of 1 continues; any other value leaves the time label and the list
		// unchanged.
		int result = (Integer) jObject.get("result");
		if (result == 1) {
			// "srresult" holds a second JSON document as a string, so it is parsed again to read
			// "timestamp" and "alertsV2".
			String srresultString = jObject.getString("srresult");
			if (!TextUtils.isEmpty(srresultString)) {
				JSONObject srObject = (JSONObject) JSON.parse(srresultString);
				mTimeView.setText("最近车况检查时间：" + srObject.getString("timestamp"));
				String checkString = srObject.getString("alertsV2");
				// An empty "alertsV2" skips the list update entirely, keeping whatever adapter was
				// set before.
				if (!TextUtils.isEmpty(checkString)) {
					mCheckDomains = JSON.parseArray(checkString, CarCheckDomain.class);
					// A null or empty alert list empties the list, whose rows index mCheckDomains.
					if (mCheckDomains != null && mCheckDomains.size() > 0) {
						mAdapter = new HomeCarCheckAdapter();
						mAdapter.setmCheckDomains(mCheckDomains);
						mListView.setAdapter(mAdapter);
						mListView.startLayoutAnimation();
					} else {
						mListView.setAdapter(null);
					}
				}
			}
		}
	}
	
	private void maintainIntent() {
		Intent maintainIntent = new Intent(getActivity(), CarMaintainActivity.class);
		startActivity(maintainIntent);
	}
	
	@Override
	public void notificationDataChange() {
		// The status is read again from the application, because the value stored in
		// setUserVisibleHint may have been null when the listener was registered.
		mStatusDomain = SirunAppAplication.getInstance().getmVehicleStatusDomain();
		setDatatToView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_check_view:
			// A 3000 ms countdown with a 1000 ms interval, so the request waits until onFinish.
			MyCountTime myCountTime = new MyCountTime(3*1000, 1000);
			myCountTime.start();			
			break;

		case R.id.car_control_layout:
			maintainIntent();
			break;

		case R.id.car_help_layout:
			Intent ownIntent = new Intent(getActivity(), CarHelpActivity.class);
			startActivity(ownIntent);
			break;

		default:
			break;
		}
	}
	
	// Shows the loading dialog during the countdown, then sends the check request
	class MyCountTime extends CountDownTimer {

		/**
		 * Rebuilding the dialog here restarts its image animation, and the fresh dialog is shown
		 * at once for the whole countdown.
		 */
		public MyCountTime(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			
			checkDialog();
			mLoadingDialog.show();
		}

		@Override
		public void onFinish() {
			// The request's success or failure handler, or the offline branch, closes the dialog
			// shown by the constructor.
			sendCheckRequest();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division gives whole seconds remaining, e.g. 1999 ms logs 1.
			long countTime = millisUntilFinished/1000;
			DLog.e("countTime" + countTime);
		}
		
	}

}
