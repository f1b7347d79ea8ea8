package com.tencent.ysdk.shell;

/** The shell's key-value store under the name some files use: the same store as {@link SpStore}. */
public class PreferenceStore extends SpStore {
}
