/*
 * Binds a list of check-detail entries to rows that show a one-based sequence number, the entry's
 * content and its timestamp. getCount and getView read the list from setmDetailBeanList directly,
 * so it must be set before the adapter is attached. Row views are reused through a holder kept in
 * the view's tag.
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

public class CarCheckDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CarCheckDomain.DetailBean> mDetailBeanList;

	public CarCheckDetailAdapter() {
		mInflater = (LayoutInflater) SirunAppAplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Stores the caller's list reference as is, so later changes to that list show only after the
	 * adapter is notified.
	 */
	public void setmDetailBeanList(List<CarCheckDomain.DetailBean> mDetailBeanList) {
		this.mDetailBeanList = mDetailBeanList;
	}

	@Override
	public int getCount() {
		return mDetailBeanList.size();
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
		ViewHolder holder = null;
		// A new row is inflated and its three text views are looked up once; a recycled row gets
		// them back from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.car_check_detail_item,
					null);
			holder = new ViewHolder();
			holder.numView = (TextView) convertView
					.findViewById(R.id.check_detail_item_num);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.check_detail_item_content);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.check_detail_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CarCheckDomain.DetailBean detailBean = mDetailBeanList.get(position);
		// The number is the position plus one, so the first row reads 1.
		holder.numView.setText("" + (position + 1));
		holder.contentView.setText(detailBean.getContent());
		holder.timeView.setText(detailBean.getTimestamp());
		return convertView;
	}

	private class ViewHolder {
		TextView numView;
		TextView contentView;
		TextView timeView;
	}
}
