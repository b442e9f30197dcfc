/*
 * Shows one vehicle diagnosis item per row: a description, an item icon and a status icon. The
 * item's state code sets the icon's colour, the text colour and whether a trailing arrow shows.
 * Items come from setmDiagnoseDomains, and each bind writes every styled property, so reused rows
 * never carry over another item's look.
 */
package ixlavik.zotye.app.androidn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ixlavik.zotye.app.androidn.R;
import ixlavik.zotye.app.androidn.SirunAppAplication;
import ixlavik.zotye.app.androidn.domian.DiagnoseDomain;

import java.util.List;

public class HomeCarAdapter2 extends BaseAdapter {
	private LayoutInflater mInflater = (LayoutInflater) SirunAppAplication
			.getInstance().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
	private List<DiagnoseDomain> mDiagnoseDomains;

	/**
	 * getCount reads this list without a null check, so it must be set before the adapter is
	 * attached.
	 */
	public void setmDiagnoseDomains(List<DiagnoseDomain> mDiagnoseDomains) {
		this.mDiagnoseDomains = mDiagnoseDomains;
	}

	@Override
	public int getCount() {
		return mDiagnoseDomains.size();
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
		// Row views are looked up once and cached in the tag; recycled rows reuse the holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sirun_car_layout_item3,
					null);
			holder = new ViewHolder();
			holder.modeView = (TextView) convertView
					.findViewById(R.id.car_item_malfunction_textview);
			holder.scoreView = (TextView) convertView
					.findViewById(R.id.car_item_score_view);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.car_item_malfunction_view);
			holder.imageView2 = (ImageView) convertView
					.findViewById(R.id.car_item_malfunction2_view);
			holder.intoView = (ImageView) convertView
					.findViewById(R.id.car_item_malfunction_intoview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DiagnoseDomain diagnoseDomain=mDiagnoseDomains.get(position);
		holder.modeView.setText(diagnoseDomain.getDescription());
		// State 1 is red, 2 yellow, 0 green and 3 blue; only green rows hide the arrow. Any other
		// code, say 7, falls to the last branch: coal_b28 text like state 3, but a green icon and
		// no arrow.
		if(diagnoseDomain.getState()==1){
			holder.modeView.setTextColor(SirunAppAplication.getInstance().getResources().getColor(R.color.coal_b25));
			holder.imageView2.setBackgroundResource(R.mipmap.ic_home_car_red);
			holder.intoView.setVisibility(View.VISIBLE);
		}else if(diagnoseDomain.getState()==2){
			holder.modeView.setTextColor(SirunAppAplication.getInstance().getResources().getColor(R.color.coal_b26));
			holder.imageView2.setBackgroundResource(R.mipmap.ic_home_car_yellow);
			holder.intoView.setVisibility(View.VISIBLE);
		}else if(diagnoseDomain.getState()==0){
			holder.modeView.setTextColor(SirunAppAplication.getInstance().getResources().getColor(R.color.coal_b27));
			holder.imageView2.setBackgroundResource(R.mipmap.ic_home_car_green);
			// The arrow uses INVISIBLE rather than GONE, so the row keeps the same width whether
			// or not the arrow shows.
			holder.intoView.setVisibility(View.INVISIBLE);
		}else if(diagnoseDomain.getState()==3){
			holder.modeView.setTextColor(SirunAppAplication.getInstance().getResources().getColor(R.color.coal_b28));
			holder.imageView2.setBackgroundResource(R.mipmap.ic_home_car_blue);
			holder.intoView.setVisibility(View.VISIBLE);
		}else{
			holder.modeView.setTextColor(SirunAppAplication.getInstance().getResources().getColor(R.color.coal_b28));
			holder.imageView2.setBackgroundResource(R.mipmap.ic_home_car_green);
			holder.intoView.setVisibility(View.INVISIBLE);
		}
		// The item icon comes straight from getImageId, so that value must be a drawable resource
		// id.
		holder.imageView.setBackgroundResource(diagnoseDomain.getImageId());
		return convertView;
	}

	private class ViewHolder {
		TextView modeView;
		TextView scoreView;
		ImageView imageView;
		ImageView imageView2;
		ImageView intoView;
	}

}
