/*
 * Runs SDK initialization for one InitParams. It initializes TimeUtil and, when the NetworkMonitor
 * has no pending entries, registers a network-change listener before recording these params on the
 * monitor. It then initializes InitHelper, reports an INIT beat, and schedules a RetryTask when
 * is_first is unset. Next it reports register status, and finally asks params for data with an
 * InitCallback. The monitor's pending map acts as the marker that a listener was already
 * registered.
 */
package com.android.ydk.qone.aj;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.text.TextUtils;

import com.android.ydk.qone.aa.NetworkCallback;
import com.android.ydk.qone.aa.NetworkMonitor;
import com.android.ydk.qone.ac.SpStore;
import com.android.ydk.qone.ad.TimeUtil;
import com.android.ydk.qone.log.QmLog;
import com.android.ydk.qone.ah.Reporter;
import com.android.ydk.qone.ai.BeatReporter;
import com.android.ydk.qone.al.RetryTask;
import com.android.ydk.qone.tasks.RandomSource;
import com.android.ydk.qone.store.ConfigRegistry;
import com.android.ydk.qone.device.DeviceInfo;
import com.android.ydk.qone.report.beat.BeatType;
import com.android.ydk.qone.v.TaskScheduler;

/**
 * SDK 初始化任务（网络监听、配置读取、首次启动处理）
 */
public class SdkInitTask implements Runnable {
    public final InitParams params;

    public SdkInitTask(InitParams initParams) {
        this.params = initParams;
    }

    @Override
    public void run() {
        TimeUtil.getInstance().init(params.appKey);
        NetworkMonitor monitor = NetworkMonitor.getInstance();
        final Context ctx = params.context;
        // Holding the monitor lock keeps two tasks from writing the registration fields at the
        // same time.
        synchronized (monitor) {
            // 尚无登记项时才注册网络变化监听
            if (monitor.pending.isEmpty()) {
                monitor.deviceInfo = DeviceInfo.get();
                // API 21 and later uses a ConnectivityManager callback for the listed transports;
                // older devices register the monitor itself as a CONNECTIVITY_ACTION broadcast
                // receiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    monitor.callback = new NetworkCallback(monitor);
                    monitor.connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkRequest.Builder builder = new NetworkRequest.Builder();
                    // 添加支持网络传输类型（蜂窝、WiFi、以太网、VPN 等）
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
                    builder.addTransportType(NetworkCapabilities.TRANSPORT_VPN);
                    // The WIFI_AWARE and LOWPAN constants exist only from API 26 and 27, so they
                    // are added behind version checks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI_AWARE);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        builder.addTransportType(NetworkCapabilities.TRANSPORT_LOWPAN);
                    }
                    // A SecurityException from registration is logged and initialization continues
                    // without the callback.
                    try {
                        if (monitor.connectivityManager != null) {
                            monitor.connectivityManager.registerNetworkCallback(builder.build(), monitor.callback);
                        }
                    } catch (SecurityException e) {
                        QmLog.logThrowable(e);
                    }
                } else if (ctx != null) {
                    try {
                        ctx.registerReceiver(monitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    } catch (Exception e) {
                        QmLog.logThrowable(e);
                    }
                }
            }
        }
        // 登记当前初始化参数及其 appKey
        monitor = NetworkMonitor.getInstance();
        synchronized (monitor) {
            // Params are the map key and their appKey is the value; a non-empty map makes later
            // tasks skip listener registration.
            monitor.pending.put(params, params.appKey);
        }

        // 取得该 appKey 的配置实例，同步块本身为空
        synchronized (ConfigRegistry.getInstance(params.appKey)) {
        }

        InitHelper.getInstance(params.appKey).init();

        // 上报 INIT 事件
        BeatReporter.report(params.appKey, BeatType.INIT, "0");

        SpStore spStore = SpStore.getInstance(params.appKey);
        // 未记录 is_first 时，延迟 1~3 秒执行 RetryTask
        if (TextUtils.isEmpty(spStore.get("is_first"))) {
            // nextInt(3)+1 yields 1, 2 or 3; e.g. 2 schedules the RetryTask after 2000 ms and
            // passes 2 to it.
            int interval = RandomSource.random.nextInt(3) + 1;
            TaskScheduler.getInstance().schedule(interval * 1000, new RetryTask(
                    params.appKey, interval));
        }

        TokenManager tokenManager = TokenManager.getInstance(params.appKey);
        // registerStatus starts as "0" in TokenManager; only the value "1" triggers a report with
        // code "1".
        if (tokenManager.registerStatus.equals("1")) {
            Reporter.report(tokenManager.appKey, "1");
        }

        // The InitCallback passed here runs clone detection and session scheduling once the data
        // is ready.
        params.requestData(new InitCallback(params));
    }
}
