/*
 * Runs once the requested data is ready. It first runs clone detection for the app key and, if the
 * per-key CloneState reports a clone, sends a stats record describing it. It then finds or creates
 * the shared AppSession for the key under the AppSession class lock. Depending on flags read
 * through the key's ConfigRegistry store, it schedules a SessionTask at once and a SyncTask after
 * a configured delay, then calls U.f when the uinEnabled flag is set.
 */
package com.android.ydk.qone.aj;

import com.android.ydk.qone.uin.U;
import com.android.ydk.qone.log.QmLog;
import com.android.ydk.qone.ag.CloneDetector;
import com.android.ydk.qone.ah.CloneStatsSender;
import com.android.ydk.qone.ah.StatsParams;
import com.android.ydk.qone.al.CloneState;
import com.android.ydk.qone.an.AppSession;
import com.android.ydk.qone.an.SessionTask;
import com.android.ydk.qone.info.BizInfoProxy;
import com.android.ydk.qone.store.ConfigRegistry;
import com.android.ydk.qone.store.SettingsStore;
import com.android.ydk.qone.config.FeatureFlags;
import com.android.ydk.qone.data.ConfigData;
import com.android.ydk.qone.v.TaskScheduler;
import com.android.ydk.qone.w.SdkEnv;

import java.util.Map;

/**
 * 数据就绪回调
 */
public class InitCallback implements DataListener {
    /**
     * Init parameters shared with SdkInitTask and SdkInitListener; only appKey is read here.
     */
    public final InitParams params;

    public InitCallback(InitParams params) {
        this.params = params;
    }

    /**
     * The ids argument is not read; clone identifiers come from the per-key CloneState instead.
     */
    @Override
    public void onDataReady(ClientIds ids) {
        // 触发克隆检测
        CloneDetector.getInstance().detect(params.appKey);

        // Read after detect has run for the same key.
        CloneState cloneState = CloneState.getInstance(params.appKey);
        if (cloneState.isClone()) {
            // cloneType is 2 for another user, else 1 for a container, else 0; inOtherUser wins
            // when both flags are set.
            int cloneType = 0;
            if (cloneState.inOtherUser) {
                cloneType = 2;
            } else if (cloneState.inContainer) {
                cloneType = 1;
            }
            // Two 0/1 digits followed by the user id, e.g. inOtherUser true, inContainer false,
            // userId 10 gives "1010".
            StringBuilder cloneFlag = new StringBuilder();
            cloneFlag.append(cloneState.inOtherUser ? 1 : 0);
            cloneFlag.append(cloneState.inContainer ? 1 : 0);
            cloneFlag.append(cloneState.userId);
            // Created lazily so the getClientId and getDeviceId calls below never dereference
            // null.
            if (cloneState.identifiers == null) {
                cloneState.identifiers = new ClientIds(cloneState.appKey);
            }
            BizInfoProxy bizInfoProxy = new BizInfoProxy(cloneState.appKey);
            String clientId = cloneState.identifiers.getClientId();
            String deviceId = cloneState.identifiers.getDeviceId();
            // Channel and token fall back to an empty string when resolve returns null.
            String channel = bizInfoProxy.resolve() == null ? "" : bizInfoProxy.resolve().getChannel();
            String token = bizInfoProxy.resolve() == null ? "" : bizInfoProxy.resolve().getToken();
            CloneStatsSender sender = CloneStatsSender.getInstance();
            StatsParams statsParams = new StatsParams();
            statsParams.params.put("6", clientId);
            statsParams.params.put("7", deviceId);
            statsParams.params.put("9", channel);
            statsParams.params.put("10", token);
            statsParams.params.put("8", String.valueOf(cloneType));
            statsParams.params.put("11", cloneFlag.toString());
            sender.send(statsParams, "v7", cloneState.appKey);
            QmLog.info("CloneDetect", "%s, %s is clone，type：%d", cloneState.appKey, SdkEnv.getSdkName(), cloneType);
        }
        String appKey = params.appKey;
        AppSession session;
        // Find-or-create under the class lock so concurrent callbacks for one key share a single
        // session.
        synchronized (AppSession.class) {
            Map<String, AppSession> sessions = AppSession.instances;
            session = sessions.get(appKey);
            if (session == null) {
                session = new AppSession(appKey);
                sessions.put(appKey, session);
            }
        }
        ConfigData configData = ConfigRegistry.getInstance(session.appKey).store;
        // Both tasks are scheduled only when the sessionTaskEnabled flag for this settings key and
        // SdkEnv.isEnabled are both true.
        if (FeatureFlags.readFlag(FeatureFlags.BoolConfigs.sessionTaskEnabled, configData.settingsKey) && SdkEnv.isEnabled()) {
            TaskScheduler.getInstance().schedule(new SessionTask(session));
            // The configured value is in seconds and is converted to milliseconds, e.g. 30 becomes
            // 30000.
            int delay = FeatureFlags.IntConfigs.sessionTaskDelay.getValue(SettingsStore.get(configData.settingsKey)) * 1000;
            TaskScheduler.getInstance().schedule(delay, session.new SyncTask());
        }

        // Checked independently of the session condition above, so U.f may run even when session
        // tasks are off.
        if (FeatureFlags.readFlag(FeatureFlags.BoolConfigs.uinEnabled, configData.settingsKey)) {
            U.f(params.appKey);
        }
    }
}
