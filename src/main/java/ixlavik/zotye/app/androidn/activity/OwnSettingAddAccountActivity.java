/*
 * Builds the screen for adding an authorised sub-account. initWidget inflates the layout, binds
 * the name, phone, verification and two password fields, and calls initData to set the action-bar
 * title.
 */
package ixlavik.zotye.app.androidn.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;

/**
 * 添加子账号界面
 */
public class OwnSettingAddAccountActivity extends BaseActivity {
	private View mBarView;
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private TextView mNextView;
	private TextView mVerfiyView;
	private EditText mNameText;
	private EditText mPhoneText;
	private EditText mVerfiyText;
	private EditText mPassText;
	private EditText mPass2Text;

	@Override
	public void initWidget() {
		setContentView(R.layout.own_setting_add_account);
		mBarView = findViewById(R.id.own_account_actionbar);
		// The back button and title belong to the included action bar, so they are looked up under
		// mBarView rather than the activity root.
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
		mNextView = (TextView) findViewById(R.id.own_account_next);
		mVerfiyView = (TextView) findViewById(R.id.own_account_verify_button);
		mNameText = (EditText) findViewById(R.id.own_account_name);
		mPhoneText = (EditText) findViewById(R.id.own_account_phone);
		mVerfiyText = (EditText) findViewById(R.id.own_account_verify);
		mPassText = (EditText) findViewById(R.id.own_account_pass);
		mPass2Text = (EditText) findViewById(R.id.own_account_pass2);
		mBackLayout.setOnClickListener(this);
		mNextView.setOnClickListener(this);
		initData();
	}

	private void initData() {
		mTitleView.setText("新增授权账户");
	}

	@Override
	public void widgetClick(View v) {
		// Only the action-bar back id is handled here; it closes the screen.
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
