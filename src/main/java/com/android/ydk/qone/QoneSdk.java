/*
 * Entry point that registers itself as the shared SdkInfo component and starts an init run for one
 * appKey. init stores the server URL in that key's config and binds device info to the key. It
 * then schedules an SdkInitTask with a new InitParams and returns those params.
 */
package com.android.ydk.qone;

import android.content.Context;

import com.android.ydk.qone.aj.InitHelper;
import com.android.ydk.qone.aj.InitParams;
import com.android.ydk.qone.aj.SdkInitTask;
import com.android.ydk.qone.info.SdkInfo;
import com.android.ydk.qone.registry.ComponentRegistry;
import com.android.ydk.qone.store.ConfigRegistry;
import com.android.ydk.qone.v.TaskScheduler;

/**
 * 设备标识 SDK 入口：登记 SDK 信息，按 appKey 启动初始化（OD 获取、设备注册）
 */
public class QoneSdk implements SdkInfo {
    public static final String SDK_VERSION = "1.0.0";

    public final Context context;

    public QoneSdk(Context context) {
        this.context = context;
    }

    /**
     * @param serverUrl  后台地址
     * @param onComplete 初始化（OD 获取与注册）结束后在后台线程执行，可为 null
     */
    public static synchronized InitParams init(Context context, String appKey, String serverUrl, Runnable onComplete) {
        // Prefers the application context, so the stored component outlives any Activity; falls
        // back to the given context when it is null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The first registered QoneSdk stays, and later calls don't replace it; the class lock
        // keeps two calls from both registering one.
        if (!(ComponentRegistry.components.get("SdkInfo") instanceof QoneSdk)) {
            ComponentRegistry.components.put("SdkInfo", new QoneSdk(appContext));
        }
        ConfigRegistry.getInstance(appKey).store.serverUrl = serverUrl;
        // 设备信息先归属 appKey，初始化任务执行前即可取标识
        InitHelper.getInstance(appKey).init();
        InitParams params = new InitParams(appKey, appContext, onComplete);
        TaskScheduler.getInstance().schedule(new SdkInitTask(params));
        return params;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getSdkVersion() {
        return SDK_VERSION;
    }
}
