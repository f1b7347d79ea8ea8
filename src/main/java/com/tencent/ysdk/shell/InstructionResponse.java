/*
 * Parses the anti-addiction instruction list from the server JSON into a result code, a trace id
 * and models.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 防沉迷指令列表：{"ret":0,"traceId":"...","instructions":[{...}]}，缺少 ret 时为 -1。
 */
public class InstructionResponse {
    public int retCode = -1;
    public String traceId = "";
    public List<SingleInstructionModel> instructions;

    /**
     * A null object leaves retCode at -1, traceId at "" and instructions null, not an empty list.
     */
    public InstructionResponse(JSONObject json) {
        if (json == null) {
            return;
        }
        retCode = json.optInt("ret", -1);
        // org.json returns "" when traceId is missing.
        traceId = json.optString("traceId");
        instructions = parseInstructions(json.optJSONArray("instructions"));
    }

    /**
     * A null array yields an empty list. Entries that are not objects are skipped, so [{...}, 5,
     * null] gives one model.
     */
    static List<SingleInstructionModel> parseInstructions(JSONArray array) {
        List<SingleInstructionModel> list = new ArrayList<SingleInstructionModel>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(new SingleInstructionModel(item));
            }
        }
        return list;
    }
}
