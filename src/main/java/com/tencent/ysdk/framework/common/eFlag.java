package com.tencent.ysdk.framework.common;

/** Result flags of the SDK's callbacks. */
public class eFlag {
    public static final int Succ = 0;
    public static final int Error = -1;
}
