/*
 * Shows the maintenance history list under an action bar with a back control. initWidget binds the
 * views and gives the ListView a CarMaintainHistoryAdapter that gets no data from this screen, so
 * the rows come from the adapter alone.
 */
package ixlavik.zotye.app.androidn.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.adapter.CarMaintainHistoryAdapter;

/**
 * 保养记录：列表由 CarMaintainHistoryAdapter 自带的固定行填充（没有对应的接口）
 */
public class CarMaintainHistoryActivity extends BaseActivity {

  private View mBarView;
  private LinearLayout mBackLayout;
  private TextView mTitleView;
  private ListView mListView;

  @Override
  public void initWidget() {
    setContentView(R.layout.car_maintain_history);
    mBarView = findViewById(R.id.car_maintain_history_actionbar);
    mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
    mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
    mListView = (ListView) findViewById(R.id.car_maintain_history_listview);
    mBackLayout.setOnClickListener(this);
    mTitleView.setText("保养记录");
    // The adapter is set once per creation and this screen never updates or refreshes it.
    mListView.setAdapter(new CarMaintainHistoryAdapter());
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
