/*
 * Lets login learn the outcome of anti-addiction instructions: real-name results, visitor prompts
 * and login limits.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * 登录流程接收登录时防沉迷指令处理结果的回调。
 */
public interface InstructionCallback {
    void onRealNameResult(int code);

    void onVisitorInstruction();

    void onVisitorWindowClose();

    void onNeedRealName();

    void onLoginLimit(AntiAddictRet ret);
}
