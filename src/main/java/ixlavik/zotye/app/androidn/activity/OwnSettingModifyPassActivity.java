/*
 * Changes the login password after checking three input fields. A confirm click runs checkData,
 * which checks the old password, the new one, the confirmation and then that the last two are
 * equal. It stops at the first failure with a toast. If the network is up it posts the old and new
 * passwords to the user's modifyPassword endpoint. Only a reply with result 1 and a true srresult
 * closes the screen; a failed request or a rejected reply keeps the fields for another try.
 */
package ixlavik.zotye.app.androidn.activity;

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
import ixlavik.zotye.app.androidn.utils.AddRequestHeader;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 修改密码界面
 */
public class OwnSettingModifyPassActivity extends BaseActivity {
	private View mBarView;
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private EditText mOldPassText;
	private EditText mPassText;
	private EditText mPass2Text;
	private TextView mSureView;

	@Override
	public void initWidget() {
		setContentView(R.layout.own_setting_modify_pass);
		mBarView = findViewById(R.id.own_modify_actionbar);
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
		mOldPassText = (EditText) findViewById(R.id.own_modify_old_text);
		mPassText = (EditText) findViewById(R.id.own_modify_pass_text);
		mPass2Text = (EditText) findViewById(R.id.own_modify_surepass_text);
		mSureView = (TextView) findViewById(R.id.own_modify_sure);

		mBackLayout.setOnClickListener(this);
		mSureView.setOnClickListener(this);
		mTitleView.setText("修改密码");
	}

	private void checkData() {
		// The fields are not trimmed, so spaces count as characters and are sent exactly as typed.
		String oldString = mOldPassText.getText().toString();
		String newPassString = mPassText.getText().toString();
		String surePassString = mPass2Text.getText().toString();

		if (TextUtils.isEmpty(oldString)) {
			ToastUtil.showShort(this, "原密码不能为空");
			return;
		}
		if (TextUtils.isEmpty(newPassString)) {
			ToastUtil.showShort(this, "新密码不能为空");
			return;
		} else if (newPassString.length() < 6 || newPassString.length() > 12) {
			ToastUtil.showShort(this, "请输入6-12位数字或者字母不包含特殊字符");
			return;
		}
		if (TextUtils.isEmpty(surePassString)) {
			ToastUtil.showShort(this, "确认密码不能为空");
			return;
		} else if (surePassString.length() < 6 || surePassString.length() > 12) {
			ToastUtil.showShort(this, "请输入6-12位数字或者字母不包含特殊字符");
			return;
		}
		// String.equals compares case by case, so "abc123" and "ABC123" count as different.
		if (!newPassString.equals(surePassString)) {
			ToastUtil.showShort(this, "新密码和确认密码不一致");
			return;
		}
		if (CommonUtils.isNetworkConnection()) {
			sendModifyRequest(oldString, newPassString);
		} else {
			ToastUtil.showShort(this, R.string.network_error);
		}
	}

	private void sendModifyRequest(String oldString, String newPassString) {
		// The dialog opens before the request, and both callback paths cancel it.
		getmLoadingDialog().show();
		// Headers go onto the shared client before the post that uses it.
		AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);
		Map<String, String> valueMap = new HashMap<String, String>();
		// Both passwords go into the JSON body under these two keys, encoded as UTF-8.
		valueMap.put("oldPassWord", oldString);
		valueMap.put("passWord", newPassString);
		String url = Urls.WEB_ULR + "user/" + PrefHelper.getUserId(this) + "/modifyPassword";
		try {
			SirunHttpClient.post(this, url, new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"),
					"application/json;charset=utf-8", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseBody) {
							handleModifyResultString(responseBody);
						}

						@Override
						public void onFailure(Throwable error, String responseBody) {
							getmLoadingDialog().cancel();
							ToastUtil.showShort(OwnSettingModifyPassActivity.this, "修改密码失败，请重试！");
						}
					});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}
	}

	private void handleModifyResultString(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		// getBooleanValue treats a missing srresult as false, so such a reply shows the failure
		// toast.
		if ((Integer) json.get("result") == 1 && json.getBooleanValue("srresult")) {
			ToastUtil.showShort(this, "修改密码成功！");
			finish();
		} else {
			ToastUtil.showShort(this, "修改密码失败，请重试！");
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// Back closes the screen and confirm starts the checks.
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.own_modify_sure:
			checkData();
			break;
		default:
			break;
		}
	}
}
