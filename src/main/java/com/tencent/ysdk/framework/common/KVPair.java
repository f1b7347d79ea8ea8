package com.tencent.ysdk.framework.common;

/** A key and its value (the extra data of a wake-up). */
public class KVPair {
    public String key = "";
    public String value = "";

    public KVPair() {
    }

    public KVPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
