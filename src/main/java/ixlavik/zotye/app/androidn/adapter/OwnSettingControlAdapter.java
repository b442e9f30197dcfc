/*
 * Shows the list of login checks a user can choose from: PIN, gesture password and, when the
 * device supports it, fingerprint. A row's position plus one is the auth type number that UserInfo
 * stores as its default. getView reads the shared mUserInfo to decide which controls each row
 * shows and which row carries the selected marker. The per-row click listener either opens the
 * gesture or fingerprint activity or calls sendDefaultAuthTypeRequest. That request's reply goes
 * to handleDefaultAuthResultString, which updates mUserInfo and redraws the list. setmUserInfo
 * must be called before the list is drawn, because every bind reads it.
 */
package ixlavik.zotye.app.androidn.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.activity.OwnSettingFigerActivity;
import ixlavik.zotye.app.androidn.activity.OwnSettingGestureActivity;
import ixlavik.zotye.app.androidn.domian.UserInfo;
import ixlavik.zotye.app.androidn.http.AsyncHttpResponseHandler;
import ixlavik.zotye.app.androidn.log.DLog;
import ixlavik.zotye.app.androidn.utils.PrefHelper;
import ixlavik.zotye.app.androidn.utils.SirunHttpClient;

import org.apache.http.Header;

/**
 * 权限控制列表适配器
 */
public class OwnSettingControlAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Row labels in a fixed order, so that index 0 is type 1 (PIN), index 1 is type 2 (gesture)
	 * and index 2 is type 3 (fingerprint).
	 */
	private String[] controlStrings;
	private Context mContext;
	/**
	 * Shown before each default-auth request and cancelled on both the success and the failure
	 * path.
	 */
	private Dialog mLoadingDialog;
	/**
	 * Read with no null check by getView and the click listener, so it must be set through
	 * setmUserInfo before the first bind.
	 */
	private UserInfo mUserInfo;

	/**
	 * With isFinger false the count is 2, so the branches for position 2 in getView and onClick
	 * are never reached.
	 */
	public OwnSettingControlAdapter(Context context, boolean isFinger, Dialog loadingDialog) {
		this.mLoadingDialog = loadingDialog;
		this.mContext = context;
		mInflater = (LayoutInflater) SirunAppAplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (isFinger) {
			controlStrings = new String[] { "PIN编码", "手势密码", "指纹密码" };
		} else {
			controlStrings = new String[] { "PIN编码", "手势密码" };
		}
	}

	public void setmUserInfo(UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	}

	@Override
	public int getCount() {
		return controlStrings.length;
	}

	@Override
	public Object getItem(int position) {
		// Rows are addressed only by position, so no item object or stable id is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.own_setting_control_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.setting_control_item_name);
			holder.openView = (TextView) convertView.findViewById(R.id.setting_control_item_control_open);
			holder.resetView = (TextView) convertView.findViewById(R.id.setting_control_item_control_reset);
			holder.selectedView = (ImageView) convertView.findViewById(R.id.setting_control_item_control_selected);
			holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.setting_control_item_control_parent_layout);
			holder.controlLayout=(LinearLayout) convertView.findViewById(R.id.setting_control_item_control_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Applied on every bind, so a recycled row also ends up underlined.
		holder.openView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		holder.resetView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		holder.nameView.setText(controlStrings[position]);

		// The PIN row has no open or reset controls, so its control block is hidden.
		if (position == 0) {
			holder.controlLayout.setVisibility(View.GONE);
		} else {
			holder.controlLayout.setVisibility(View.VISIBLE);
		}

		// The fingerprint row never offers reset. The other rows offer it only once a gesture
		// password exists.
		if (position == 2) {
			holder.resetView.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(mUserInfo.getSquaredPwd())) {
				holder.resetView.setVisibility(View.VISIBLE);
			} else {
				holder.resetView.setVisibility(View.GONE);
			}
		}

		// defaultAuth is 1-based. For example, defaultAuth 2 gives 2 - 1 = 1, which marks the
		// gesture row.
		if (mUserInfo.getDefaultAuth() - 1 == position) {
			holder.selectedView.setBackgroundResource(R.mipmap.ic_own_setting_selected);
		} else {
			holder.selectedView.setBackgroundResource(R.mipmap.ic_own_setting_unselected);
		}

		// A fresh listener is created on each bind so that a recycled view acts on its current
		// position, not the one it was inflated for.
		OnTextViewClick viewClick = new OnTextViewClick(position);
		holder.openView.setOnClickListener(viewClick);
		holder.resetView.setOnClickListener(viewClick);
		holder.selectedView.setOnClickListener(viewClick);

		return convertView;
	}

	private class OnTextViewClick implements View.OnClickListener {

		private int position;

		public OnTextViewClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// Reset opens the gesture screen with mode 2. Taps on the open view have no case here
			// and fall through to default.
			case R.id.setting_control_item_control_reset:

				Intent resetIntent = new Intent(mContext, OwnSettingGestureActivity.class);
				resetIntent.putExtra("mode", 2);
				mContext.startActivity(resetIntent);

				break;

			case R.id.setting_control_item_control_selected:

				// For fingerprint, this adapter sends no request. It only opens the fingerprint
				// screen, and only when fingerprint is not already the default.
				if (position == 2) {
					if (mUserInfo.getDefaultAuth() != 3) {
						Intent fingerIntent = new Intent(mContext, OwnSettingFigerActivity.class);
						mContext.startActivity(fingerIntent);
					}
				} else if (position == 0) {
					// A request is sent only when the default actually changes, so tapping the
					// current marker does nothing.
					if (mUserInfo.getDefaultAuth() != 1) {
						sendDefaultAuthTypeRequest(1);
					}
				} else {

					// Gesture can become the default only after a pattern exists. Otherwise the
					// gesture screen opens with mode 1 to create one first.
					if (!TextUtils.isEmpty(mUserInfo.getSquaredPwd())) {
						if (mUserInfo.getDefaultAuth() != 2) {
							sendDefaultAuthTypeRequest(2);
						}
					} else {
						Intent createIntent = new Intent(mContext, OwnSettingGestureActivity.class);
						createIntent.putExtra("mode", 1);
						mContext.startActivity(createIntent);
					}
				}

				break;

			default:
				break;
			}

		}

	}

	/**
	 * Builds a path from the stored user id and the type. User id 42 with type 2 gives
	 * "user/42/change/defaultAuth/2".
	 */
	private void sendDefaultAuthTypeRequest(final int type) {
		mLoadingDialog.show();

		String userId = PrefHelper.getUserId(mContext);
		String url = "user/" + userId + "/change/defaultAuth/" + type;
		SirunHttpClient.post(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {

				handleDefaultAuthResultString(content, type);

			}

			@Override
			public void onFailure(Throwable error, String content) {

				// A transport failure only closes the dialog. It shows no toast and leaves
				// mUserInfo unchanged.
				mLoadingDialog.cancel();

			}
		});
	}

	private void handleDefaultAuthResultString(String response, int type) {

		DLog.e(response);
		mLoadingDialog.cancel();
		// "result" must be present as an integer. If the key is missing, unboxing null throws
		// before any toast is shown.
		JSONObject responseObject = (JSONObject) JSON.parse(response);
		int result = (Integer) responseObject.get("result");
		// The default is changed locally only when result is 1 and srresult is true. Any other
		// reply leaves the marker where it was.
		if (result == 1) {
			boolean srResult = responseObject.getBoolean("srresult");
			if (srResult) {
				// The local default changes only after the server confirms. notifyDataSetChanged
				// then makes getView move the marker to the new row.
				mUserInfo.setDefaultAuth(type);
				notifyDataSetChanged();
				Toast.makeText(mContext, "设置成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "设置失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, "设置失败，请重试！", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Cached in the row's tag, so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		TextView nameView;
		TextView openView;
		TextView resetView;
		ImageView selectedView;
		LinearLayout parentLayout;
		LinearLayout controlLayout;
	}

}
