/*
 * Lists past trips with one of three adapters, chosen from the vehicle brand and the application's
 * service list. When the page becomes visible it sets isL10 from config code 10034; for a vehicle
 * whose brand equals a fixed model string it shows UBI trips cached in the application, or
 * registers as UBI listener and asks the application to fetch them. Other vehicles post a trip
 * query to the server and show the list once the reply reports status "OK". Tapping an item
 * chooses a detail screen and extras from the brand, config code 10029 and isL10.
 * notificationRefresh refetches through the application, and the answer arrives in
 * notificationTripInfo.
 */
package ixlavik.zotye.app.androidn.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.activity.DriverTrackDetailActivity;
import ixlavik.zotye.app.androidn.activity.DriverTrackDetailManager;
import ixlavik.zotye.app.androidn.activity.HomeManagerActivity;
import ixlavik.zotye.app.androidn.adapter.DriverTrackAdapter;
import ixlavik.zotye.app.androidn.adapter.DriverTrackL10Adapter;
import ixlavik.zotye.app.androidn.adapter.DriverTrackUBIAdapter;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.domian.DriverTripDomain;
import ixlavik.zotye.app.androidn.domian.DriverTripDomain3;
import ixlavik.zotye.app.androidn.domian.UBITripDomain;
import ixlavik.zotye.app.androidn.domian.UserInfo;
import ixlavik.zotye.app.androidn.domian.UserVehicleInfo;
import ixlavik.zotye.app.androidn.domian.VehicleServiceDomain;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

// 行车轨迹界面
public class HomeDriverTrackFragment extends Fragment implements
		SirunAppAplication.NotificationTripInfoListener,
		SirunAppAplication.NotificationUBITripListener,
		HomeManagerActivity.NotificationRefreshPathListener {

	private ListView mListView;
	/**
	 * Trips for vehicles outside the UBI brand; filled by the server reply or by
	 * notificationTripInfo.
	 */
	private List<DriverTripDomain> tripDomains;
	private LinearLayout mEmptyLayout;
	private Dialog mLoadingDialog;
	private HomeManagerActivity managerActivity;
	private DriverTrackAdapter mTrackAdapter;
	private DriverTrackL10Adapter mTrackL10Adapter;
	/**
	 * UBI trips, taken from the application cache; the list holds item positions for the UBI
	 * brand.
	 */
	private List<UBITripDomain> mUbiTripDomains;
	private DriverTrackUBIAdapter mUBIAdapter;
	/**
	 * Keeps its last value when the service list has no code 10034 entry, and starts false.
	 */
	private boolean isL10 = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoadingDialog = CommonUtils
				.createLoadingDialog(getActivity(), "请稍等.....");
		// The cast requires a HomeManagerActivity host; initView registers this fragment on it for
		// path refreshes.
		managerActivity = (HomeManagerActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.driver_track, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mListView = (ListView) view
				.findViewById(R.id.driver_track_listview);
		mEmptyLayout = (LinearLayout) view
				.findViewById(R.id.driver_track_empty);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserVehicleInfo vehicleInfo = SirunAppAplication.getInstance()
						.getmVehicleInfo();
				// The same brand test as setUserVisibleHint, so a position indexes the list that
				// filled the view.
				if(vehicleInfo != null && !TextUtils.isEmpty(vehicleInfo.getBrand())&&"T600".equals(vehicleInfo.getBrand())){
					//UBI车型
					Intent detailIntent = new Intent(getActivity(),
							DriverTrackDetailManager.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("trip", mUbiTripDomains.get(position));
					detailIntent.putExtras(bundle);
					startActivity(detailIntent);
				}else{
					//普通车
					List<VehicleServiceDomain> mAllServiceDomains = SirunAppAplication
							.getInstance().getmAllServiceDomains();
					boolean isA12 = false;
					if (mAllServiceDomains != null) {
						for (int j = 0; j < mAllServiceDomains.size(); j++) {
							VehicleServiceDomain serviceDomain = mAllServiceDomains.get(j);
							// The last entry with code 10029 decides: selected 1 gives false, any
							// other value true; with no such entry isA12 stays false and mode 0 is
							// used. Example: entries [10029 selected 0, 10034 selected 1] give
							// isA12 true and isL10 true, so DriverTrackDetailManager opens with
							// mode 1.
							if (serviceDomain.getServiceConfigCode() == 10029) {
								int sericeSelect = serviceDomain.getServiceSelected();
								if (sericeSelect == 1) {
									isA12 = false;
								} else {
									isA12 = true;
								}
							}
						}

						if(isA12){
							if(isL10){
								Intent detailIntent = new Intent(getActivity(),
										DriverTrackDetailManager.class);
								Bundle bundle = new Bundle();
								bundle.putInt("mode", 1);
								bundle.putSerializable("trip", tripDomains.get(position));
								detailIntent.putExtras(bundle);
								startActivity(detailIntent);
							} else {
								//跳转到A1.2版本
								Intent detailIntent = new Intent(getActivity(),
										DriverTrackDetailActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("trip", tripDomains.get(position));
								detailIntent.putExtras(bundle);
								startActivity(detailIntent);
							}
						}else{
							Intent detailIntent = new Intent(getActivity(),
									DriverTrackDetailManager.class);
							Bundle bundle = new Bundle();
							bundle.putInt("mode", 0);
							bundle.putSerializable("trip", tripDomains.get(position));
							detailIntent.putExtras(bundle);
							startActivity(detailIntent);
						}
					} else {
						// A null service list opens DriverTrackDetailManager with no mode extra.
						Intent detailIntent = new Intent(getActivity(),
								DriverTrackDetailManager.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("trip", tripDomains.get(position));
						detailIntent.putExtras(bundle);
						startActivity(detailIntent);
					}
				}
			}
		});

		managerActivity.setNotificationRefreshPathListener(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			List<VehicleServiceDomain> mAllServiceDomains = SirunAppAplication
					.getInstance().getmAllServiceDomains();

			// A null service list loads nothing, leaving the list as it was.
			if (mAllServiceDomains != null) {
				for (int j = 0; j < mAllServiceDomains.size(); j++) {
					VehicleServiceDomain serviceDomain = mAllServiceDomains
							.get(j);
					if (serviceDomain.getServiceConfigCode() == 10034) {
						// L10车型
						if (serviceDomain.getServiceSelected() == 1) {
							isL10 = true;
						} else {
							isL10 = false;
						}
					}
				}
				UserInfo userInfo = SirunAppAplication.getInstance()
						.getmUserInfo();
				UserVehicleInfo vehicleInfo = SirunAppAplication.getInstance()
						.getmVehicleInfo();

				if(vehicleInfo != null && !TextUtils.isEmpty(vehicleInfo.getBrand())&&"T600".equals(vehicleInfo.getBrand())){
					mUbiTripDomains = SirunAppAplication.getInstance()
							.getmUbiTripDomains();
					if (mUbiTripDomains != null) {
						setUBIDataToView();
					} else {
						// The empty layout stays until notificationUBITrip delivers data.
						mListView.setVisibility(View.GONE);
						mEmptyLayout.setVisibility(View.VISIBLE);

						// The listener is registered before the requests, so their answer reaches
						// this fragment.
						SirunAppAplication.getInstance()
								.setNotificationUBITripListener(this);

						if (userInfo != null && vehicleInfo != null) {
							// The device token goes out only while the application flag says it
							// has not been sent; the driving-data request needs both user and
							// vehicle info.
							if (!SirunAppAplication.getInstance().ismIsSendDeviceToken()) {
								SirunAppAplication.getInstance().sendDeviceTokenRequest(
										userInfo.getPhoneNum(), vehicleInfo.getVin());
							}
							SirunAppAplication.getInstance()
									.sendDrivingDataRequest(vehicleInfo.getVin(),
											userInfo.getPhoneNum());
						}
					}
				}else{
					sendTripDataRequest(mLoadingDialog);
				}
			}
		}
	}

	// 历史行驶请求
	public void sendTripDataRequest(final Dialog mLoadingDialog) {
		if (mLoadingDialog != null)
			mLoadingDialog.show();

		// The body holds startTime and stopTime; stopTime is now, formatted as "yyyy-MM-dd
		// HH:mm:ss", and startTime comes from CommonUtils with an offset of -30 from the current
		// time.
		Date da = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String endTime = sdf.format(da);// 当前日期
		String startTime = CommonUtils.getPaddingDatesBeforeCurrent(
				CommonUtils.getCurrentLongTime(), -30);
		String urerId = PrefHelper.getUserId(getActivity());
		String vin = PrefHelper.getVehicleVin(getActivity());
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("startTime", startTime);
		valueMap.put("stopTime", endTime);
		try {
			// The URL is built as vehicles/{userId}/{vin}/trips from the saved preferences.
			SirunHttpClient.post(
					getActivity(),
					Urls.WEB_ULR + "vehicles/" + urerId + "/" + vin + "/trips",
					new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"),
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {
							if (mLoadingDialog != null) {
								mLoadingDialog.cancel();
							}
							handleDriverDataResultString(responseBody);
						}

						@Override
						public void onFailure(Throwable error,
								String responseBody) {
							// On failure only the dialog closes; the list keeps what it showed
							// before.
							if (mLoadingDialog != null) {
								mLoadingDialog.cancel();
							}
						}
					});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}
	}

	private void handleDriverDataResultString(String resultString) {
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// Each step must pass: result equals 1, srresult is non-empty, it parses to a non-null
		// object, and its service status is "OK"; otherwise the view is left unchanged.
		if ((Integer) json.get("result") == 1) {
			String srresult = json.getString("srresult");
			if (!TextUtils.isEmpty(srresult)) {
				// srresult holds a nested JSON string, which is parsed again into
				// DriverTripDomain3.
				DriverTripDomain3 tripDomain3 = JSON.parseObject(srresult,
						DriverTripDomain3.class);
				if (tripDomain3 != null) {
					String serviceStatus = tripDomain3.getServiceStatus()
							.getStatus();
					if (!TextUtils.isEmpty(serviceStatus)
							&& serviceStatus.equals("OK")) {
						tripDomains = tripDomain3.getList();
						setDataToView();
					}
				}
			}
		}
	}

	private void setDataToView() {
		// isL10 selects the adapter; a null or empty list in either branch shows the empty layout
		// instead. Each call builds a new adapter over the current tripDomains.
		if (isL10) {
			if (tripDomains != null && tripDomains.size() > 0) {
				mListView.setVisibility(View.VISIBLE);
				mEmptyLayout.setVisibility(View.GONE);

				mTrackL10Adapter = new DriverTrackL10Adapter();
				mTrackL10Adapter.setTripDomains(tripDomains);
				mListView.setAdapter(mTrackL10Adapter);
			} else {
				mListView.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (tripDomains != null && tripDomains.size() > 0) {
				mListView.setVisibility(View.VISIBLE);
				mEmptyLayout.setVisibility(View.GONE);

				mTrackAdapter = new DriverTrackAdapter();
				mTrackAdapter.setTripDomains(tripDomains);
				mListView.setAdapter(mTrackAdapter);
			} else {
				mListView.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void notificationTripInfo() {
		// The trips come from the application's cache, not from this fragment's own request.
		tripDomains = SirunAppAplication.getInstance().getmTripDomains();
		setDataToView();
	}

	private void setUBIDataToView() {
		// Null and empty are treated the same way: the empty layout is shown.
		if (mUbiTripDomains != null && mUbiTripDomains.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mEmptyLayout.setVisibility(View.GONE);

			mUBIAdapter = new DriverTrackUBIAdapter();
			mUBIAdapter.setmUbiTripDomains(mUbiTripDomains);
			mListView.setAdapter(mUBIAdapter);
		} else {
			mListView.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void notificationUBITrip() {
		mUbiTripDomains = SirunAppAplication.getInstance().getmUbiTripDomains();
		setUBIDataToView();
	}

	@Override
	public void notificationRefresh() {
		// This calls the application's sendTripDataRequest with this fragment's dialog, not the
		// local method of the same name; its answer goes to the trip listener, so this page
		// registers itself first.
		SirunAppAplication.getInstance().setNotificationTripInofListener(this);
		SirunAppAplication.getInstance().sendTripDataRequest(mLoadingDialog);
	}
}
