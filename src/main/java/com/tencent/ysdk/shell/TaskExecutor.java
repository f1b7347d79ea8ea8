package com.tencent.ysdk.shell;

import android.app.Dialog;

/** Static short forms of {@link TaskExecutor2}: work in the background, dialogs and UI work on the main thread. */
public class TaskExecutor {
    public static void execute(Runnable task) {
        TaskExecutor2.getInstance().execute(task);
    }

    public static void execute(final Dialog dialog) {
        runOnMain(dialog);
    }

    public static void submit(Dialog dialog) {
        runOnMain(dialog);
    }

    public static void runOnMain(final Dialog dialog) {
        TaskExecutor2.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    public static void runOnUiThread(Runnable task) {
        TaskExecutor2.getInstance().runOnMain(task);
    }
}
