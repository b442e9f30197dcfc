/*
 * Logging switches tied to Constants.isDebug, so the inner-test, normal and secret flags all turn
 * on or off with the debug build flag.
 */
package ixlavik.zotye.app.androidn.log;

import ixlavik.zotye.app.androidn.config.Constants;

public final class DavidConstant {

	// 测试内部版本
	public static final boolean TESTING_INNER = Constants.isDebug;
	public static final boolean SHOW_NORMAL_LOG = Constants.isDebug;
	public static final boolean SHOW_SECRET_LOG = TESTING_INNER;

	public static final String DAVID_SD_PROPERTY_FILE_NAME = "DAVID_SD_PROPERTY_FILE_NAME";
}
