package com.tencent.ysdk.shell;

/**
 * 渠道号判断
 */
public class ChannelUtils {
    /**
     * 渠道号含 bbg 的为 bbg 渠道
     */
    public static boolean isBbgChannel(String channelId) {
        return channelId != null && channelId.toLowerCase().contains("bbg");
    }
}
