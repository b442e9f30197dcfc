/*
 * One image folder, holding its name, its image list and a count that starts at 0.
 */
package ixlavik.zotye.app.androidn.photo;

import java.util.List;

public class ImageBucket
{
	public int count = 0;
	public String bucketName;//文件夹名字
	public List<ImageItem> imageList;
}
