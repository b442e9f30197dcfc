/*
 * Backs an album grid in which each cell loads one image from its file path. Each cell's toggle
 * shows whether that item is in the selected list passed in. The adapter never changes that list
 * itself: a toggle click goes to the listener set through setOnItemClickListener, along with the
 * position, the new checked state and the cell's views.
 */
package ixlavik.zotye.app.androidn.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;

import ixlavik.zotye.app.androidn.R;

import java.util.ArrayList;

/**
 * 相册网格适配器：每格一张图片，点击切换选中，选中的格子显示"已选"标记
 */
public class SirunAlbumAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private ArrayList<ImageItem> mDataList;
	private ArrayList<ImageItem> mSelectedList;
	private OnItemClickListener mOnItemClickListener;

	public SirunAlbumAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedList)
	{
		mInflater = LayoutInflater.from(context);
		mDataList = dataList;
		mSelectedList = selectedList;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		mOnItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount()
	{
		return mDataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder holder;
		// Views are recycled through the ViewHolder tag, so every field set below must be reset
		// for the new position, or the previous cell's state would show.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.sirun_album_item, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.album_item_image);
			holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.album_item_toggle);
			holder.chooseBt = (Button) convertView.findViewById(R.id.album_item_choose);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		ImageItem item = mDataList.get(position);
		ImageLoader.getInstance().displayImage("file://" + item.imagePath, holder.imageView);
		// ImageItem does not override equals, so contains matches by identity: the selected list
		// must hold the same objects as the data list.
		boolean selected = mSelectedList.contains(item);
		holder.toggleButton.setChecked(selected);
		holder.chooseBt.setVisibility(selected ? View.VISIBLE : View.GONE);
		// The position is read from the tag at click time, so a recycled cell reports its current
		// position.
		holder.toggleButton.setTag(position);
		holder.toggleButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The ToggleButton has already flipped when onClick runs, so isChecked gives the
				// new state the user chose.
				mOnItemClickListener.onItemClick(holder.toggleButton, (Integer) v.getTag(),
						holder.toggleButton.isChecked(), holder.chooseBt);
			}
		});
		return convertView;
	}

	private class ViewHolder
	{
		ImageView imageView;
		ToggleButton toggleButton;
		Button chooseBt;
	}

	public interface OnItemClickListener
	{
		void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
	}
}
