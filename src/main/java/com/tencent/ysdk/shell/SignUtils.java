package com.tencent.ysdk.shell;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** HMAC-SHA1 of a request's signed text, for the cloud-game login's Auth-Secret-Digest header. */
public class SignUtils {
    public static byte[] sign(byte[] data, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            return mac.doFinal(data);
        } catch (Exception e) {
            Logger.error("YSDK_CG_LOGIN", "sign failed: " + e);
            return new byte[0];
        }
    }
}
