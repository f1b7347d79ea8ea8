/*
 * Static entry points that forward to one shared stat service instance, created when the class
 * loads.
 */
package com.tencent.ysdk.shell;

import android.content.Context;

public final class StatFacade {

	private static final StatService statService = new StatService();

	/**
	 * 获取统计配置
	 */
	public static ExecutorConfig getStatConfig() {
		return statService.getConfig();
	}

	/**
	 * 初始化
	 */
	public static void initialize(Context ctx, ReportCallback callback) {
		statService.init(ctx, callback);
	}

	/**
	 * 上报平均值性数据
	 * 
	 * @param value 需要统计的数据
	 */
	public static void reportAverage(Context ctx, ReportCallback callback, String eventCode, long value) {
		// The value is passed as its decimal string, together with a fixed 20 and the "average"
		// type.
		statService.report(ctx, callback, eventCode, String.valueOf(value), 20, "average");
	}

}
