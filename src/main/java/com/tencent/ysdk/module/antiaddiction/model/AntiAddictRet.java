/*
 * Turns a server instruction into a result for the game: the JSON constructor wraps it in
 * SingleInstructionModel, whose fields the model constructor copies with null strings made empty.
 * ret and flag keep BaseRet's success defaults, since no constructor here sets them.
 */
package com.tencent.ysdk.module.antiaddiction.model;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

import org.json.JSONObject;

/**
 * An anti-addiction instruction for the game: type (e.g. 2 forced logout, 3 open url), title, content, url, modal,
 * the rule it comes from (ruleFamily, ruleName) and the server's trace id.
 */
public class AntiAddictRet extends BaseRet {
    public int type = 0;
    public String title = "";
    public String content = "";
    public String url = "";
    public int modal = 0;
    public String ruleFamily = "";
    private String ruleName = "";
    private String traceId = "";

    public AntiAddictRet() {
    }

    public AntiAddictRet(JSONObject instruction, String traceId) {
        // A null instruction is read as an empty JSON object, giving type 0, modal 0 and empty
        // texts.
        this(instruction == null ? new SingleInstructionModel(new JSONObject()) : new SingleInstructionModel(instruction), traceId);
    }

    public AntiAddictRet(SingleInstructionModel model, String traceId) {
        // A null model leaves every field at its default, but traceId is still set.
        if (model != null) {
            this.type = model.type;
            this.title = model.title == null ? "" : model.title;
            this.content = model.msg == null ? "" : model.msg;
            this.url = model.url == null ? "" : model.url;
            this.modal = model.modal;
            this.ruleFamily = model.ruleFamily == null ? "" : model.ruleFamily;
            this.ruleName = model.ruleName == null ? "" : model.ruleName;
        }
        this.traceId = traceId == null ? "" : traceId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTraceRuleName() {
        return ruleName;
    }

    @Override
    public String toString() {
        // content, url, ruleName and traceId are left out of this text.
        return super.toString() + ", type=" + type + ", ruleFamily=" + ruleFamily + ", title=" + title + ", modal=" + modal;
    }
}
