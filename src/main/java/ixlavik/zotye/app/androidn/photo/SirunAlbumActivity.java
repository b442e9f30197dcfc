/*
 * Grid picker that shows every image AlbumHelper finds, flattened across folders, and lets the
 * user tick up to the number given in the "size" extra. Each pick is tagged with the "position"
 * extra and added to the shared static list Bimp.tempSelectBitmap. The back button and the back
 * key both clear that list before finishing. The 确定 action finishes with RESULT_CANCELED and
 * leaves the picks in the list. onDestroy empties each folder's image list.
 */
package ixlavik.zotye.app.androidn.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import ixlavik.zotye.app.androidn.R;

import java.util.ArrayList;
import java.util.List;

public class SirunAlbumActivity extends Activity implements View.OnClickListener
{
	// UI
	private TextView mTitleView;// 标题
	private TextView mExplainView;// 说明
	private LinearLayout mBackLayout;// 返回
	private GridView mGridView;// gridView 图片集合

	private SirunAlbumAdapter mAlbumAdapter;

	private AlbumHelper mHelper;
	public List<ImageBucket> mContentList;

	private ArrayList<ImageItem> mDataList;

	private View mActionBarView;// 自定义标题栏

	// 参数
	private int mSize;// 最多可选择的照片张数
	private int mPicPosition;// 上传图片的索引

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sirun_album);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView()
	{
		mActionBarView = findViewById(R.id.coal_album_actionbar);
		mTitleView = (TextView) mActionBarView.findViewById(R.id.actionbar_textview);
		mExplainView = (TextView) mActionBarView.findViewById(R.id.actionbar_explain);
		mBackLayout = (LinearLayout) mActionBarView.findViewById(R.id.actionbar_back);

		mGridView = (GridView) findViewById(R.id.coal_album_gridview);

		mExplainView.setOnClickListener(this);
		mBackLayout.setOnClickListener(this);

		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{

		Intent intent = getIntent();
		mSize = intent.getIntExtra("size", 0);
		mPicPosition = getIntent().getIntExtra("position", 0);
		mTitleView.setText("选择图片");
		mExplainView.setVisibility(View.VISIBLE);
		mExplainView.setText("确定");
		//选取图片数据
		mHelper = AlbumHelper.getHelper();
		mHelper.init(getApplicationContext());
		mContentList = mHelper.getImagesBucketList(true);

		mDataList = new ArrayList<>();

		// Folders are joined into one flat list so that a grid position indexes mDataList
		// directly.
		for (int i = 0; i < mContentList.size(); i++)
		{
			mDataList.addAll(mContentList.get(i).imageList);
		}

		mAlbumAdapter = new SirunAlbumAdapter(this, mDataList, Bimp.tempSelectBitmap);
		mGridView.setAdapter(mAlbumAdapter);

		changeSelectBg();
	}

	/**
	 * 改变选择背景
	 */
	private void changeSelectBg()
	{
		mAlbumAdapter.setOnItemClickListener(new SirunAlbumAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt)
			{
				// At or over the limit the tap is undone, and an item that was already picked is
				// dropped. For example, with size 3 and three picks, tapping a picked image
				// removes it, while tapping a fourth one shows the toast.
				if (Bimp.tempSelectBitmap.size() >= mSize)
				{
					toggleButton.setChecked(false);
					chooseBt.setVisibility(View.GONE);
					if (!removeOneData(mDataList.get(position)))
					{
						Toast.makeText(SirunAlbumActivity.this, "最多选择" + mSize + "张图片", Toast.LENGTH_SHORT).show();
					}
					return;
				}

				if (isChecked)
				{
					chooseBt.setVisibility(View.VISIBLE);
					ImageItem imageItem = mDataList.get(position);
					// Marks the item with the upload index passed in through the "position" extra.
					imageItem.setPicPosition(mPicPosition);
					Bimp.tempSelectBitmap.add(imageItem);
				}
				else
				{
					Bimp.tempSelectBitmap.remove(mDataList.get(position));
					chooseBt.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 取消已选照片
	 */
	private boolean removeOneData(ImageItem item)
	{
		if (Bimp.tempSelectBitmap.contains(item))
		{
			Bimp.tempSelectBitmap.remove(item);
			return true;
		}
		return false;
	}

	/**
	 * 隐藏ActionBar
	 */
	private void hideActionBar()
	{
		getActionBar().hide();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.actionbar_back:
				Bimp.tempSelectBitmap.clear();
				finish();
				break;
			case R.id.actionbar_explain:
				Intent mIntent = new Intent();
				// The picks are left in Bimp.tempSelectBitmap, unlike the back paths, which clear
				// it.
				setResult(RESULT_CANCELED, mIntent);
				finish();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first key-down of a press is handled, so holding back does not repeat; it takes
		// the same path as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Bimp.tempSelectBitmap.clear();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mContentList != null)
		{
			for (int i = 0; i < mContentList.size(); i++)
			{
				// addAll copied references into mDataList, so these are the same items the grid
				// showed.
				mContentList.get(i).imageList.clear();
			}
		}
	}
}
