/*
 * Reads images from the external media store and groups them by bucket (folder), newest added
 * first. One shared instance caches the grouping, and init must supply a ContentResolver before
 * the first build. getImagesBucketList builds the grouping on first use or when asked to refresh,
 * then returns a new list of the cached buckets.
 */
package ixlavik.zotye.app.androidn.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取系统媒体库中的图片，按所在文件夹(bucket)分组
 */
public class AlbumHelper
{
	private static AlbumHelper instance;

	private ContentResolver mResolver;

	/**
	 * Keyed by bucket id. Insertion order keeps the buckets in the order of their newest image,
	 * because the query sorts by date added, descending.
	 */
	private LinkedHashMap<String, ImageBucket> mBucketList = new LinkedHashMap<>();

	private boolean hasBuildImagesBucketList = false;

	public static AlbumHelper getHelper()
	{
		if (instance == null)
		{
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context)
	{
		mResolver = context.getContentResolver();
	}

	/**
	 * 取得图片文件夹列表；refresh 为 true 时重新读取媒体库
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh)
	{
		if (refresh || !hasBuildImagesBucketList)
		{
			buildImagesBucketList();
		}
		// A new list each time, so callers can reorder it without touching the cache; the bucket
		// objects inside are shared.
		return new ArrayList<>(mBucketList.values());
	}

	private void buildImagesBucketList()
	{
		// Cleared first so that a refresh does not append to the buckets from an earlier build.
		mBucketList.clear();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				// Indexes follow the columns array: 0 id, 1 bucket id, 2 bucket name, 3 file path.
				String bucketId = cursor.getString(1);
				ImageBucket bucket = mBucketList.get(bucketId);
				if (bucket == null)
				{
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(2);
					bucket.imageList = new ArrayList<>();
					mBucketList.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(3);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		// Set even when the query returns null, so the result stays an empty cached list until a
		// refresh.
		hasBuildImagesBucketList = true;
	}
}
