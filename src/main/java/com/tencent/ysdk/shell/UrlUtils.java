package com.tencent.ysdk.shell;

/** URL encoding under the name some requests use: the same as {@link UrlEncoder}. */
public class UrlUtils extends UrlEncoder {
}
