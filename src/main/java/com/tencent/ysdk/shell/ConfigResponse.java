/*
 * Parses the config reply into the raw switches object and a list of YSDKConfig entries. Entries
 * that YSDKConfig.parse rejects are dropped, so the list can be shorter than the array.
 */
package com.tencent.ysdk.shell;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * /conf/get_conf 回包：{"ret":0,"switches":{"ysdk_pay_pop_window":true,...},"ysdk_config":[{"key":"openid",...}]}
 */
public class ConfigResponse extends BaseResponse {
    /**
     * Null when the reply has no switches object; CloudSettings checks for that.
     */
    public JSONObject switches;
    public List<YSDKConfig> configs = new ArrayList<YSDKConfig>();

    @Override
    public void parseBody(JsonObjectWrapper response) {
        super.parseBody(response);
        switches = response.optJSONObject("switches");
        JSONArray array = response.optJSONArray("ysdk_config");
        // A missing ysdk_config array leaves configs empty. A non-object element is passed to
        // parse as null.
        for (int i = 0; array != null && i < array.length(); i++) {
            YSDKConfig config = YSDKConfig.parse(array.optJSONObject(i));
            if (config != null) {
                configs.add(config);
            }
        }
    }
}
