/*
 * Shows a ranking list through HomeRankingAdapter with a back row that closes the screen.
 */
package ixlavik.zotye.app.androidn.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.adapter.HomeRankingAdapter;

public class HomeRankActivity extends BaseActivity {

	private HomeRankingAdapter mAdapter;
	private LinearLayout mBackLayout;
	private ListView mListView;
	
	@Override
	public void initWidget() {
		setContentView(R.layout.home_rank);
		initView();
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.home_rank_back);
		mListView = (ListView) findViewById(R.id.home_rank_listview);
		
		// Clicks on the back row are handled by this activity and arrive in widgetClick.
		mBackLayout.setOnClickListener(this);
		
		initData();
	}

	private void initData() {
		mAdapter = new HomeRankingAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void widgetClick(View v) {
		// Only the back row closes the screen; other views are ignored.
		if(v.getId() == R.id.home_rank_back){
			finish();
		}
	}

}
