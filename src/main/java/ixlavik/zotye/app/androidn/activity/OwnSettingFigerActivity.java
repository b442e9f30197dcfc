/*
 * Waits for a fingerprint match, then asks the server to make fingerprint the user's default way
 * to authenticate. initWidget creates the cancellation signal and callback, gets the
 * FingerprintManager and starts a scan if USE_FINGERPRINT is granted. A match updates the status
 * text, stops the scan and posts the change with the device id. The reply or a network failure
 * shows a toast and closes the screen, and a confirmed reply also stores default auth 3 on the
 * cached user info. A failed match only shows a retry hint, and the cancel button or onDestroy
 * cancel the scan.
 */
package ixlavik.zotye.app.androidn.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.AddRequestHeader;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.GetDeviceId;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 指纹密码设置界面：验证指纹后把指纹设为默认控车认证方式
 */
@TargetApi(23)
public class OwnSettingFigerActivity extends BaseActivity {
	private TextView mFingerStateView;
	private TextView mFingerCancleView;

	/**
	 * A CancellationSignal cannot be reused once cancelled. stopListening cancels it and sets it
	 * to null, and only initFingerParams creates a new one.
	 */
	private CancellationSignal mCancellationSignal;
	private FingerprintManager.AuthenticationCallback mAuthCallback;
	private FingerprintManager manager;

	@Override
	public void initWidget() {
		setContentView(R.layout.own_setting_finger_check);
		mFingerStateView = (TextView) findViewById(R.id.setting_finger_check_state);
		mFingerCancleView = (TextView) findViewById(R.id.setting_finger_check_button);
		mFingerCancleView.setOnClickListener(this);

		// This comes before startListening because authenticate uses the signal and callback
		// created here.
		initFingerParams();
		manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
		startListening(null);
	}

	private void initFingerParams() {
		mCancellationSignal = new CancellationSignal();
		mAuthCallback = new FingerprintManager.AuthenticationCallback() {
			// Errors and help hints leave the status text unchanged.
			@Override
			public void onAuthenticationError(int errorCode, CharSequence errString) {
			}

			@Override
			public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
			}

			@Override
			public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
				mFingerStateView.setVisibility(View.VISIBLE);
				mFingerStateView.setText("指纹匹配成功！");
				mFingerStateView.setTextColor(getResources().getColor(R.color.sirun_b22));
				// The scan is cancelled before the request is posted, so the sensor is released
				// while the request runs.
				stopListening();
				sendDefaultAuthRequest();
			}

			@Override
			public void onAuthenticationFailed() {
				mFingerStateView.setVisibility(View.VISIBLE);
				mFingerStateView.setText("验证识别！请重新匹配");
				mFingerStateView.setTextColor(getResources().getColor(R.color.coal_b16));
			}
		};
	}

	public void startListening(FingerprintManager.CryptoObject cryptoObject) {
		// Without the permission the method shows a toast and starts no scan. The screen then
		// waits until the user cancels.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			ToastUtil.showShort(this, "没有指纹识别权限");
			return;
		}
		// With a null handler the callbacks arrive on the main thread, so they can update views
		// directly. A null cryptoObject means no crypto operation is tied to the match.
		manager.authenticate(cryptoObject, mCancellationSignal, 0, mAuthCallback, null);
	}

	public void stopListening() {
		// The null check lets the cancel button and onDestroy both call this; a second call does
		// nothing.
		if (mCancellationSignal != null) {
			mCancellationSignal.cancel();
			mCancellationSignal = null;
		}
	}

	private void sendDefaultAuthRequest() {
		getmLoadingDialog().show();
		AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);
		// The trailing 3 in the path is the same value stored with setDefaultAuth after a
		// confirmed reply.
		String url = Urls.WEB_ULR + "user/" + PrefHelper.getUserId(this) + "/change/defaultAuth/3";
		Map<String, String> valueMap = new HashMap<String, String>();
		// The device is identified by GetDeviceId's combined id, sent under "deviceId".
		valueMap.put("deviceId", new GetDeviceId(this).getCombinedId());
		try {
			SirunHttpClient.post(this, url, new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"),
					"application/json;charset=utf-8", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseBody) {
							handleDefaultAuthResultString(responseBody);
						}

						@Override
						public void onFailure(Throwable error, String responseBody) {
							getmLoadingDialog().cancel();
							ToastUtil.showShort(OwnSettingFigerActivity.this, "设置失败，请重试！");
							// Unlike a rejected reply, a network failure closes this screen too,
							// so a new match means opening it again.
							finish();
						}
					});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}
	}

	private void handleDefaultAuthResultString(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// getBooleanValue treats a missing srresult as false, which leads to the failure toast.
		if ((Integer) json.get("result") == 1 && json.getBooleanValue("srresult")) {
			SirunAppAplication.getInstance().getmUserInfo().setDefaultAuth(3);
			ToastUtil.showShort(this, "设置成功！");
		} else {
			ToastUtil.showShort(this, "设置失败，请重试！");
		}
		// The screen closes on both outcomes.
		finish();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.setting_finger_check_button:
			stopListening();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopListening();
	}
}
