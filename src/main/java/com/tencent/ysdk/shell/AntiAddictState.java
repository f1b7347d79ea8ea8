/*
 * Holds an anti-addiction result together with its control info and the instruction callback, so
 * the three travel as one value. All three are set once in the constructor, there are no setters,
 * and each getter returns exactly what was passed in.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public class AntiAddictState {
    private AntiAddictRet antiAddictRet;
    private InstructionCallback callback;
    private ControlInfo controlInfo;

    public AntiAddictState(AntiAddictRet ret, ControlInfo controlInfo, InstructionCallback callback) {
        this.antiAddictRet = ret;
        this.callback = callback;
        this.controlInfo = controlInfo;
    }

    public AntiAddictRet getAntiAddictRet() {
        return this.antiAddictRet;
    }

    public InstructionCallback getCallback() {
        return this.callback;
    }

    public ControlInfo getControlInfo() {
        return this.controlInfo;
    }
}
