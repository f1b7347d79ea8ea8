/*
 * Plain data holder with public fields; index starts at -1 until assigned.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

public class AppInfo {
	public String name;
	public String token;
	public int type;
	public int code;
	public ePlatform platform;
	public int       index = -1;
}
