/*
 * Mutable key-value holder whose entries CloneStatsSender copies into its report.
 */
package com.android.ydk.qone.ah;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计上报参数
 */
public class StatsParams {
    public final Map<String, String> params = new HashMap<String, String>();
}
