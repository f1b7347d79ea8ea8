package com.tencent.ysdk.shell;

import android.app.Dialog;

/** Static short forms of {@link ThreadManager}: work in the background, dialogs and UI work on the main thread. */
public class TaskExecutor {
    public static void execute(Runnable task) {
        ThreadManager.getInstance().execute(task);
    }

    public static void execute(final Dialog dialog) {
        runOnMain(dialog);
    }

    public static void submit(Dialog dialog) {
        runOnMain(dialog);
    }

    public static void runOnMain(final Dialog dialog) {
        ThreadManager.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    public static void runOnUiThread(Runnable task) {
        ThreadManager.getInstance().runOnMain(task);
    }
}
