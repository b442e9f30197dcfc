/*
 * One static list of selected images, shared across screens.
 */
package ixlavik.zotye.app.androidn.photo;

import java.util.ArrayList;

/**
 * 已选图片，跨界面共享
 */
public class Bimp
{
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<>();
}
