/*
 * Reads one instruction's fields from JSON; AntiAddictRet copies them, taking its content from
 * msg.
 */
package com.tencent.ysdk.module.antiaddiction.impl.model;

import org.json.JSONObject;

/**
 * One anti-addiction instruction as the server sends it (keys as DebugConfigView builds them).
 */
public class SingleInstructionModel {
    public int type;
    public String title;
    public String msg;
    public int modal;
    public String ruleFamily;
    public String ruleName;
    public String url;

    public SingleInstructionModel(JSONObject json) {
        // The opt getters don't throw on a missing key: ints fall back to 0 and strings to "", so
        // {} gives type 0 and empty texts.
        type = json.optInt("type");
        title = json.optString("title");
        msg = json.optString("msg");
        modal = json.optInt("modal");
        ruleFamily = json.optString("ruleFamily");
        ruleName = json.optString("ruleName");
        url = json.optString("url");
    }
}
