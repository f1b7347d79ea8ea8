/*
 * Collects the state of each patch-merge task and sends it as one flat key/value event when the
 * task ends. A caller gets the single instance, calls createTask to register a PatchTaskInfo,
 * fills in its timing, size and result fields, and then calls report. report builds the parameter
 * map, hands it by reflection to an analytics method loaded by class name, writes a readable
 * summary to a log file, and drops the task from the shared task map.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PatchReporter {
	/**
	 * Live tasks keyed by taskId, added in createTask and removed in report; a second task with
	 * the same id replaces the first.
	 */
	private ConcurrentHashMap tasks = new ConcurrentHashMap();

	/**
	 * Created lazily on the first call; later calls return the same object.
	 */
	public static PatchReporter getInstance() {
		if (instance == null) {
			instance = new PatchReporter();
		}
		return instance;
	}

	private PatchReporter() {
	}

	private static PatchReporter instance;

	/**
	 * With a request, copies its fields and sets both mergeStartTime and actualStartTime to the
	 * request's startTime; with null, only a generated id is set and every other field keeps its
	 * default.
	 */
	public PatchTaskInfo createTask(PatchRequest request) {
		PatchTaskInfo task = new PatchTaskInfo();
		if (request != null) {
			task.taskId = request.taskId;
			task.packageName = request.packageName;
			task.oldApkState = request.oldApkState;
			task.oldApkSize = request.oldApkSize;
			task.oldVersionCode = request.oldVersionCode;
			task.oldApkPath = request.oldApkPath;
			task.newVersionCode = request.newVersionCode;
			task.newApkPath = request.newApkPath;
			task.fetchPatchTime = request.fetchPatchTime;
			task.mergeStartTime = task.actualStartTime = request.startTime;
			task.extraInfo = request.extraInfo;
			task.patchDir = request.patchDir;
			task.url = request.url;
			task.newApkMd5 = request.newApkMd5;
		} else {
			task.taskId = generateTaskId();
		}
		tasks.put(task.taskId, task);
		return task;
	}

	/**
	 * Order matters because "patch" is a substring of the other markers: ".../a.patch32" gives 32,
	 * "a.128.patch" gives 128, "a.patch" gives 2, and a URL with none of them gives -1.
	 */
	private int parseAlgorithm(String url) {
		if (url.contains("patch32")) {
			return 32;
		} else if (url.contains("patch64")) {
			return 64;
		} else if (url.contains(".128.patch")) {
			return 128;
		} else if (url.contains("patch")) {
			return 2;
		} else {
			return -1;
		}
	}

	/**
	 * The success flag passed as the last argument is true only when resultCode is 0.
	 */
	public void report(PatchTaskInfo task) {
		if (task != null) {
			boolean isPatchSuccess = task.resultCode == 0;
			// Any Throwable is swallowed, including a missing analytics class or an exception from
			// buildReportParams, so nothing reaches the caller; the task is removed either way.
			try {
				Class cls = Class.forName("com.tencent.beacon.event.UserAction");
				Method method = cls.getDeclaredMethod("onUserAction", String.class, boolean.class,
						long.class, long.class, Map.class, boolean.class);
				method.invoke(null, "TMUpdateSDKTaskInfo", true, 0, 0, buildReportParams(task),
						isPatchSuccess);
			} catch (Throwable e) {
			}
			tasks.remove(task.taskId);
		}
	}

	private HashMap buildReportParams(final PatchTaskInfo info) {
		// A LinkedHashMap keeps keys in insertion order, so the debug log lists them from B1
		// onward.
		HashMap params = new LinkedHashMap();
		params.put("B1", info.taskId);
		params.put("B2", FileHelper.hostVersionCode + "");
		// Free-text values are URL-encoded as UTF-8 and added only when non-empty.
		if (!TextUtils.isEmpty(FileHelper.hostVersionName)) {
			try {
				params.put("B3", URLEncoder.encode(FileHelper.hostVersionName, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		params.put("B4", "v2.0.3");
		if (!TextUtils.isEmpty(UpdateOrderManager.getInstance().getUserId())) {
			try {
				params.put("B5", URLEncoder.encode(UpdateOrderManager.getInstance().getUserId(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// B6 要更新的包名
		params.put("B6", info.packageName);
		params.put("B7", info.oldApkState + "");
		params.put("B8", info.oldApkSize + "");
		params.put("B9", info.oldVersionCode + "");
		params.put("B10", info.oldApkPath);
		params.put("B11", info.newVersionCode + "");
		params.put("B12", info.newApkPath);
		// B13 下载开始时间(下载开始时间，及发起下载的时间)
		params.put("B13", info.downloadStartTime + "");
		// B14 下载结束时间
		params.put("B14", info.downloadEndTime + "");
		params.put("B15", info.mergeStartTime + "");
		params.put("B16", info.mergeEndTime + "");
		params.put("B17", "" + info.publishTime);
		params.put("B18", "" + info.actualStartTime);
		params.put("B19", "" + info.fetchPatchTime);
		params.put("B20", "" + info.startTime);
		params.put("B21", "" + info.endTime);
		params.put("B22", "" + info.actualEndTime);
		params.put("B23", "" + info.filterTime);
		params.put("B24", "" + info.callbackTime);
		// B25 错误码
		params.put("B25", "" + info.errorCode);
		String encodeMsg = "";
		if (!TextUtils.isEmpty(info.errorMsg)) {
			try {
				encodeMsg = URLEncoder.encode(info.errorMsg, "UTF-8");
				// The limit applies to the encoded text, so it caps the value as sent, not the
				// original message length.
				if (encodeMsg.length() > 1000) {
					encodeMsg = encodeMsg.substring(0, 1000);
				}
				params.put("B26", encodeMsg);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// Resolves the algorithm from the URL only while it is still -1, and stores the result
		// back on the task.
		if (info.algorithm == -1) {
			info.algorithm = parseAlgorithm(info.url);
		}
		params.put("B27", info.algorithm + "");
		params.put("B29", UpdateOrderManager.getInstance().getOrderId() + "");
		// B31 补丁包合成结果
		params.put("B31", info.resultCode + "");
		params.put("B32", info.extraInfo);
		if (!TextUtils.isEmpty(FileHelper.clientId)) {
			try {
				params.put("B33", URLEncoder.encode(FileHelper.clientId, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		params.put("B34", info.patchDir);
		// B37 补丁下载的地址
		params.put("B37", info.url);
		String patchEocdMd5 = "";
		// Digest and durations are added only on success. For example, startTime 1000, endTime
		// 4000 and downloadEndTime 2500 give B46 = 3000 and B47 = 1500.
		if (info.resultCode == 0) {
			patchEocdMd5 = ApkMd5Util.getCutEocdMd5(info.outputApkPath);
			// An empty digest is replaced by a note saying whether the output file exists, so the
			// report shows why it is missing.
			if (TextUtils.isEmpty(patchEocdMd5)) {
				patchEocdMd5 = "cutEocdMd5New empty," + "exists:" + new File(info.outputApkPath).exists();
			}
			params.put("B38", patchEocdMd5);
			params.put("B46", (info.endTime - info.startTime) + "");
			params.put("B47", (info.endTime - info.downloadEndTime) + "");
		}
		params.put("B45", info.newApkMd5);
		params.put("B48", info.serverApkCutEocdMd5);
		// "1" when the server digest equals the one computed from the merged APK, otherwise "0".
		if (info.resultCode == 0) {
			params.put("B49", info.serverApkCutEocdMd5.equals(patchEocdMd5) ? "1" : "0");
		}
		params.put("B50", info.downloadStartTime + "," + info.sdFreeSpace + "," + info.patchSize + ","
				+ info.mergedSize + "," + info.newApkSize + "," + info.freeSpaceAfter + "," + info.storageType);
		params.put("B51", PatchStatistics.downloadCount + "," + PatchStatistics.downloadSuccessCount + ","
				+ PatchStatistics.downloadFailCount + "," + PatchStatistics.downloadRetryCount);
		params.put("B52", PatchStatistics.saveMode + "");
		params.put("B53", info.patchMode + "");
		params.put("B54", info.patchStep + "");
		params.put("B55", info.memoryInfo + "");
		params.put("B56", info.splitClassesSupported + "," + info.collectEnabled + "," + info.splitPatchSupported
				+ "," + info.splitApkSupported);
		params.put("B57", UpdateOrderManager.getInstance().getPayOrderId());
		// patchEocdMd5 is still empty unless resultCode is 0, so on failed merges the patch file
		// digest is added whenever the server digest is non-empty.
		if (info.errorCode < 0 || !info.serverApkCutEocdMd5.equals(patchEocdMd5)) {
			params.put("B58", FileMd5Util.getFileMd5(info.patchFilePath));
		}
		PatchLog.debug("StatisticsManager", params.toString());
		// The same figures go to apkupdate.log, with times turned into Date text and MD5Check
		// repeating the B49 comparison.
		String logStr = "ApkPatchLog :\n {";
		logStr += "" + "mPackageName:" + info.packageName + ",\n";
		logStr += "" + " mAlgorithm:" + info.algorithm + ",\n";
		logStr += "" + " mDownloadStartTime:" + new Date(info.downloadStartTime) + ",\n";
		logStr += "" + " mDownloadEndTime:" + new Date(info.downloadEndTime) + ",\n";
		logStr += "" + " mStartTime:" + new Date(info.startTime) + ",\n";
		logStr += "" + " mEndTime:" + new Date(info.endTime) + ",\n";
		logStr += "" + " costTime:" + (info.endTime - info.startTime) + ",\n";
		logStr += "" + " feelTime:" + (info.endTime - info.downloadEndTime) + ",\n";
		logStr += "" + " SeverApkCutEocdMd5:" + info.serverApkCutEocdMd5 + ",\n";
		logStr += "" + " PatchApkCutEocdMd5:" + patchEocdMd5 + ",\n";
		logStr += "" + " MD5Check:" + info.serverApkCutEocdMd5.equals(patchEocdMd5) + ",\n";
		logStr += "" + " url:" + info.url + ",\n";
		logStr += "" + " mErrorCode:" + info.errorCode + ",\n";
		logStr += "" + " mResultCode:" + info.resultCode + ",\n";
		logStr += "" + " encodeMsg:" + encodeMsg + ",";
		logStr += "}";
		PatchLog.writeFile("TMUpdateSDKTaskInfo", "apkupdate.log", logStr);
		return params;
	}

	/**
	 * Shared by all calls, so ids made in the same millisecond still differ by their suffix.
	 */
	private static int idCounter = 0;

	/**
	 * Joins clientId, current time and counter: clientId c, time 5000 and counter 3 give
	 * "c_5000-3", after which the counter is 4.
	 */
	private synchronized String generateTaskId() {
		long timestamp = System.currentTimeMillis();
		return FileHelper.clientId + "_" + timestamp + "-" + (idCounter++);
	}
}
