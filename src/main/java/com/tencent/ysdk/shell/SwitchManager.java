/*
 * Keeps server-driven feature switches in SpStore. parseSwitches copies any of four known boolean
 * keys from a JSON object into storage, and the is...Enabled getters read them back, answering
 * true whenever a value is missing or is not a Boolean. All values live under SpStore keys, so the
 * lazily created singleton holds no state of its own.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

public class SwitchManager {


    private static final String KEY_LOAD_URL_HOOK = "load_url_hook";

    private static final String KEY_SELF_UPDATE = "ysdk_self_update";

    private static final String KEY_PAY_TIPS = "ysdk_pay_tips";

    private static final String KEY_PAY_POP_WINDOW = "ysdk_pay_pop_window";

    private static final String LOG_NAME = "YSDKSwitchManager";
    /**
     * volatile so the double-checked locking in getInstance never sees a partly constructed
     * object.
     */
    private static volatile SwitchManager instance = null;

    public static SwitchManager getInstance() {

        // Checked again inside the lock so two threads that both pass the first check still create
        // only one instance.
        if (instance == null) {
            synchronized (SwitchManager.class) {
                if (instance == null) {
                    instance = new SwitchManager();
                }
            }
        }
        return instance;
    }

    private Object getValue(String key, Object defaultValue) {
        return SpStore.get(key, defaultValue);
    }

    private void setValue(String key, Object value) {
        try {
            SpStore.put(key, value);
        } catch (Exception e) {
            Logger.error(LOG_NAME, "setValueForKey e:" + e);
        }
    }


    public void parseSwitches(JSONObject jsonObject) {
        try {
            Logger.info(LOG_NAME, "jsonObject:" + jsonObject);

            // Only keys present in the JSON are written, and absent ones keep their stored value.
            // getBoolean also accepts the strings "true" or "false", but any other value throws,
            // and the catch below then skips every later key while earlier ones stay stored.
            if (jsonObject.has(KEY_LOAD_URL_HOOK)) {
                setValue(KEY_LOAD_URL_HOOK, jsonObject.getBoolean(KEY_LOAD_URL_HOOK));
            }

            if (jsonObject.has(KEY_SELF_UPDATE)) {
                setValue(KEY_SELF_UPDATE, jsonObject.getBoolean(KEY_SELF_UPDATE));
            }

            if (jsonObject.has(KEY_PAY_TIPS)) {
                setValue(KEY_PAY_TIPS, jsonObject.getBoolean(KEY_PAY_TIPS));
            }

            if (jsonObject.has(KEY_PAY_POP_WINDOW)) {
                setValue(KEY_PAY_POP_WINDOW, jsonObject.getBoolean(KEY_PAY_POP_WINDOW));
            }
        } catch (Exception e) {
            Logger.error(LOG_NAME, "parse e:" + e);
        }
    }


    public boolean isSelfUpdateEnabled() {
        Object obj = getValue(KEY_SELF_UPDATE, true);
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        return true;
    }

    public boolean isPayPopWindowEnabled() {
        Object obj = getValue(KEY_PAY_POP_WINDOW, true);
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        return true;
    }

    public boolean isPayTipsEnabled() {
        Object obj = getValue(KEY_PAY_TIPS, true);
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        return true;
    }
}
