/*
 * Sets, resets or verifies a nine-dot gesture password, where tapping dots builds the gesture as a
 * string of digits. The mode extra picks the title. In verify mode OK compares the gesture with
 * the cached user's squaredPwd; on a match it sets the application's gesture flag and closes. In
 * the other modes the first OK keeps the gesture and the second must match it. The gesture is then
 * posted to the server and saved on the cached user only after a confirmed reply. Clear empties
 * the current drawing but keeps the first one.
 */
package ixlavik.zotye.app.androidn.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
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
 * 手势密码界面。mode 1：设置，2：重置（两次绘制一致后保存），4：验证
 */
public class OwnSettingGestureActivity extends BaseActivity {
	/**
	 * The order gives each dot its digit: the view at index i stands for digit i+1.
	 */
	private static final int[] DOT_IDS = { R.id.own_gesture_1, R.id.own_gesture_2, R.id.own_gesture_3,
			R.id.own_gesture_4, R.id.own_gesture_5, R.id.own_gesture_6, R.id.own_gesture_7,
			R.id.own_gesture_8, R.id.own_gesture_9 };

	private View mBarView;
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private TextView mTipView;
	private TextView mOkView;
	private TextView mClearView;
	private ToggleButton[] mDotViews = new ToggleButton[9];

	private int mMode;
	// 当前绘制的手势，由点的序号"1".."9"组成
	private StringBuilder mPattern = new StringBuilder();
	// 设置/重置时第一次绘制的手势
	private String mFirstPattern;

	@Override
	public void initWidget() {
		setContentView(R.layout.own_setting_gesture);
		mBarView = findViewById(R.id.own_gesture_actionbar);
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
		mTipView = (TextView) findViewById(R.id.own_gesture_tip);
		mOkView = (TextView) findViewById(R.id.own_gesture_ok);
		mClearView = (TextView) findViewById(R.id.own_gesture_clear);
		for (int i = 0; i < DOT_IDS.length; i++) {
			mDotViews[i] = (ToggleButton) findViewById(DOT_IDS[i]);
			mDotViews[i].setOnClickListener(this);
		}
		mBackLayout.setOnClickListener(this);
		mOkView.setOnClickListener(this);
		mClearView.setOnClickListener(this);

		// A missing extra gives mode 1. Every mode except 4 uses the two-drawing flow, and mode 2
		// only changes the title.
		mMode = getIntent().getIntExtra("mode", 1);
		if (mMode == 4) {
			mTitleView.setText("验证手势密码");
		} else if (mMode == 2) {
			mTitleView.setText("重置手势密码");
		} else {
			mTitleView.setText("设置手势密码");
		}
		mTipView.setText("请绘制手势密码");
	}

	private void clearPattern() {
		mPattern.setLength(0);
		for (ToggleButton dotView : mDotViews) {
			dotView.setChecked(false);
		}
	}

	// 每个点只能选一次，按点击顺序组成手势
	private void selectDot(int index) {
		String digit = String.valueOf(index + 1);
		// Example: tapping dots 1, 5, 1, 9 gives "159", because the repeated 1 is found by indexOf
		// and not appended.
		if (mPattern.indexOf(digit) < 0) {
			mPattern.append(digit);
		}
		// A ToggleButton flips its own state when clicked, so setting it to checked here keeps a
		// second tap on a dot from unlighting it.
		mDotViews[index].setChecked(true);
	}

	private void handleOk() {
		String pattern = mPattern.toString();
		if (TextUtils.isEmpty(pattern)) {
			ToastUtil.showShort(this, "请绘制手势密码");
			return;
		}
		// The drawing is cleared before any branch runs, so every outcome, right or wrong, starts
		// from empty dots.
		clearPattern();
		if (mMode == 4) {
			if (pattern.equals(SirunAppAplication.getInstance().getmUserInfo().getSquaredPwd())) {
				SirunAppAplication.getInstance().setmIsGesture(true);
				finish();
			} else {
				ToastUtil.showShort(this, "手势密码错误，请重试");
			}
		} else if (mFirstPattern == null) {
			mFirstPattern = pattern;
			mTipView.setText("请再次绘制手势密码");
		} else if (mFirstPattern.equals(pattern)) {
			if (CommonUtils.isNetworkConnection()) {
				sendSquaredPwdRequest(pattern);
			} else {
				ToastUtil.showShort(this, R.string.network_error);
			}
		} else {
			// A mismatch drops the first drawing as well, so the user starts the whole two-step
			// flow again.
			mFirstPattern = null;
			mTipView.setText("请绘制手势密码");
			ToastUtil.showShort(this, "两次绘制的手势不一致，请重新绘制");
		}
	}

	private void sendSquaredPwdRequest(final String pattern) {
		getmLoadingDialog().show();
		AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);
		String url = Urls.WEB_ULR + "user/" + PrefHelper.getUserId(this) + "/change/squaredPwd";
		Map<String, String> valueMap = new HashMap<String, String>();
		valueMap.put("squaredPwd", pattern);
		try {
			SirunHttpClient.post(this, url, new StringEntity(CommonUtils.mapToJson(valueMap), "UTF-8"),
					"application/json;charset=utf-8", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseBody) {
							// The pattern passes through the callback so the handler saves exactly
							// the value that was sent.
							handleSquaredPwdResultString(responseBody, pattern);
						}

						@Override
						public void onFailure(Throwable error, String responseBody) {
							getmLoadingDialog().cancel();
							ToastUtil.showShort(OwnSettingGestureActivity.this, "设置失败，请重试！");
						}
					});
		} catch (UnsupportedEncodingException e) {
			DLog.e(e.toString());
		}
	}

	private void handleSquaredPwdResultString(String resultString, String pattern) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		if ((Integer) json.get("result") == 1 && json.getBooleanValue("srresult")) {
			// The cached copy changes only after the server confirms, so verify mode compares with
			// what the server accepted.
			SirunAppAplication.getInstance().getmUserInfo().setSquaredPwd(pattern);
			ToastUtil.showShort(this, "设置成功！");
			finish();
		} else {
			ToastUtil.showShort(this, "设置失败，请重试！");
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.own_gesture_ok:
			handleOk();
			break;
		case R.id.own_gesture_clear:
			clearPattern();
			break;
		default:
			for (int i = 0; i < DOT_IDS.length; i++) {
				if (v.getId() == DOT_IDS[i]) {
					selectDot(i);
				}
			}
			break;
		}
	}
}
