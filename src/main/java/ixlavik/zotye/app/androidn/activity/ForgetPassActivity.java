/*
 * Runs a password-reset screen. The user asks for an SMS code for an 11-character phone number. On
 * confirm, the server checks the code first, then the two new-password fields are validated
 * locally, and the new password is posted as JSON. Clicks go through widgetClick, either to
 * getVerification and handleVerificationResultString, or down the chain checkCodeRequest,
 * handleCheckCodeResultString, checkData, sendModifyRequest and handleModifyResultString. The
 * loading dialog is shown before each request and cancelled in each callback. mPhoneString and
 * myCount are shared across these steps, and myCount must be created by getVerification before its
 * result handler runs.
 */
package ixlavik.zotye.app.androidn.activity;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.config.Urls;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.CountDownTimer;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class ForgetPassActivity extends BaseActivity {
	private View mBarView;
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private EditText mPhoneText;
	private EditText mVerfiyText;
	private EditText mPassText;
	private EditText mPass2Text;
	private TextView mVerfiyView;
	private TextView mSureView;
	private TextView mCustomerView;
	/**
	 * Phone number read by the last verify or confirm tap; sendModifyRequest builds its URL from
	 * it, so it uses the value checkCodeRequest stored just before.
	 */
	private String mPhoneString;
	
	@Override
	public void initWidget() {
		// The layout must be set before initView, because every findViewById there searches the
		// inflated content.
		setContentView(R.layout.sirun_forget_pass);
		initView();
	}
	
	private void initView() {
		mBarView = findViewById(R.id.forget_pass_actionbar);
		// The back button and title are searched for inside the action bar view, so they come from
		// that included bar.
		mBackLayout = (LinearLayout)mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView)mBarView.findViewById(R.id.actionbar_textview);
		
		mPhoneText = (EditText)findViewById(R.id.forget_pass_phone_text);
		mVerfiyText = (EditText)findViewById(R.id.forget_pass_verify_text);
		mPassText = (EditText)findViewById(R.id.forget_pass_pass_text);
		mPass2Text = (EditText)findViewById(R.id.forget_pass_surepass_text);
		mCustomerView = (TextView)findViewById(R.id.forget_pass_customer_phone);
		mVerfiyView = (TextView)findViewById(R.id.forget_pass_verify_button);
		mSureView = (TextView)findViewById(R.id.forget_pass_sure);
		
		// All four views report to this activity; widgetClick tells them apart by id.
		mBackLayout.setOnClickListener(this);
		mVerfiyView.setOnClickListener(this);
		mSureView.setOnClickListener(this);
		mCustomerView.setOnClickListener(this);
		
		initData();
	}
	
	private void initData() {
		mTitleView.setText("忘记密码");
		// setFlags replaces the paint's flags with the underline flag alone, rather than adding it
		// to the existing ones.
		mCustomerView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//对文字添加下划线
	}
	
	/**
	 * Asks the server whether the phone number exists; the reply goes to
	 * handleCheckRegisterResult, while a transport failure only closes the dialog.
	 */
	private void checkPhoneRegister() {
		String phoneString = mPhoneText.getText().toString();
		if(CommonUtils.isNetworkConnection()) {
			getmLoadingDialog().show();
			String url = "user/isexist/phone/" + phoneString;
			SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseBody) {
					handleCheckRegisterResult(responseBody);
				}
				
				@Override
				public void onFailure(Throwable error,	String responseBody) {
					getmLoadingDialog().cancel();
				}
			});
		}else {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void handleCheckRegisterResult(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// A result of 1 means the call itself succeeded; srresult then carries the answer, and any
		// other result shows a toast.
		if((Integer)json.get("result") == 1) {// 返回结果
			if ((Integer)json.get("srresult") == 1) {
				//可以重置密码
			}else {
				//该用户还未注册
			}
		} else {
			Toast.makeText(ForgetPassActivity.this, "该用户不存在！", Toast.LENGTH_LONG).show();
		}
	}
	
	// 获取验证码
	private void getVerification() {
		mPhoneString = mPhoneText.getText().toString();
		if(!TextUtils.isEmpty(mPhoneString)) {
			//检查手机号的合法性
			if(mPhoneString.length() != 11) {
				Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(CommonUtils.isNetworkConnection()){
				getmLoadingDialog().show();
				// The button is disabled and the countdown starts before the request is sent.
				// During the 60 seconds a second tap cannot fire another request; the failure
				// callback undoes both.
				mVerfiyView.setClickable(false);
				// 60000 ms total, ticking every 1000 ms, so the label counts down about once per
				// second.
				myCount = new MyCountTime(60000, 1000);
				myCount.start();// 启动计时器
				String url = "user/sms/verifycode/forgot/" + mPhoneString;
				SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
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
						Toast.makeText(ForgetPassActivity.this, "获取验证码失败，请重试", Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				Toast.makeText(this, "请检查当前网络是否可用", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
		}
	}
	
	private MyCountTime myCount;

	/**
	 * Shows the seconds left on the verify button and makes it tappable again when time runs out.
	 */
	class MyCountTime extends CountDownTimer{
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
			// Integer division truncates, so 59500 ms left shows as 59.
			long time = millisUntilFinished / 1000;
			mVerfiyView.setText(time + "秒");
		};
	}
	
	// 处理验证码
	private void handleVerificationResultString(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		if((Integer)json.get("result") == 1) {// 返回结果
			// Here srresult arrives as a JSON string, so it is parsed a second time to reach
			// smsVerifyResult and failureReason.
			JSONObject srJson = (JSONObject) JSON.parse(json.getString("srresult"));
			boolean smsResult = srJson.getBoolean("smsVerifyResult");
			if (smsResult == true) {
				Toast.makeText(this, "发送验证码成功", Toast.LENGTH_SHORT).show();
			}else {
				// no code was sent: the button may ask again at once
				myCount.cancel();
				// cancel alone would leave the button showing seconds and disabled; calling
				// onFinish directly restores the label and clickability now.
				myCount.onFinish();
				Toast.makeText(this, srJson.getString("failureReason"), Toast.LENGTH_SHORT).show();
			}
		} else {
			// A non-1 outer result is handled like a refused SMS: the timer stops and the button
			// resets.
			myCount.cancel();
			myCount.onFinish();
			Toast.makeText(this, "发送验证码失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void checkCodeRequest() {
		// The server checks the code before any password check, so password mistakes are reported
		// only after a valid code.
		String verifyString = mVerfiyText.getText().toString();
		mPhoneString = mPhoneText.getText().toString();
		if(TextUtils.isEmpty(mPhoneString)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		if(TextUtils.isEmpty(verifyString)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		if(CommonUtils.isNetworkConnection()) {
			getmLoadingDialog().show();
			// Phone number and code are concatenated into the path as plain segments.
			String url = "user/sms/verifyVerification/" + mPhoneString + "/" + verifyString;
			SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseBody) {
					handleCheckCodeResultString(responseBody);
				}
				
				@Override
				public void onFailure(Throwable error, String responseBody) {
					getmLoadingDialog().cancel();
					Toast.makeText(ForgetPassActivity.this, "验证码校验失败，请重试", Toast.LENGTH_SHORT).show();
				}
			});
		}else {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void handleCheckCodeResultString(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		if((Integer)json.get("result") == 1) {// 返回结果
			// Unlike the verification reply, srresult here is a plain boolean, not a nested JSON
			// string.
			boolean smsResult = json.getBoolean("srresult");
			if (smsResult == true) {
				checkData();
			}else {
				Toast.makeText(this, "验证码校验失败，请重试", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "验证码校验失败，请重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void checkData() {
		String newPassString = mPassText.getText().toString();
		String surePassString = mPass2Text.getText().toString();
		
		if(TextUtils.isEmpty(newPassString)) {
			Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}else {
			// The range 6 to 12 is inclusive: "abcde" (5) is rejected and "abcdef" (6) is
			// accepted. Only the length is tested here.
			if(newPassString.length() < 6 || newPassString.length() > 12) {
				Toast.makeText(this, "请输入6-12位数字或者字母不包含特殊字符", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if(TextUtils.isEmpty(surePassString)) {
			Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}else {
			// The confirmation field gets the same length test before the equality test, so a
			// short confirmation reports length, not mismatch.
			if(surePassString.length() < 6 || surePassString.length() > 12) {
				Toast.makeText(this, "请输入6-12位数字或者字母不包含特殊字符", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if(!newPassString.equals(surePassString)) {
			Toast.makeText(this, "新密码和确认密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		// Connectivity is checked here, so sendModifyRequest assumes a network is present.
		if(CommonUtils.isNetworkConnection()) {
			sendModifyRequest(newPassString);
		}else {
			Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void sendModifyRequest(String newPassString) {
		getmLoadingDialog().show();
		
		// The body is a one-key JSON object, passWord, encoded as UTF-8. The URL gets the
		// Urls.WEB_ULR prefix, unlike the relative paths passed by the other requests.
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("passWord", newPassString);
		try {
			SirunHttpClient.post(this, Urls.WEB_ULR + "user/forgetPassword/" + mPhoneString, new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"), 
					"application/json;charset=utf-8", 
					new AsyncHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, org.apache.http.Header[] headers, String responseBody) {
							handleModifyResultString(responseBody);
						};
						
						@Override
						public void onFailure(Throwable error,	String responseBody) {
							Toast.makeText(ForgetPassActivity.this, "修改密码失败，请重试！", Toast.LENGTH_SHORT).show();
							getmLoadingDialog().cancel();
						}
					});
		} catch (UnsupportedEncodingException e) {
			// Raised by the StringEntity constructor for an unknown charset; it is only logged,
			// and no request is sent.
			DLog.e(e.toString());
		}
	}
	
	private void handleModifyResultString(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		if((Integer)json.get("result") == 1) {// 返回结果
			boolean result = json.getBoolean("srresult");
			if (result == true) {
				Toast.makeText(ForgetPassActivity.this, "修改密码成功！", Toast.LENGTH_SHORT).show();
				// Success closes the screen, returning to whatever activity started it.
				finish();
			}else {
				Toast.makeText(ForgetPassActivity.this, "修改密码失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(ForgetPassActivity.this, "修改密码失败，请重试！", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.forget_pass_customer_phone:
			// Dials a fixed customer-service number through CommonUtils.makeCall.
			CommonUtils.makeCall(this, "4000000000");
			break;
		case R.id.forget_pass_verify_button:
			getVerification();
			break;
		case R.id.forget_pass_sure:
			// The confirm button starts the chain with the server code check, not with the local
			// password checks.
			checkCodeRequest();
			break;
		default:
			break;
		}
	}
}
