package com.tencent.ysdk.libware.file;

/** YSDK's public log class as the game and the module files import it: the shell's {@link com.tencent.ysdk.shell.Logger}. */
public class Logger extends com.tencent.ysdk.shell.Logger {
}
