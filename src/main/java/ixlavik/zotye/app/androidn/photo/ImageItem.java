/*
 * One media-store image: its id, its file path and its upload slot index.
 */
package ixlavik.zotye.app.androidn.photo;

/**
 * 相册中的一张图片
 */
public class ImageItem
{
	public String imageId;
	public String imagePath;// 图片文件路径
	public int picPosition;// 上传图片的索引

	public void setPicPosition(int picPosition)
	{
		this.picPosition = picPosition;
	}
}
