/*
 * Declares the anti-addiction operations the shell calls: listener and window-close registration,
 * certification queries, game start, end and background state, server instruction handling,
 * pending-request resending, remaining time and real-name completion. Only the signatures are
 * fixed here; what each boolean result or the int from getRemainingTime means rests with the
 * implementing class.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;

/**
 * 防沉迷模块对外接口，由 AntiAddictModule 实现。
 */
public interface AntiAddictApi {
    void log(String message);

    void notifyListener(int type, AntiAddictRet ret);

    void reportExecute(AntiAddictRet ret, long time);

    void setInnerListener(AntiAddictListener listener);

    void setWindowCloseListener(AntiRegisterWindowCloseListener listener);

    void notifyWindowClose();

    void setLogEnabled(boolean enabled);

    void setListener(AntiAddictListener listener);

    void queryCertification(QueryCertificationCallback callback);

    void resetGameStart();

    boolean handleInstruction(JSONObject instructions, JSONObject controlInfo, InstructionCallback callback,
            boolean isGCloudAnti);

    boolean setGameStart();

    boolean setGameEnd();

    boolean isInBackground();

    void resendPendingRequest();

    int getRemainingTime();

    void setGameInBackground(boolean flag);

    void setGameBackground();

    void onRealNameFinish();
}
