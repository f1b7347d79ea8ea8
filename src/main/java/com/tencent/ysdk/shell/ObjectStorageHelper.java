/*
 * Stores Serializable objects in a private SharedPreferences file. putObject serializes with
 * ObjectOutputStream, writes the bytes as an uppercase hex string and commits it under the key;
 * getObject reverses these steps. Read failures, from missing preferences or key to bad hex or
 * failed deserialization, return null. The public methods are static synchronized, so they share
 * one class lock.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKCore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStorageHelper {

    private static String SP_NAME = "OBJECT_STORAGE_SP";

    /**
     * Returns null after logging when the app context is unavailable; both callers then behave as
     * if nothing were stored.
     */
    private static synchronized SharedPreferences getPreferences() {
        SharedPreferences pref = null;
        try {
            pref = YSDKCore.getInstance().getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        } catch (Throwable e) {
            Logger.info("YSDK.ObjectStorageHelper", e.getLocalizedMessage());
        }
        return pref;
    }

    /**
     * Example: "0a1F" is uppercased to "0A1F"; the pair 0,A gives 0+10=10 and the pair 1,F gives
     * 16+15=31, so the result is {10, 31}. Trimming happens before the length check, and an odd
     * length or a non-hex digit returns null.
     */
    static byte[] fromHex(String source) {
        source = source.toUpperCase().trim();
        if (source.length() % 2 != 0) {
            return null;
        }
        byte result[] = new byte[source.length() / 2];
        for (int i = 0; i < source.length(); i++) {
            Integer low, high;

            high = highNibble(source.charAt(i));
            if (high == null) {
                return null;
            }
            i++;
            low = lowNibble(source.charAt(i));
            if (low == null) {
                return null;
            }
            // i has already moved to the second digit of the pair, so i/2 is the pair's index; for
            // example i=3 writes result[1].
            result[i / 2] = (byte) (high + low);
        }
        return result;
    }

    /**
     * Returns the digit's value times 16, or null for anything outside 0-9 and A-F; fromHex has
     * already uppercased its input.
     */
    private static Integer highNibble(char hexChar) {
        if ((hexChar >= '0') && (hexChar <= '9')) {
            return Integer.valueOf(16 * (hexChar - '0'));
        }
        if ((hexChar >= 'A') && (hexChar <= 'F')) {
            return Integer.valueOf(16 * (10 + (hexChar - 'A')));
        }
        return null;
    }

    private static Integer lowNibble(char hexChar) {
        if ((hexChar >= '0') && (hexChar <= '9')) {
            return Integer.valueOf(hexChar - '0');
        }
        if ((hexChar >= 'A') && (hexChar <= 'F')) {
            return Integer.valueOf(10 + (hexChar - 'A'));
        }
        return null;
    }

    public static synchronized Object getObject(String key) {
        try {
            SharedPreferences pref = getPreferences();
            if (pref == null) {
                return null;
            }
            if (pref.contains(key)) {
                String hex = pref.getString(key, "");
                if (!TextUtils.isEmpty(hex)) {
                    byte[] bytes = fromHex(hex);
                    // If fromHex returned null this throws, and the catch turns that into a null
                    // result.
                    ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                    ObjectInputStream ois = new ObjectInputStream(bis);
                    return ois.readObject();
                }
            } else {
                return null;
            }

        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static String toHex(byte[] bytes) {
        // Each byte is masked to 0-255 and padded to two digits: 10 becomes "0A" and -1 becomes
        // "FF".
        if (bytes == null) {
            return null;
        } else if (bytes.length == 0) {
            return "";
        }

        StringBuffer ret = new StringBuffer(bytes.length);

        for (int i = 0; i < bytes.length; i++) {
            String tmp = java.lang.Integer.toHexString(0xFF & bytes[i]);

            if (tmp.length() < 2) {
                ret.append(0);
            }
            ret.append(tmp.toUpperCase());
        }
        return ret.toString();
    }

    /**
     * A non-serializable object throws NotSerializableException, which is an IOException, so it is
     * logged and the key is left unchanged. A null obj is stored as serialized null and reads back
     * as null.
     */
    public static synchronized void putObject(String key, Object obj) {
        try {
            SharedPreferences pref = getPreferences();
            if (pref == null) {
                return;
            }
            SharedPreferences.Editor editor = pref.edit();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            editor.putString(key, toHex(bos.toByteArray()));
            editor.commit();
        } catch (IOException e) {
            Logger.info("YSDK.ObjectStorageHelper", e.getLocalizedMessage());
        }
    }
}
