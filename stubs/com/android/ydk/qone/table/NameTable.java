/*
 * Stand-in for the device-id library's hidden name table (its names stay hidden): answers a name made
 * from the index, decodes nothing.
 */
package com.android.ydk.qone.table;

public class NameTable {

    public static String get(int index) {
        return "table" + index;
    }
}
