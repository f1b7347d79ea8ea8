package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public class AntiAddictState {
    private AntiAddictRet antiAddictRet;
    private InstructionCallback ruleInfo;
    private ControlInfo timeInfo;

    public AntiAddictState(AntiAddictRet ret, ControlInfo timeInfo, InstructionCallback ruleInfo) {
        this.antiAddictRet = ret;
        this.ruleInfo = ruleInfo;
        this.timeInfo = timeInfo;
    }

    public AntiAddictRet getAntiAddictRet() {
        return this.antiAddictRet;
    }

    public InstructionCallback getRuleInfo() {
        return this.ruleInfo;
    }

    public ControlInfo getTimeInfo() {
        return this.timeInfo;
    }
}
