/*
 * Lists vehicle check items, each row showing an item's content and a status word coloured by its
 * value. The list comes from setmCheckDomains and must be set before the adapter is attached,
 * since getCount reads its size directly.
 */
package ixlavik.zotye.app.androidn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.domian.CarCheckDomain;

import java.util.List;

public class HomeCarCheckAdapter extends BaseAdapter {
	private LayoutInflater mInflater = (LayoutInflater) SirunAppAplication
			.getInstance().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
	private List<CarCheckDomain> mCheckDomains;

	public void setmCheckDomains(List<CarCheckDomain> mCheckDomains) {
		this.mCheckDomains = mCheckDomains;
	}

	@Override
	public int getCount() {
		return mCheckDomains.size();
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
		ViewHolder holder;
		// Cached in a holder stored in the view's tag; reused rows overwrite both the text and the
		// colour, so no earlier status shows through.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sirun_car_layout_item4,
					null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView
					.findViewById(R.id.car_check_item_name);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.car_check_item_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarCheckDomain carCheckDomain=mCheckDomains.get(position);
		holder.nameView.setText(carCheckDomain.getContent());
		// Only a value of exactly 1 shows 故障 (fault) in coal_b5; 0, 2 or any other value shows 正常
		// (normal) in coal_b36.
		if(carCheckDomain.getValue()==1){
			holder.statusView.setText("故障");
			holder.statusView.setTextColor(SirunAppAplication.getInstance().getResources().getColor(R.color.coal_b5));
		}else{
			holder.statusView.setText("正常");
			holder.statusView.setTextColor(SirunAppAplication.getInstance().getResources().getColor(R.color.coal_b36));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView nameView;
		TextView statusView;
	}

}
