/*
 * Shows the details of one car check item passed in by the launching intent. The title is the
 * item's content with "故障" appended, a second text view shows the content alone, and the item's
 * detail list fills a ListView through CarCheckDetailAdapter. initWidget sets the layout, binds
 * the views and then fills them; the back row closes the screen.
 */
package ixlavik.zotye.app.androidn.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.adapter.CarCheckDetailAdapter;
import ixlavik.zotye.app.androidn.domian.CarCheckDomain;

public class CarCheckDetailActivity extends BaseActivity {

	private LinearLayout mBackLayout;

	private TextView mTitleView;

	private TextView mNameView;
	
	private ListView mListView;
	
	private CarCheckDetailAdapter mAdapter;
	
	private CarCheckDomain mCarCheckDomain;
	@Override
	public void initWidget() {
		setContentView(R.layout.car_check_detail);
		initView();
		
		
		
	}
	
	private void initView(){
		mBackLayout = (LinearLayout)findViewById(R.id.car_check_detail_back);
		mTitleView = (TextView)findViewById(R.id.car_check_detail_title);
		mNameView = (TextView)findViewById(R.id.car_check_detail_content);
		mListView = (ListView)findViewById(R.id.car_check_detail_listview);
		mBackLayout.setOnClickListener(this);
		initData();
	}
	
	
	private void initData(){
		// The launching intent must carry a CarCheckDomain under "car_check", because the steps
		// below dereference it with no null check.
		mCarCheckDomain = (CarCheckDomain)getIntent().getSerializableExtra("car_check");
		mTitleView.setText(mCarCheckDomain.getContent()+"故障");
		mNameView.setText(mCarCheckDomain.getContent());
		mAdapter = new CarCheckDetailAdapter();
		mAdapter.setmDetailBeanList(mCarCheckDomain.getDetail());
		mListView.setAdapter(mAdapter);
	}
	@Override
	public void widgetClick(View v) {
		finish();
	}

}
