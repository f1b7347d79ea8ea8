/*
 * Reads the guid and plugin version from the "yyb_extra" object of a JSON reply. A null json, a
 * missing yyb_extra or an exception all yield the shared EMPTY instance, so callers always get a
 * non-null object.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

public class YybInfo {
    /**
     * Shared instance returned for every missing case, so two missing results are the same object.
     */
    public static final YybInfo EMPTY = new YybInfo();
    private String guid = "";
    private int yybPluginVersion;

    public static YybInfo parse(JSONObject json) {
        return json == null ? EMPTY : parseExtra(json);
    }

    private static YybInfo parseExtra(JSONObject json) {
        try {
            YybInfo info = new YybInfo();
            JSONObject extra = json.optJSONObject("yyb_extra");
            if (extra == null) {
                return EMPTY;
            } else {
                // optString gives an empty string for a missing guid, and optInt gives 0 for a
                // missing version.
                info.guid = extra.optString("guid");
                extra.optString("deviceId");
                info.yybPluginVersion = extra.optInt("yybPluginVersion");
                return info;
            }
        } catch (Exception e) {
            Logger.error("YSDK", e.getMessage());
            return EMPTY;
        }
    }

    public String getGuid() {
        return this.guid;
    }

    @Override
    public String toString() {
        return "YybInfo{guid='" + this.guid + '\'' + ", yybPluginVersion=" + this.yybPluginVersion + '}';
    }
}
