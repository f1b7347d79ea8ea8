package com.tencent.ysdk.shell.framework;

/** The same do-nothing lifecycle callbacks as ActivityResumeCallbacks, under the name LoadingManager uses. */
public abstract class ActivityDestroyCallbacks extends ActivityResumeCallbacks {
}
