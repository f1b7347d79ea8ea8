/*
 * Groups named config entries and their defaults into boolean, integer and string sets, declared
 * as constants inside annotation types, with two static helpers to read them. readFlag looks up
 * the raw string in the shared SettingsStore map, passes it with the flag's default through the
 * flag's own read, and turns the result into a boolean. isEnabled tests bits of an integer mask
 * against the FLAGS constants.
 */
package com.android.ydk.qone.config;

import com.android.ydk.qone.option.BoolConfig;
import com.android.ydk.qone.option.IntConfig;
import com.android.ydk.qone.option.StringConfig;
import com.android.ydk.qone.store.SettingsStore;
import com.android.ydk.qone.table.NameTable;

/**
 * Centralized feature flag registry with boolean, numeric and string settings.
 */
public class FeatureFlags {

    public static final FeatureFlags instance = new FeatureFlags();

    /**
     * Fields of an annotation type are implicitly public static final, so each entry is a constant
     * created once, when this type is initialized.
     */
    public @interface BoolConfigs {

        BoolConfig flag2 = new BoolConfig("2", true);
        BoolConfig flag3 = new BoolConfig("3", true);
        BoolConfig flag4 = new BoolConfig("4", true);
        BoolConfig flag5 = new BoolConfig("5", true);
        BoolConfig flag6 = new BoolConfig("6", true);
        BoolConfig flag7 = new BoolConfig("7", false);
        BoolConfig flag8 = new BoolConfig("8", true);
        BoolConfig flag9 = new BoolConfig("9", true);
        BoolConfig flag15 = new BoolConfig("15", true);
        BoolConfig flag25 = new BoolConfig("25", true);
        /**
         * These four take their keys from NameTable by index instead of a literal.
         */
        BoolConfig flagTable6 = new BoolConfig(NameTable.get(6), true);
        BoolConfig flagTable7 = new BoolConfig(NameTable.get(7), true);
        BoolConfig flagTable8 = new BoolConfig(NameTable.get(8), true);
        BoolConfig flagTable9 = new BoolConfig(NameTable.get(9), true);
        BoolConfig processInfoFlag = new BoolConfig("processInfo", true);
        BoolConfig flag10 = new BoolConfig("10", true);
        BoolConfig flag26 = new BoolConfig("26", false);
        BoolConfig flag21 = new BoolConfig("21", true);
        BoolConfig flag22 = new BoolConfig("22", true);
        BoolConfig flag18 = new BoolConfig("18", false);
        BoolConfig flag20 = new BoolConfig("20", true);
        BoolConfig flag27 = new BoolConfig("27", false);
        BoolConfig sessionTaskEnabled = new BoolConfig("sessionTask", true);
        BoolConfig uinEnabled = new BoolConfig("uin", true);
    }

    /**
     * Reads a boolean flag for the given key: "1" means true, a missing or empty value
     * falls back to the flag's default.
     */
    public static Boolean readFlag(BoolConfig flag, String settingsKey){
        // Null when the key was never stored in the map.
        String raw = SettingsStore.get(settingsKey);
        String value = flag.read(raw, flag.defaultValue);
        // Only the exact string "1" gives true, so "0", "true" or " 1" give false, while null or
        // "" give defaultFlag.
        return (value == null || value.isEmpty() ? flag.defaultFlag : "1".equals(value));
    }

    public @interface IntConfigs {

        IntConfig config11 = new IntConfig("11", 10);
        IntConfig config14 = new IntConfig("14", 0);
        IntConfig config17 = new IntConfig("17", 0);
        IntConfig config16 = new IntConfig("16", 4);
        IntConfig config19 = new IntConfig("19", 24);
        IntConfig config23 = new IntConfig("23", 30);
        IntConfig config24 = new IntConfig("24", 0);
        IntConfig minHourConfig = new IntConfig("minHr", 30);
        IntConfig config28 = new IntConfig("28", 0);
        IntConfig sessionTaskDelay = new IntConfig("sessionTaskDelay", 60);
    }

    /** Bits of ConfigData.featureMask. */
    public @interface FLAGS {
        /**
         * These are distinct powers of two, so they can be combined in one mask.
         */
        int oaid = 1;
        int uniqueId = 2;
    }

    /**
     * With featureMask 3, both oaid (1) and uniqueId (2) test true. With mask 2, isEnabled(oaid,
     * 2) computes 2 & 1 = 0 and returns false. A flag of 0 is never enabled.
     */
    public static boolean isEnabled(int flag, int featureMask) {
        return (featureMask & flag) != 0;
    }


    public @interface StringConfigs {

        StringConfig stringConfig1 = new StringConfig("1", "");
        StringConfig stringConfig12 = new StringConfig("12", "");
        StringConfig quietHoursConfig = new StringConfig("13","23:50-00:10-60");
    }
}
