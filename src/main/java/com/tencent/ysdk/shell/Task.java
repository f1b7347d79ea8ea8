/*
 * A single unit of work, run through its argument-less execute method.
 */
package com.tencent.ysdk.shell;

/**
 * 可执行的指令
 */
public interface Task {
    void execute();
}
