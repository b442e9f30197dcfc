/*
 * Runs the first sign-up step: check that a phone number is free, send it an SMS code, then verify
 * the code and open Register2Activity. The code button validates the field and asks whether the
 * number is taken; only a free number leads to sendVerificationRequest, which starts a 60-second
 * countdown that keeps the button disabled. Each reply handler first closes the loading dialog
 * shown before its request.
 */
package ixlavik.zotye.app.androidn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.CountDownTimer;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.utils.ToastUtil;

import org.apache.http.Header;

/**
 * 用户注册手机号验证界面
 */
public class Register1Activity extends BaseActivity {
	private View mBarView;
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private EditText mPhoneText;
	private EditText mVerfiyText;
	private TextView mVerfiyView;
	private TextView mNextView;
	/**
	 * Taken from the field at each tap and read again by the reply handlers, so they use the
	 * number as it was typed at tap time.
	 */
	private String mPhoneString;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	public void initWidget() {
		setContentView(R.layout.sirun_register1);
		mBarView = findViewById(R.id.register1_actionbar);
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
		mPhoneText = (EditText) findViewById(R.id.register1_phone_text);
		mVerfiyText = (EditText) findViewById(R.id.register1_verify_text);
		mVerfiyView = (TextView) findViewById(R.id.register1_verify_button);
		mNextView = (TextView) findViewById(R.id.register1_next_view);

		mBackLayout.setOnClickListener(this);
		mVerfiyView.setOnClickListener(this);
		mNextView.setOnClickListener(this);

		mTitleView.setText("欢迎注册");
		// Registered here and removed in onDestroy; the two must stay paired, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		IntentFilter filter = new IntentFilter();
		filter.addAction("register_close");
		registerReceiver(receiver, filter);
	}

	// 获取验证码：先检查手机号是否已注册
	private void getVerification() {
		mPhoneString = mPhoneText.getText().toString();
		if (TextUtils.isEmpty(mPhoneString)) {
			ToastUtil.showShort(this, "手机号不能为空");
			return;
		}
		// Only the length is tested: any 11 characters pass, digits or not, while 10 or 12
		// characters stop here with a toast.
		if (mPhoneString.length() != 11) {
			ToastUtil.showShort(this, "请输入正确的手机号");
			return;
		}
		if (CommonUtils.isNetworkConnection()) {
			getmLoadingDialog().show();
			SirunHttpClient.post(Urls.USER_ISEXIST_PHONE + mPhoneString, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseBody) {
					handleCheckRegisterResult(responseBody);
				}

				@Override
				public void onFailure(Throwable error, String responseBody) {
					getmLoadingDialog().cancel();
					ToastUtil.showShort(Register1Activity.this, "获取验证码失败，请重试");
				}
			});
		} else {
			ToastUtil.showShort(this, "请检查当前网络是否可用");
		}
	}

	/**
	 * srresult is read as an int here: 1 means the number is already registered and stops the
	 * flow. Any other value goes on to send the SMS, including a missing key, which getIntValue
	 * reads as 0.
	 */
	private void handleCheckRegisterResult(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		if ((Integer) json.get("result") == 1) {
			if (json.getIntValue("srresult") == 1) {
				ToastUtil.showShort(this, "该手机号已注册");
			} else {
				sendVerificationRequest();
			}
		} else {
			ToastUtil.showShort(this, "获取验证码失败，请重试");
		}
	}

	/**
	 * Locks the button and starts the timer before posting, so a second tap cannot send another
	 * request while this one is pending; the failure handler undoes both by hand.
	 */
	private void sendVerificationRequest() {
		getmLoadingDialog().show();
		mVerfiyView.setClickable(false);
		// A fresh timer is made each time, 60000 ms in 1000 ms steps. myCount keeps the latest one
		// so the reply handlers can cancel it.
		myCount = new MyCountTime(60000, 1000);
		myCount.start();// 启动计时器
		SirunHttpClient.post(Urls.USER_SMS_VERIFICATION + mPhoneString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseBody) {
				handleVerificationResultString(responseBody);
			}

			@Override
			public void onFailure(Throwable error, String responseBody) {
				getmLoadingDialog().cancel();
				myCount.cancel();
				mVerfiyView.setText("获取验证码");
				mVerfiyView.setClickable(true);
				ToastUtil.showShort(Register1Activity.this, "获取验证码失败，请重试");
			}
		});
	}

	private MyCountTime myCount;

	/**
	 * Counts the button down while a code is pending. onFinish restores the label and makes the
	 * button clickable again, and the failure paths call it right after cancel to do the same at
	 * once.
	 */
	class MyCountTime extends CountDownTimer {
		public MyCountTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mVerfiyView.setText("获取验证码");
			mVerfiyView.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division keeps whole seconds: 45500 ms left gives 45, shown as "45秒".
			long time = millisUntilFinished / 1000;
			mVerfiyView.setText(time + "秒");
		}
	}

	// 处理验证码
	private void handleVerificationResultString(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		// Unlike the number check, srresult here is itself a JSON object. It is parsed again to
		// read smsVerifyResult and, on refusal, failureReason as the toast text.
		JSONObject json = (JSONObject) JSON.parse(resultString);
		if ((Integer) json.get("result") == 1) {
			JSONObject srJson = (JSONObject) JSON.parse(json.getString("srresult"));
			if (srJson.getBoolean("smsVerifyResult")) {
				ToastUtil.showShort(this, "发送验证码成功");
			} else {
				// no code was sent: the button may ask again at once
				myCount.cancel();
				myCount.onFinish();
				ToastUtil.showShort(this, srJson.getString("failureReason"));
			}
		} else {
			myCount.cancel();
			myCount.onFinish();
			ToastUtil.showShort(this, "发送验证码失败，请重试");
		}
	}

	// 下一步：校验验证码
	private void checkCodeRequest() {
		String verifyString = mVerfiyText.getText().toString();
		// Read fresh from the field instead of reused from the code request, so the number checked
		// and passed on is whatever is typed now.
		mPhoneString = mPhoneText.getText().toString();
		if (TextUtils.isEmpty(mPhoneString)) {
			ToastUtil.showShort(this, "请输入手机号");
			return;
		}
		if (TextUtils.isEmpty(verifyString)) {
			ToastUtil.showShort(this, "请输入验证码");
			return;
		}
		if (CommonUtils.isNetworkConnection()) {
			getmLoadingDialog().show();
			// Number and code are path segments: for code 1234 the URL is
			// USER_SMS_VERIFYVERIFICATION, then the typed number, a slash and 1234.
			String url = Urls.USER_SMS_VERIFYVERIFICATION + mPhoneString + "/" + verifyString;
			SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseBody) {
					handleCheckCodeResultString(responseBody);
				}

				@Override
				public void onFailure(Throwable error, String responseBody) {
					getmLoadingDialog().cancel();
					ToastUtil.showShort(Register1Activity.this, "验证码校验失败，请重试");
				}
			});
		} else {
			ToastUtil.showShort(this, R.string.network_error);
		}
	}

	private void handleCheckCodeResultString(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// Goes on only when result is 1 and srresult is true; getBooleanValue reads a missing
		// srresult as false, which leads to the failure toast.
		if ((Integer) json.get("result") == 1 && json.getBooleanValue("srresult")) {
			Intent nextIntent = new Intent(this, Register2Activity.class);
			nextIntent.putExtra("phoneString", mPhoneString);
			startActivity(nextIntent);
		} else {
			ToastUtil.showShort(this, "验证码校验失败，请重试");
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.register1_verify_button:
			getVerification();
			break;
		case R.id.register1_next_view:
			checkCodeRequest();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
