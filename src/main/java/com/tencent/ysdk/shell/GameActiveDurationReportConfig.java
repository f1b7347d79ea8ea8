/*
 * Parses the settings for game active-duration reporting from the JSON object passed in. When that
 * is null, it parses the JSON string saved under the preference key
 * game_active_duration_report_conf instead. Missing keys keep their defaults: switch off,
 * timestamps 0, intervals 1 to 5, and step 2. normalize then repairs inconsistent values before
 * the config is returned. parse never returns null.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActiveDurationReportConfig {
  private boolean reportSwitch = false;
  private long reportStartTimestamp = 0;
  private long reportEndTimestamp = 0;
  private int minReportInterval = 1;
  private int maxReportInterval = 5;
  private int reportIntervalStep = 2;

  public static GameActiveDurationReportConfig parse(JSONObject param) {
    GameActiveDurationReportConfig config = new GameActiveDurationReportConfig();
    String logTag = "GameActiveDurationReportConfig";
    if (param != null) {
      config.reportSwitch = param.optInt("report_switch", 0) == 1;
      // optInt reads each timestamp as an int, so only int-range values arrive here before being
      // widened to long.
      config.reportStartTimestamp = param.optInt("report_start_timestamp", 0);
      config.reportEndTimestamp = param.optInt("report_end_timestamp", 0);
      config.minReportInterval = param.optInt("min_report_interval", 1);
      config.maxReportInterval = param.optInt("max_report_interval", 5);
      config.reportIntervalStep = param.optInt("report_interval_step", 2);
    } else {
      String prefValue =
          PreferenceStore.getString("game_active_duration_report_conf", "");
      // An empty or absent preference leaves every default in place. A malformed string throws in
      // the JSONObject constructor before any field is set, so the defaults also stay then.
      if (!TextUtils.isEmpty(prefValue)) {
        try {
          JSONObject prefParam = new JSONObject(prefValue);
          Logger.debug(logTag,
              "local config = " + prefParam);
          config.reportSwitch = prefParam.optInt("report_switch", 0) == 1;
          config.reportStartTimestamp = prefParam.optInt("report_start_timestamp", 0);
          config.reportEndTimestamp = prefParam.optInt("report_end_timestamp", 0);
          config.minReportInterval = prefParam.optInt("min_report_interval", 1);
          config.maxReportInterval = prefParam.optInt("max_report_interval", 5);
          config.reportIntervalStep = prefParam.optInt("report_interval_step", 2);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
    normalize(config);
    Logger.debug(logTag, "config = " + config);
    return config;
  }

  private static void normalize(GameActiveDurationReportConfig config) {
    // A reversed range resets both bounds, e.g. min 6 and max 3 become 1 and 5. Equal bounds are
    // kept.
    if (config.maxReportInterval < config.minReportInterval) {
      config.minReportInterval = 1;
      config.maxReportInterval = 5;
    }

    // A step of 0 is kept; only negative steps fall back to 2.
    if (config.reportIntervalStep < 0) {
      config.reportIntervalStep = 2;
    }

    // An end before the start turns reporting off. For example, start 100 with end 0 disables it,
    // while both at 0 leave the switch as parsed.
    if (config.reportEndTimestamp < config.reportStartTimestamp) {
      config.reportSwitch = false;
    }
  }

  public int getMaxReportInterval() {
    return this.maxReportInterval;
  }

  public int getMinReportInterval() {
    return this.minReportInterval;
  }

  public long getReportEndTimestamp() {
    return this.reportEndTimestamp;
  }

  public int getReportIntervalStep() {
    return this.reportIntervalStep;
  }

  public long getReportStartTimestamp() {
    return this.reportStartTimestamp;
  }

  public boolean isReportSwitch() {
    return this.reportSwitch;
  }

  @Override
  public String toString() {
    return "GameActiveDurationReportConfig{reportSwitch=" + this.reportSwitch + ", reportStartTimestamp=" + this.reportStartTimestamp + ", reportEndTimestamp=" + this.reportEndTimestamp + ", minReportInterval=" + this.minReportInterval + ", maxReportInterval=" + this.maxReportInterval + ", reportIntervalStep=" + this.reportIntervalStep + '}';
  }
}
