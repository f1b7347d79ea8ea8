/*
 * Front door for anti-addiction control (real-name, time limits, login limits). It is a lazily
 * created process-wide singleton that finds the module registered as "antiAddiction" and forwards
 * each call to it. Every forwarding method first resolves the module through getModule. When no
 * such module exists, the method does nothing or returns a fallback (false or -1), so callers
 * never check for null. checkLoginReply is the login-time entry: it wires the game's login
 * callback into the module as a listener, then runs the reply's instructions with LOGIN_RULES_LOG
 * as the instruction callback.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;

public class AntiAddictionManager {
    /**
     * Declared volatile so that the double-checked locking in getInstance hands other threads a
     * fully constructed object.
     */
    private static volatile AntiAddictionManager instance;
    /**
     * Cached once a matching module is found; it stays null while none is registered, so each call
     * retries the lookup.
     */
    private AntiAddictModule antiAddictModule = null;
    // 登录流程不等待防沉迷指令的结果，只记录
    private static final InstructionCallback LOGIN_RULES_LOG = new InstructionCallback() {
        public void onRealNameResult(int code) {
            Logger.debug("AntiAddiction", "onRealNameResult " + code);
        }

        public void onVisitorInstruction() {
            Logger.debug("AntiAddiction", "onVisitorInstruction");
        }

        public void onVisitorWindowClose() {
            Logger.debug("AntiAddiction", "onVisitorWindowClose");
        }

        public void onNeedRealName() {
            Logger.debug("AntiAddiction", "onNeedRealName");
        }

        public void onLoginLimit(AntiAddictRet ret) {
            Logger.debug("AntiAddiction", "onLoginLimit " + ret);
        }
    };

    /**
     * Returns the cached module or looks it up by the name "antiAddiction". A missing manager, or
     * a registered module of another type, yields null and caches nothing.
     */
    private AntiAddictModule getModule() {
        if (this.antiAddictModule != null) {
            return this.antiAddictModule;
        } else {
            ModuleManager moduleManager = ModuleManager.getInstance();
            if (moduleManager != null) {
                BaseModule module = moduleManager.getModule("antiAddiction");
                if (module instanceof AntiAddictModule) {
                    this.antiAddictModule = (AntiAddictModule) module;
                }
            }

            return this.antiAddictModule;
        }
    }

    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new AntiAddictionManager();
                }
            }
        }

        return instance;
    }

    /**
     * A true YSDK_ANTIADDICTION_DIALOG_SWITCH config value forces false without asking the module;
     * only when the value is false or absent does the module decide.
     */
    public boolean isDialogEnabled() {
        boolean dialogSwitch = ConfigReader.getBoolean("YSDK_ANTIADDICTION_DIALOG_SWITCH", false);
        if (dialogSwitch) {
            return false;
        } else {
            AntiAddictModule m = this.getModule();
            return m != null ? m.isDialogEnabled() : false;
        }
    }

    /**
     * getModule runs twice here, but once the first call finds a module, the cached field makes
     * the second call return the same instance.
     */
    public void dispatchResult(int type, AntiAddictRet ret) {
        if (this.getModule() != null) {
            this.getModule().notifyListener(type, ret);
        }

    }

    /**
     * Resetting here means asking the module to resend its pending request.
     */
    public void reset() {
        AntiAddictModule m = this.getModule();
        if (m != null) {
            m.resendPendingRequest();
        }

    }

    public void onLogin() {
        AntiAddictModule m = this.getModule();
        if (m != null) {
            m.resetGameStart();
        }

    }

    public void setRealNameRequired(boolean realNameRequired) {
        AntiAddictModule m = this.getModule();
        if (m != null) {
            m.setRealNameRequired(realNameRequired);
        }

    }

    public void setUserId(String userId) {
        AntiAddictModule m = this.getModule();
        if (m != null) {
            m.setUserId(userId);
        }

    }

    public void setQueryCertificationCallback(QueryCertificationCallback callback) {
        AntiAddictModule m = this.getModule();
        if (m != null) {
            m.queryCertification(callback);
        }

    }

    public void addAntiAddictListener(AntiAddictListener listener) {
        AntiAddictModule m = this.getModule();
        if (m != null) {
            m.setListener(listener);
        }

    }

    public void setGameInBackground(boolean inBackground) {
        AntiAddictModule m = this.getModule();
        if (m != null) {
            m.setGameInBackground(inBackground);
        }

    }

    public void addRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        AntiAddictModule m = this.getModule();
        if (m != null) {
            m.setWindowCloseListener(listener);
        }

    }

    public void onRegisterWindowClose() {
        AntiAddictModule m = this.getModule();
        if (m != null) {
            m.notifyWindowClose();
        } else {
            Logger.debug("AntiAddiction", "onRegisterWindowClose bad");
        }

    }

    /**
     * Returns -1 when no module is registered; otherwise the module's own value.
     */
    public int getRemainingTime() {
        AntiAddictModule m = this.getModule();
        return m != null ? m.getRemainingTime() : -1;
    }

    public boolean isTimeLimited() {
        AntiAddictModule m = this.getModule();
        return m != null ? m.isTimeLimited() : false;
    }

    public boolean isInBackground() {
        AntiAddictModule m = this.getModule();
        return m != null ? m.isInBackground() : false;
    }

    public void reportExecute(AntiAddictRet ret, long time) {
        AntiAddictModule m = this.getModule();
        if (m != null) {
            m.reportExecute(ret, time);
        }

    }

    /**
     * The argument is not used: the module's listener slot is set to null, whichever listener was
     * added.
     */
    public void removeAntiAddictListener(AntiAddictListener listener) {
        AntiAddictModule m = this.getModule();
        if (m != null) {
            m.setListener(null);
        }

    }

    /**
     * Returns false both when the module is absent and when the module's handleInstruction returns
     * false.
     */
    public boolean checkLoginRules(JSONObject instructions, JSONObject controlInfo, InstructionCallback callback, boolean isGCloudAnti) {
        AntiAddictModule m = this.getModule();
        if (m != null) {
            return m.handleInstruction(instructions, controlInfo, callback, isGCloudAnti);
        } else {
            Logger.debug("AntiAddiction", "checkAntiAddictionLoginRules bad");
            return false;
        }
    }

    public void onPause() {
        AntiAddictModule m = this.getModule();
        if (m != null) {
            m.setGameBackground();
        }

    }

    public void onGameStop() {
        AntiAddictModule m = this.getModule();
        if (m != null) {
            m.setGameEnd();
        }

    }

    /**
     * 登录校验回包中的防沉迷指令（instructions、control_info）：通知交给游戏的登录回调，
     * 游戏开启 YSDK 防沉迷弹窗时同时弹窗，再按登录规则执行指令。
     */
    public boolean checkLoginReply(JSONObject reply, YsdkLoginConfig config, final IYsdkLoginCallback callback) {
        // A missing module or a null reply returns false before any listener is installed.
        AntiAddictModule m = this.getModule();
        if (m == null || reply == null) {
            return false;
        }
        // Adapter that turns module notifications into calls on the game's login callback; that
        // callback may be null, so each method checks it.
        AntiAddictListener listener = new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
                if (callback != null) {
                    callback.onAntiAddictionLoginLimit(ret);
                }
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
                if (callback != null) {
                    callback.onAntiAddictionTimeLimit(ret);
                }
            }
        };
        // A null config counts as dialog enabled and the adapter goes into the inner listener
        // slot. Otherwise it replaces the listener set through addAntiAddictListener, since both
        // use setListener.
        if (config == null || config.isYsdkAntiAddictionDialog()) {
            m.setInnerListener(listener);
        } else {
            m.setListener(listener);
        }
        // Missing instructions or control_info keys pass null. is_gcloud counts only when it
        // equals 1, so a missing key (optInt gives 0) means false.
        return m.handleInstruction(reply.optJSONObject("instructions"), reply.optJSONObject("control_info"),
                LOGIN_RULES_LOG, reply.optInt("is_gcloud") == 1);
    }
}
