/*
 * Copies a Bundle into a serializable map by reading every key with getString, so non-string
 * values map to null. A null Bundle yields an empty map.
 */
package com.tencent.ysdk.shell;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

public class BundleParams implements Serializable
{
    public final HashMap params = new HashMap();
    
    public BundleParams(Bundle resData)
    {
        if (resData != null)
        {
            for (String key : resData.keySet())
            {
                params.put(key, resData.getString(key));
            }
        }
    }
}
