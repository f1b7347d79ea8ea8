/*
 * Reads the SDK configuration reply. The common fields are parsed first, and only a zero code goes
 * on to the data object for sdk_conf and dex_info. When dex_info holds a non-empty main, md5 and
 * url, they are handed to DexPatchLoader. Parse errors are logged, and the fields keep their empty
 * defaults or any values already set.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import org.json.JSONObject;

public class SdkConfResponse extends BaseResponse {
    public String sdkConf = "";
    public String dexInfo = "";

    private void parseConfig(JsonObjectWrapper jsonObjectWrapper) {
        try {
            String strTime = jsonObjectWrapper.getString("time");
            // A reply without data is logged in full and leaves both fields unchanged.
            if (!jsonObjectWrapper.has("data")) {
                Logger.warn("AntiAddiction", jsonObjectWrapper.toString());
                return;
            }
            JSONObject dataJson = new JsonObjectWrapper(jsonObjectWrapper.getJSONObject("data"));
            String patchInfo = dataJson.optString("patch_info", "");
            this.sdkConf = dataJson.optString("sdk_conf", "");
            // dex_info is itself JSON text: it is stored raw and then parsed again for its three
            // keys.
            if (dataJson.has("dex_info")) {
                this.dexInfo = dataJson.optString("dex_info", "");
                JSONObject dexInfoJson = new JsonObjectWrapper(this.dexInfo);
                String strMain = dexInfoJson.optString("main", "");
                String strMd5 = dexInfoJson.optString("md5", "");
                String strUrl = dexInfoJson.optString("url", "");
                // All three values must be present, or nothing is loaded.
                if (!TextUtils.isEmpty(strMain) && !TextUtils.isEmpty(strMd5) && !TextUtils.isEmpty(strUrl)) {
                    DexPatchLoader.load(strUrl, strMd5, strMain);
                }
            }
        } catch (Exception e) {
            Logger.error("AntiAddiction", "error=" + e.getMessage());
        }
    }

    @Override
    public void onResponse(JsonObjectWrapper jsonObjectWrapper) {
        // Sets code from the common fields; the branch below depends on it.
        super.parseCommon(jsonObjectWrapper);
        if (this.code == 0) {
            parseConfig(jsonObjectWrapper);
        } else {
            Logger.warn("AntiAddiction", jsonObjectWrapper.toString());
        }
    }
}
