package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.listener.QueryCertificationCallback;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONObject;

public class AntiAddictionManager {
    private static volatile AntiAddictionManager instance;
    private AntiAddictionModule antiAddictModule = null;

    private AntiAddictionModule getModule() {
        if (this.antiAddictModule != null) {
            return this.antiAddictModule;
        } else {
            ModuleManager mm = ModuleManager.getInstance();
            if (mm != null) {
                BaseModule m = mm.getModule("antiAddiction");
                if (m instanceof AntiAddictionModule) {
                    this.antiAddictModule = (AntiAddictionModule) m;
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

    public boolean isDialogEnabled() {
        boolean dialogSwitch = ConfigReader.getBoolean("YSDK_ANTIADDICTION_DIALOG_SWITCH", false);
        if (dialogSwitch) {
            return false;
        } else {
            AntiAddictionModule m = this.getModule();
            return m != null ? m.isDialogEnabled() : false;
        }
    }

    public void dispatchResult(int param, AntiAddictRet ret) {
        if (this.antiAddictModule != null) {
            this.antiAddictModule.dispatchResult(param, ret);
        }

    }

    public void reset() {
        AntiAddictionModule m = this.getModule();
        if (m != null) {
            m.reset();
        }

    }

    public void onLogin() {
        AntiAddictionModule m = this.getModule();
        if (m != null) {
            m.onLogin();
        }

    }

    public void setRealNameRequired(boolean realNameRequired) {
        AntiAddictionModule m = this.getModule();
        if (m != null) {
            m.setRealNameRequired(realNameRequired);
        }

    }

    public void setUserId(String userId) {
        AntiAddictionModule m = this.getModule();
        if (m != null) {
            m.setUserId(userId);
        }

    }

    public void setQueryCertificationCallback(QueryCertificationCallback callback) {
        AntiAddictionModule m = this.getModule();
        if (m != null) {
            m.setQueryCertificationCallback(callback);
        }

    }

    public void addAntiAddictListener(AntiAddictListener listener) {
        AntiAddictionModule m = this.getModule();
        if (m != null) {
            m.addAntiAddictListener(listener);
        }

    }

    public void setAntiAddictEnabled(boolean enable) {
        AntiAddictionModule m = this.getModule();
        if (m != null) {
            m.setAntiAddictEnabled(enable);
        }

    }

    public void addRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        AntiAddictionModule m = this.getModule();
        if (m != null) {
            m.addRegisterWindowCloseListener(listener);
        }

    }

    public void onRegisterWindowClose() {
        AntiAddictionModule m = this.getModule();
        if (m != null) {
            m.onRegisterWindowClose();
        } else {
            Logger2.debug("AntiAddiction", "onRegisterWindowClose bad");
        }

    }

    public int getStatus() {
        AntiAddictionModule m = this.getModule();
        return m != null ? m.getStatus() : -1;
    }

    public boolean isTimeLimited() {
        AntiAddictionModule m = this.getModule();
        return m != null ? m.isTimeLimited() : false;
    }

    public boolean isEnabled() {
        AntiAddictionModule m = this.getModule();
        return m != null ? m.isEnabled() : false;
    }

    public void reportPlayTime(AntiAddictRet ret, long playTime) {
        AntiAddictionModule m = this.getModule();
        if (m != null) {
            m.reportPlayTime(ret, playTime);
        }

    }

    public void removeAntiAddictListener(AntiAddictListener listener) {
        AntiAddictionModule m = this.getModule();
        if (m != null) {
            m.removeAntiAddictListener(listener);
        }

    }

    public boolean checkLoginRules(JSONObject profile, JSONObject qqProfile, AuthResult authRet, boolean isAutoLogin) {
        AntiAddictionModule m = this.getModule();
        if (m != null) {
            return m.checkLoginRules(profile, qqProfile, authRet, isAutoLogin);
        } else {
            Logger2.debug("AntiAddiction", "checkAntiAddictionLoginRules bad");
            return false;
        }
    }

    public void onPause() {
        AntiAddictionModule m = this.getModule();
        if (m != null) {
            m.onPause();
        }

    }

    public void onGameStop() {
        AntiAddictionModule m = this.getModule();
        if (m != null) {
            m.onGameStop();
        }

    }
}
