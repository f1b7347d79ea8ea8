package com.tencent.ysdk.shell;

/** Stand-in for the SDK's hidden-string codec, which is not rebuilt: returns its input unchanged. */
public class StringCodec {
    public static String decode(String s) {
        return s;
    }
}
