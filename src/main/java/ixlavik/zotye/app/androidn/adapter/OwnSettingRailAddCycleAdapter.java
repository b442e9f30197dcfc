/*
 * Adapter for the weekday choices on the add-fence screen, with no data: getCount is 0, so nothing
 * appears. getView reuses convertView or inflates own_setting_rail_cycle_item, and leaves the row
 * unbound.
 */
package ixlavik.zotye.app.androidn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;

/**
 * 新增围栏界面的周期选择适配器，不带数据
 */
public class OwnSettingRailAddCycleAdapter extends BaseAdapter {

	/**
	 * Created from the application instance as the adapter is built, so it needs no Context
	 * argument.
	 */
	private LayoutInflater mInflater = (LayoutInflater) SirunAppAplication
			.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	@Override
	public int getCount() {
		// No data source exists yet, so the list is empty.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.own_setting_rail_cycle_item, null);
		}
		return convertView;
	}
}
