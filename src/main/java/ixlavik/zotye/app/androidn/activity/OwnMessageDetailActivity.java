/*
 * Shows the text of one message passed in through the intent. initWidget binds the action bar and
 * content view, then initData sets the title and copies the content of the MessageDomain extra
 * into the text view.
 */
package ixlavik.zotye.app.androidn.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.domian.MessageDomain;

/**
 * 消息详情：显示推送通知带来的消息内容（MyPushIntentService 放在 "message_domain" 里）
 */
public class OwnMessageDetailActivity extends BaseActivity {

	private View mBarView;

	private LinearLayout mBackLayout;

	private TextView mTitleView;

	private TextView mContentView;

	@Override
	public void initWidget() {
		setContentView(R.layout.own_message_detail);
		mBarView = findViewById(R.id.message_detail_actionbar);
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
		mContentView = (TextView) findViewById(R.id.message_detail_content);
		mBackLayout.setOnClickListener(this);
		initData();
	}

	private void initData() {
		mTitleView.setText("消息详情");
		// The screen relies on the caller putting a MessageDomain under "message_domain", because
		// its content is read right away.
		MessageDomain messageDomain = (MessageDomain) getIntent().getSerializableExtra("message_domain");
		mContentView.setText(messageDomain.getContent());
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
