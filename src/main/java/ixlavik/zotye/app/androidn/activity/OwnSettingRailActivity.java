/*
 * Lists the user's fences for the current vehicle and lets each row toggle, delete, edit or view
 * one. initData registers a receiver for the "add_rail_close" broadcast and loads the list. The
 * first successful load creates the adapter with this activity as its row listener, and later
 * loads swap in the new list and refresh. Toggle and delete post through sendRailRequest and,
 * after a confirmed reply, change the list in memory at the same position instead of reloading.
 * Add, edit and view start OwnSettingRailAddActivity with a type and, for edit and view, the
 * fence.
 */
package ixlavik.zotye.app.androidn.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.adapter.OwnSettingRailAdapter;
import ixlavik.zotye.app.androidn.domian.RailDomain;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.AddRequestHeader;
import ixlavik.zotye.app.androidn.utils.CommonUtils;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;
import ixlavik.zotye.app.androidn.utils.ToastUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 安全设置：围栏列表，可新增、修改、查看、删除、开关围栏
 */
public class OwnSettingRailActivity extends BaseActivity implements OwnSettingRailAdapter.TextViewClickListener {

	private View mBarView;
	private LinearLayout mBackLayout;
	private TextView mTitleView;
	private ListView mListView;
	private TextView mAddView;

	/**
	 * Row positions reported by the adapter are used as indexes into this list, so both have to
	 * describe the same rows.
	 */
	private List<RailDomain> mRailDomains;
	private OwnSettingRailAdapter mAdapter;

	// 新增或修改围栏成功后（"add_rail_close"）重新加载列表
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			sendRailListRequest();
		}
	};

	@Override
	public void initWidget() {
		setContentView(R.layout.own_setting_rail);
		mBarView = findViewById(R.id.own_setting_rail_actionbar);
		mBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_back);
		mTitleView = (TextView) mBarView.findViewById(R.id.actionbar_textview);
		mListView = (ListView) findViewById(R.id.own_setting_rail_listview);
		mAddView = (TextView) findViewById(R.id.own_setting_rail_add);
		mBackLayout.setOnClickListener(this);
		mAddView.setOnClickListener(this);
		initData();
	}

	private void initData() {
		mTitleView.setText("安全设置");
		IntentFilter filter = new IntentFilter();
		filter.addAction("add_rail_close");
		// The receiver is registered on every creation and unregistered in onDestroy, so each
		// registration has its matching removal.
		registerReceiver(receiver, filter);
		sendRailListRequest();
	}

	/** 获取围栏列表 **/
	private void sendRailListRequest() {
		if (CommonUtils.isNetworkConnection()) {
			getmLoadingDialog().show();
			AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);
			// The path has no WEB_ULR prefix and goes as given to the two-argument
			// SirunHttpClient.post.
			String url = "fence/" + PrefHelper.getUserId(this) + "/" + PrefHelper.getVehicleVin(this) + "/getFences";
			SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseBody) {
					handleRailListResultString(responseBody);
				}

				@Override
				public void onFailure(Throwable error, String responseBody) {
					// On failure the dialog closes and the list stays as it was, with no toast.
					getmLoadingDialog().cancel();
				}
			});
		} else {
			ToastUtil.showShort(this, R.string.network_error);
		}
	}

	/**
	 * srresult is a JSON string holding the "fences" array.
	 */
	private void handleRailListResultString(String resultString) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		if ((Integer) json.get("result") == 1) {
			JSONObject srJson = (JSONObject) JSON.parse(json.getString("srresult"));
			// JSON.parseArray maps each fence object onto a RailDomain by property name. The
			// result replaces the whole list.
			mRailDomains = JSON.parseArray(srJson.getString("fences"), RailDomain.class);
			// The adapter is created only once, so the row listener and setAdapter are set up a
			// single time.
			if (mAdapter == null) {
				mAdapter = new OwnSettingRailAdapter();
				mAdapter.setTextViewClickListener(this);
				mAdapter.setmRailDomains(mRailDomains);
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.setmRailDomains(mRailDomains);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			ToastUtil.showShort(this, "获取围栏失败");
		}
	}

	/**
	 * type 1 deletes the fence at position, type 2 sets its status to status. Both answer a boolean
	 * srresult.
	 */
	private void sendRailRequest(String url, final int type, final int position, final int status) {
		if (CommonUtils.isNetworkConnection()) {
			getmLoadingDialog().show();
			AddRequestHeader.addHeader(SirunHttpClient.getClient(), this);
			SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseBody) {
					handleRailResultString(responseBody, type, position, status);
				}

				@Override
				public void onFailure(Throwable error, String responseBody) {
					getmLoadingDialog().cancel();
				}
			});
		} else {
			ToastUtil.showShort(this, R.string.network_error);
		}
	}

	private void handleRailResultString(String resultString, int type, int position, int status) {
		getmLoadingDialog().cancel();
		DLog.e(resultString);
		JSONObject json = (JSONObject) JSON.parse(resultString);
		if ((Integer) json.get("result") == 1 && json.getBoolean("srresult")) {
			if (type == 1) {
				// Removing shifts later rows up, e.g. deleting position 1 of 3 moves the old third
				// fence to position 1. The notify below redraws the rows.
				mRailDomains.remove(position);
				ToastUtil.showShort(this, "删除成功");
			} else {
				// The stored status is the one that was requested, so the row matches what the
				// server confirmed.
				mRailDomains.get(position).setFenceStatus(status);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			// The failure text depends on the type: delete failed for type 1, operation failed for
			// type 2.
			ToastUtil.showShort(this, type == 1 ? "删除失败" : "操作失败");
		}
	}

	/** 新增（type 1）或修改、查看（type 2，带 rail_domain）围栏 **/
	private void railAddIntent(int type, RailDomain railDomain) {
		Intent railAddIntent = new Intent(this, OwnSettingRailAddActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		// Type 1 (add) passes no fence, so the started screen gets only the type.
		if (railDomain != null) {
			bundle.putSerializable("rail_domain", railDomain);
		}
		railAddIntent.putExtras(bundle);
		startActivity(railAddIntent);
	}

	@Override
	public void open(int position) {
		RailDomain railDomain = mRailDomains.get(position);
		// 0 is closed; the request asks for the other state.
		int status = railDomain.getFenceStatus() == 0 ? 1 : 0;
		// Example path: "fence/<userId>/<vin>/updateFenceStatus/<fenceId>/1".
		String url = "fence/" + PrefHelper.getUserId(this) + "/" + PrefHelper.getVehicleVin(this)
				+ "/updateFenceStatus/" + railDomain.getId() + "/" + status;
		sendRailRequest(url, 2, position, status);
	}

	@Override
	public void edit(int position) {
		// Edit and see start the same screen with the same extras, so OwnSettingRailAddActivity
		// gets identical input from both.
		railAddIntent(2, mRailDomains.get(position));
	}

	@Override
	public void delete(int position) {
		String url = "fence/" + PrefHelper.getUserId(this) + "/deleteFence/" + mRailDomains.get(position).getId();
		// The status argument is not read for type 1, so 0 here has no effect.
		sendRailRequest(url, 1, position, 0);
	}

	@Override
	public void see(int position) {
		railAddIntent(2, mRailDomains.get(position));
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			finish();
			break;
		case R.id.own_setting_rail_add:// 新增围栏
			railAddIntent(1, null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This matches the registration in initData, so the receiver stops reloading once the
		// screen is gone.
		unregisterReceiver(receiver);
	}
}
