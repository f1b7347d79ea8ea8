/*
 * Holds the float menu header's privilege info, read once from a JSON object and immutable
 * afterwards.
 */
package com.tencent.ysdk.shell;

import org.json.JSONObject;

/** The float menu header's privilege info: account binding (1 QQ, 2 WeChat), level, week/month card icons. */
public class HeadInfo {
    private final int bindState;
    private final int level;
    private final int monthlyCardState;
    private final String weekIconUrl;
    private final String monthIconUrl;

    /**
     * Any missing key falls back to 0 for the numbers and "" for the icon addresses. So an empty
     * object gives bind state 0, level 0, card state 0 and two empty URLs, not an exception.
     */
    public HeadInfo(JSONObject json) {
        bindState = json.optInt("bind_state", 0);
        level = json.optInt("level", 0);
        monthlyCardState = json.optInt("monthly_card_state", 0);
        weekIconUrl = json.optString("week_icon_url", "");
        monthIconUrl = json.optString("month_icon_url", "");
    }

    public int getBindState() {
        return bindState;
    }

    public int getLevel() {
        return level;
    }

    public int getMonthlyCardState() {
        return monthlyCardState;
    }

    public String getWeekIconUrl() {
        return weekIconUrl;
    }

    public String getMonthIconUrl() {
        return monthIconUrl;
    }
}
