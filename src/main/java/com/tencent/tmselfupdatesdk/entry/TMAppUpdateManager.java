/*
 * Update checks and updates of packages (the host's own among them) against the SDK's update
 * server: asks it for each package's update from the installed versionCode, the host's channel,
 * the scene and the cut-EOCD MD5, keeps the answers, and updates through ApkUpdateManager. The
 * ITMAppUpdateListeners hear of every package, the ITMSelfUpdateListeners of the host package.
 */
package com.tencent.tmselfupdatesdk.entry;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tencent.tmassistantbase.aidl.TMAssistantDownloadTaskInfo;
import com.tencent.tmassistantbase.common.GlobalManager;
import com.tencent.tmassistantbase.network.NetworkUtil;
import com.tencent.tmassistantbase.util.HandlerUtils;
import com.tencent.tmassistantbase.util.TMLog;
import com.tencent.tmselfupdatesdk.ITMAppUpdateListener;
import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.model.TMAppUpdateInfo;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;
import com.tencent.tmselfupdatesdk.module.apkupdate.ApkUpdateManager;
import com.tencent.tmselfupdatesdk.module.apkupdate.SaveUpdateManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Works only after init, because the request and listener paths read mContext. Init is also what
 * makes this object the update manager's listener, so download progress and states reach the
 * listeners only from then on.
 */
public class TMAppUpdateManager implements ApkUpdateManager.UpdateListener {
    private static final String TAG = "TMAppUpdateManager";
    public static final String PATH = "/tmassistant/update";
    private static TMAppUpdateManager sInstance;
    /**
     * Copy-on-write lists let a listener register or unregister while a callback loop is walking
     * them; each loop sees the list as it was when the loop began.
     */
    private final CopyOnWriteArrayList<ITMAppUpdateListener> mAppListeners = new CopyOnWriteArrayList<ITMAppUpdateListener>();
    private final CopyOnWriteArrayList<ITMSelfUpdateListener> mSelfListeners = new CopyOnWriteArrayList<ITMSelfUpdateListener>();
    /**
     * Last known update info per package name, filled by server answers and by startAppUpdate;
     * every read and write locks on the map itself, and entries are only replaced, never removed.
     */
    private final HashMap<String, TMAppUpdateInfo> mUpdateInfos = new HashMap<String, TMAppUpdateInfo>();
    private Context mContext;
    private String mHostChannelId;
    private String mScene;

    /**
     * Lazily created on first call; the method is synchronized so concurrent first calls still get
     * one shared instance.
     */
    public static synchronized TMAppUpdateManager get() {
        if (sInstance == null) {
            sInstance = new TMAppUpdateManager();
        }
        return sInstance;
    }

    /**
     * Keeps the application context rather than the caller's, so an activity passed here is not
     * held; calling init again replaces the channel and scene used by later requests.
     */
    public void init(Context context, String hostChannelId, String scene) {
        mContext = context.getApplicationContext();
        mHostChannelId = hostChannelId;
        mScene = scene;
        ApkUpdateManager.getInstance().setListener(this);
    }

    /**
     * Null and an already registered listener are ignored, so each listener is called once per
     * event.
     */
    public void registerListener(ITMSelfUpdateListener listener) {
        if (listener != null && !mSelfListeners.contains(listener)) {
            mSelfListeners.add(listener);
        }
    }

    public void registerListener(ITMAppUpdateListener listener) {
        if (listener != null && !mAppListeners.contains(listener)) {
            mAppListeners.add(listener);
        }
    }

    /**
     * Removes only app listeners; self-update listeners leave only through unregisterAllListener.
     */
    public void unRegisterListener(ITMAppUpdateListener listener) {
        mAppListeners.remove(listener);
    }

    public void unregisterAllListener() {
        mAppListeners.clear();
        mSelfListeners.clear();
    }

    /**
     * Posts the request to the default handler and returns at once; the network call and the
     * listener callbacks then run on that handler's thread.
     */
    public void checkAppUpdate(final ArrayList pkgNames) {
        HandlerUtils.getDefaultHandler().post(new Runnable() {
            @Override
            public void run() {
                requestUpdateInfo(pkgNames);
            }
        });
    }

    public void startAppUpdate(final ArrayList appUpdateInfoList) {
        HandlerUtils.getDefaultHandler().post(new Runnable() {
            @Override
            public void run() {
                // Elements are cast to TMAppUpdateInfo, so the list must hold only those; the
                // caller's info replaces any stored info for the same package, and updates start
                // in list order.
                for (Object o : appUpdateInfoList) {
                    TMAppUpdateInfo info = (TMAppUpdateInfo) o;
                    synchronized (mUpdateInfos) {
                        mUpdateInfos.put(info.packageName, info);
                    }
                    startUpdate(info);
                }
            }
        });
    }

    public void startAppUpdateByPkg(final ArrayList pkgNames) {
        HandlerUtils.getDefaultHandler().post(new Runnable() {
            @Override
            public void run() {
                // Packages with no stored info are asked for first, in one blocking request on
                // this same handler thread, so the loop below can find their answers. For example,
                // with stored info for a but not b, only b is sent; if the server returns nothing
                // for b, or the request fails, only a is started.
                ArrayList<String> unknown = new ArrayList<String>();
                for (Object pkg : pkgNames) {
                    synchronized (mUpdateInfos) {
                        if (!mUpdateInfos.containsKey(pkg)) {
                            unknown.add((String) pkg);
                        }
                    }
                }
                if (!unknown.isEmpty()) {
                    requestUpdateInfo(unknown);
                }
                for (Object pkg : pkgNames) {
                    TMAppUpdateInfo info;
                    synchronized (mUpdateInfos) {
                        info = mUpdateInfos.get(pkg);
                    }
                    if (info != null) {
                        startUpdate(info);
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the start and check calls, and pauses each update by its
     * info's download address.
     */
    public void pauseAppUpdate(ArrayList appUpdateInfoList) {
        for (Object o : appUpdateInfoList) {
            ApkUpdateManager.getInstance().pauseUpdate((TMAppUpdateInfo) o);
        }
    }

    public TMAssistantDownloadTaskInfo getAppUpdateState(TMAppUpdateInfo appUpdateInfo) {
        return ApkUpdateManager.getInstance().getUpdateState(appUpdateInfo);
    }

    /**
     * A nonzero result from ApkUpdateManager, such as the code for an info with no update or no
     * address, is reported as a FAILED download state with that result as the error code, through
     * the same path the download callbacks use.
     */
    private void startUpdate(TMAppUpdateInfo info) {
        int ret = ApkUpdateManager.getInstance().startUpdate(mContext, info);
        if (ret != 0) {
            onUpdateStateChanged(info.packageName, TMAssistantDownloadTaskInfo.DownloadSDKTaskState_FAILED, ret, "start update failed");
        }
    }

    /** Asks the update server; the answers are kept and told to the listeners. */
    private void requestUpdateInfo(ArrayList pkgNames) {
        String url = GlobalManager.self().getServerUrl(PATH);
        ArrayList<TMAppUpdateInfo> result = new ArrayList<TMAppUpdateInfo>();
        try {
            // An empty server address goes through the same failure path as a network or server
            // error.
            if (url.length() == 0) {
                throw new IllegalStateException("no update server");
            }
            JSONObject request = new JSONObject();
            request.put("scene", mScene);
            // A null channel is sent as an empty string.
            request.put("channelId", mHostChannelId == null ? "" : mHostChannelId);
            JSONArray apps = new JSONArray();
            for (Object pkg : pkgNames) {
                JSONObject app = new JSONObject();
                app.put("packageName", pkg);
                // 0 stands for a package that is not installed or cannot be looked up.
                app.put("versionCode", getInstalledVersionCode((String) pkg));
                // Only the host's own package carries the cut-EOCD MD5.
                if (pkg.equals(mContext.getPackageName())) {
                    app.put("cutEocdMd5", SaveUpdateManager.getInstance().getCutEocdMd5());
                }
                apps.put(app);
            }
            request.put("apps", apps);
            // The post blocks this thread; a response without ret counts as -1 and is treated as a
            // failure.
            JSONObject response = new JSONObject(NetworkUtil.post(url, request.toString()));
            if (response.optInt("ret", -1) != 0) {
                throw new IllegalStateException("ret=" + response.optInt("ret", -1) + " " + response.optString("msg"));
            }
            JSONArray infos = response.optJSONArray("apps");
            // A missing apps array gives an empty result, which still counts as a successful
            // check.
            for (int i = 0; infos != null && i < infos.length(); i++) {
                JSONObject o = infos.getJSONObject(i);
                // Each answer is marked STATUS_OK; an answer without updateMethod means no update,
                // and overwriteChannelid keeps only its low 8 bits as a byte.
                result.add(new TMAppUpdateInfo(o.optString("packageName"), TMAppUpdateInfo.STATUS_OK,
                        o.optInt("updateMethod", TMAppUpdateInfo.UpdateMethod_NoUpdate), o.optLong("newApkSize"),
                        o.optLong("patchSize"), o.optString("newFeature"), o.optString("updateDownloadUrl"),
                        (byte) o.optInt("overwriteChannelid"), o.optString("versionName"), o.optInt("versionCode")));
            }
        } catch (Exception e) {
            // On any failure nothing is stored, each app listener gets one onCheckUpdateFailed,
            // and self listeners get a failure status only if the host package was among those
            // asked.
            TMLog.e(TAG, "checkAppUpdate failed", e);
            for (ITMAppUpdateListener listener : mAppListeners) {
                listener.onCheckUpdateFailed(String.valueOf(e.getMessage()));
            }
            if (pkgNames.contains(mContext.getPackageName())) {
                for (ITMSelfUpdateListener listener : mSelfListeners) {
                    listener.onUpdateInfoReceived(new TMSelfUpdateUpdateInfo(TMSelfUpdateUpdateInfo.STATUS_CHECKUPDATE_FAILURE,
                            TMSelfUpdateUpdateInfo.UpdateMethod_NoUpdate, 0, 0, null, null, (byte) 0, null, 0));
                }
            }
            return;
        }
        // New answers replace stored ones per package; packages the server left out keep their
        // earlier info.
        synchronized (mUpdateInfos) {
            for (TMAppUpdateInfo info : result) {
                mUpdateInfos.put(info.packageName, info);
            }
        }
        for (ITMAppUpdateListener listener : mAppListeners) {
            listener.onUpdateInfoReceived(result);
        }
        if (pkgNames.contains(mContext.getPackageName())) {
            // If the answer leaves out the host package, self listeners get this response-is-null
            // status; if it lists the host more than once, the last entry wins.
            TMSelfUpdateUpdateInfo selfInfo = new TMSelfUpdateUpdateInfo(TMSelfUpdateUpdateInfo.STATUS_CHECKUPDATE_RESPONSE_IS_NULL,
                    TMSelfUpdateUpdateInfo.UpdateMethod_NoUpdate, 0, 0, null, null, (byte) 0, null, 0);
            for (TMAppUpdateInfo info : result) {
                if (mContext.getPackageName().equals(info.packageName)) {
                    selfInfo = new TMSelfUpdateUpdateInfo(info.status, info.updateMethod, info.newApkSize, info.patchSize,
                            info.newFeature, info.updateDownloadUrl, info.overwriteChannelid, info.versionname, info.versioncode);
                }
            }
            for (ITMSelfUpdateListener listener : mSelfListeners) {
                listener.onUpdateInfoReceived(selfInfo);
            }
        }
    }

    /**
     * Returns 0 when the package is not installed or the lookup throws for any reason.
     */
    private int getInstalledVersionCode(String pkg) {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(pkg, 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onUpdateProgressChanged(String packageName, long receiveDataLen, long totalDataLen) {
        for (ITMAppUpdateListener listener : mAppListeners) {
            listener.onDownloadAppProgressChanged(packageName, receiveDataLen, totalDataLen);
        }
        // Self listeners hear only of the host package's own download.
        if (mContext != null && mContext.getPackageName().equals(packageName)) {
            for (ITMSelfUpdateListener listener : mSelfListeners) {
                listener.onDownloadAppProgressChanged(receiveDataLen, totalDataLen);
            }
        }
    }

    /**
     * Reached from download callbacks and also directly from startUpdate when a start fails.
     */
    @Override
    public void onUpdateStateChanged(String packageName, int state, int errorCode, String errorMsg) {
        for (ITMAppUpdateListener listener : mAppListeners) {
            listener.onDownloadAppStateChanged(packageName, state, errorCode, errorMsg);
        }
        if (mContext != null && mContext.getPackageName().equals(packageName)) {
            for (ITMSelfUpdateListener listener : mSelfListeners) {
                listener.onDownloadAppStateChanged(state, errorCode, errorMsg);
            }
        }
    }
}
