package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public class AntiAddictState {
    private AntiAddictRet antiAddictRet;
    private RuleInfo ruleInfo;
    private TimeInfo timeInfo;

    public AntiAddictState(AntiAddictRet ret, TimeInfo timeInfo, RuleInfo ruleInfo) {
        this.antiAddictRet = ret;
        this.ruleInfo = ruleInfo;
        this.timeInfo = timeInfo;
    }

    public AntiAddictRet getAntiAddictRet() {
        return this.antiAddictRet;
    }

    public RuleInfo getRuleInfo() {
        return this.ruleInfo;
    }

    public TimeInfo getTimeInfo() {
        return this.timeInfo;
    }
}
