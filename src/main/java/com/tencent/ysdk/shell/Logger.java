package com.tencent.ysdk.shell;

/** The shell's log under its other name: the same methods as {@link Logger2}. */
public class Logger extends Logger2 {
}
