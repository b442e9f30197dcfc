/*
 * Shows the vehicle's Wi-Fi state as an on or off icon and lets the user toggle it. On setup, a
 * status GET request sets mIsWifiConnect and the icon. Tapping the icon posts the opposite
 * command, and only a reply confirming execution flips the flag and the icon. The loading dialog
 * is shown before each of these requests and cancelled in their handlers. The back view closes the
 * screen, and the other image opens ImageTempActivity.
 */
package ixlavik.zotye.app.androidn.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class WifiSettingTempActivity extends BaseActivity {

	private LinearLayout mBackLayout;

	private ImageView mLlView;

	private ImageView mConnectView;

	/**
	 * Last known Wi-Fi state. It decides which command a tap sends and changes only through a
	 * status reply or a confirmed switch.
	 */
	private boolean mIsWifiConnect;

	@Override
	public void initWidget() {
		setContentView(R.layout.image_wifi_temp);
		mBackLayout = (LinearLayout) findViewById(R.id.car_maintain_back);
		mLlView = (ImageView) findViewById(R.id.wifi_ll);
		
		mConnectView = (ImageView) findViewById(R.id.rail_item_status);
		mConnectView.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);
		mLlView.setOnClickListener(this);
		// Asking for the status during setup makes the icon match the vehicle before the user can
		// toggle it.
		sendWifiStatusRequest();
	}

	private void sendSwitchRequest() {
		getmLoadingDialog().show();
		Map<String, String> valueMap = new HashMap<String, String>();
		// The command is always the opposite of the known state, so when the flag is true a tap
		// sends "wifiOff".
		if (mIsWifiConnect) {
			valueMap.put("executionTrigger", "wifiOff");
		} else {
			valueMap.put("executionTrigger", "wifiOn");
		}
		String url = "execute/" + PrefHelper.getVehicleVin(this)
				+ "/vehicleControl/wifiSwitch";
		try {
			// Posts the map as a JSON body encoded in UTF-8, to the base URL plus a path built
			// from the vehicle VIN.
			SirunHttpClient.post(
					this,
					Urls.WEB_ULR + url,
					new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"),
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							super.onSuccess(statusCode, headers, content);
							handleSwitchResultString(content);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast.makeText(WifiSettingTempActivity.this,
									"设置失败，请重试！", Toast.LENGTH_SHORT).show();
							getmLoadingDialog().cancel();
						}
					});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}

	}

	private void handleSwitchResultString(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// A reply with result 1 must carry a JSON object in "srresult". The flag and icon flip
		// only when its "executeResult" is true, so a false result changes nothing and shows no
		// message.
		if ((Integer) json.get("result") == 1) {
			String srresult = json.getString("srresult");
			JSONObject resultObj = (JSONObject) JSON.parse(srresult);

			if (resultObj.getBoolean("executeResult")) {
				if (mIsWifiConnect) {
					mIsWifiConnect = false;
					mConnectView.setBackgroundResource(R.mipmap.ic_own_rail_close);
				} else {
					mIsWifiConnect = true;
					mConnectView
							.setBackgroundResource(R.mipmap.ic_own_rail_open);
				}
			}
		} else {
			Toast.makeText(this, "设置失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}

	private void sendExecuteResultRequest(final String customerServiceId) {
		String userId = PrefHelper.getUserId(this);
		String vin = PrefHelper.getVehicleVin(this);
		String url = "execute/" + userId + "/" + vin + "/controlstatus/"
				+ customerServiceId;
		SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				handleExecuteResultResultString(responseBody,
						customerServiceId);
			}

			@Override
			public void onFailure(Throwable error, String responseBody) {

			}
		});
	}

	private void handleExecuteResultResultString(String resultString,
			String customerServiceId) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		if ((Integer) json.get("result") == 1) {
			json.getIntValue("srresult");
		}
	}

	private void sendWifiStatusRequest() {
		getmLoadingDialog().show();
		String userId = PrefHelper.getUserId(this);
		String vin = PrefHelper.getVehicleVin(this);
		String url = "vehicles/" + userId + "/" + vin + "/wifistatus";
		SirunHttpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				handleWifiStatusResultString(responseBody);
			}

			@Override
			public void onFailure(Throwable error, String responseBody) {
				getmLoadingDialog().cancel();
			}
		});
	}

	private void handleWifiStatusResultString(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// Any reply whose result is not 1 is treated as Wi-Fi off, and the icon is reset to
		// closed.
		if ((Integer) json.get("result") == 1) {
			// With fastjson, getBooleanValue gives false when "srresult" is missing, so a missing
			// value also shows Wi-Fi as off.
			mIsWifiConnect = json.getBooleanValue("srresult");
			if (mIsWifiConnect) {
				mConnectView.setBackgroundResource(R.mipmap.ic_own_rail_open);
			} else {
				mConnectView.setBackgroundResource(R.mipmap.ic_own_rail_close);
			}
		} else {
			mIsWifiConnect = false;
			mConnectView.setBackgroundResource(R.mipmap.ic_own_rail_close);
		}
	}

	@Override
	public void widgetClick(View v) {
		// The back view closes the screen, the status icon sends the toggle request, and the Wi-Fi
		// image opens ImageTempActivity.
		switch (v.getId()) {
		case R.id.car_maintain_back:
			finish();
			break;
		case R.id.rail_item_status:
			sendSwitchRequest();
			break;
		case R.id.wifi_ll:
			Intent imageIntent = new Intent(this,ImageTempActivity.class);
			startActivity(imageIntent);
			break;
		}
	}

}
