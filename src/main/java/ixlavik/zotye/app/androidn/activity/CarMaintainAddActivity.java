/*
 * Shows a booking form with name, number and phone fields under an action bar titled "填写预约单". The
 * back row and the commit view both register this activity for clicks, and widgetClick finishes
 * the screen only for the back id.
 */
package ixlavik.zotye.app.androidn.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;

public class CarMaintainAddActivity extends BaseActivity {

  private View mBarView;

  private LinearLayout mBackLayout;

  private TextView mTitleView;

  private TextView mCommitView;

  private EditText mNameText;

  private EditText mNumText;

  private EditText mPhoneText;

  @Override
  public void initWidget() {
    setContentView(R.layout.car_maintain_add_order);
    mBarView = findViewById(R.id.maintain_add_order_actionbar);
    // The back row and the title are looked up inside the included action bar view, so these
    // shared ids resolve to that bar's children.
    mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
    mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
    mCommitView = (TextView) findViewById(R.id.maintain_add_order_commit);
    mNameText = (EditText) findViewById(R.id.maintain_add_order_name);
    mNumText = (EditText) findViewById(R.id.maintain_add_order_num);
    mPhoneText = (EditText) findViewById(R.id.maintain_add_order_phone);
    mBackLayout.setOnClickListener(this);
    mCommitView.setOnClickListener(this);
    initData();
  }

  private void initData() {
    mTitleView.setText("填写预约单");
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
