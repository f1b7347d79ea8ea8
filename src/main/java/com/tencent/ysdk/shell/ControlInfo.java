/*
 * Reads the control block that comes with anti-addiction instructions in the login reply. A null
 * block is handled like an empty one, so every field gets its org.json default.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

/**
 * 登录回包中与防沉迷指令一起下发的控制信息（游客状态、游客窗口与引导窗口地址）。
 */
public class ControlInfo {
    public int code;
    public int subCode;
    public String visitorUrl;
    public String guideUrl;
    public InstructionResponse visitorInstructions;

    public ControlInfo(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        // optInt gives 0 and optString gives "" for absent keys.
        code = json.optInt("code");
        subCode = json.optInt("subCode");
        visitorUrl = json.optString("visitorUrl");
        guideUrl = json.optString("guideUrl");
        JSONObject visitor = json.optJSONObject("visitorInstructions");
        // Left null when the block has no visitor instructions, so callers must check before use.
        visitorInstructions = visitor == null ? null : new InstructionResponse(visitor);
    }
}
