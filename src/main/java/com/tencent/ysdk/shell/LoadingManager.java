/*
 * A process-wide singleton that shows one CommonLoadingDialog on the current activity. show checks
 * the activity, records the callback, and posts dialog creation to the UI thread along with a
 * 10-second timeout message. hide dismisses the dialog and removes that message, while the timeout
 * path hides and then calls the callback's onDismiss. A lifecycle callback registered in the
 * constructor dismisses the dialog when its owner activity is destroyed.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.shell.framework.ActivityDestroyCallbacks;
import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * 全局单例管理类，控制loading以显示动画
 *
 */
public class LoadingManager {

    /**
     * volatile so that the double-checked locking in getInstance hands a fully constructed
     * instance to other threads.
     */
    private static volatile LoadingManager instance;

    public static LoadingManager getInstance() {
        if (instance == null) {
            synchronized (LoadingManager.class) {
                if (instance == null) {
                    instance = new LoadingManager();
                }
            }
        }

        return instance;
    }

    /**
     * Written only inside the runnable that show posts, and read from other threads and from the
     * destroy callback.
     */
    private volatile CommonLoadingDialog loadingDialog;
    private LoadingCallback callback;
    // loading超时消息
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the message code that show posts and hide removes takes the timeout path.
            // onDismiss therefore fires when the dialog is still queued for timeout after 10
            // seconds, not after an explicit hide that removed the message.
            if (msg.what == 986124) {
                hide();
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        }
    };

    private LoadingManager() {

        // 宿主Activity销毁时关闭loading
        YSDKCore.getInstance().getApplication().registerActivityLifecycleCallbacks(new ActivityDestroyCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                if (loadingDialog == null) {
                    return;
                }
                Activity ownerActivity = loadingDialog.getOwnerActivity();
                if (ownerActivity == null) {
                    return;
                }

                // Only the dialog's own activity counts; destroying any other activity leaves the
                // dialog showing.
                if (activity == ownerActivity) {
                    try {
                        Logger.debug("YSDK.CommonLoadingManager", "dismiss dialog when owner activity destroy");
                        loadingDialog.dismiss();
                    } catch (Throwable e) {
                        Logger.error("YSDK.CommonLoadingManager", "dismiss fail " + e.getMessage());
                    }
                }
            }
        });
    }


    public void show(LoadingCallback callback) {

        final Activity activity = YSDKCore.getInstance().getActivity();
        if (activity == null) {
            Logger.error("YSDK.CommonLoadingManager", "showLoading but act is null");
            return;
        }

        if (activity.isFinishing()) {
            Logger.error("YSDK.CommonLoadingManager", "showLoading but act is finishing");
            return;
        }

        // Locks on the class, the same lock hide uses. A call made while a dialog is showing
        // returns without replacing the callback.
        synchronized (LoadingManager.class) {
            // 已在显示则直接返回
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }

            this.callback = callback;

            TaskExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checked again because the runnable runs later, and two show calls can
                        // both pass the first check before either dialog exists.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            return;
                        }
                        loadingDialog = new CommonLoadingDialog(activity);
                        loadingDialog.show();
                        Message message = Message.obtain();
                        message.what = 986124;
                        // The timeout is 10000 ms; hide removes this message when it dismisses the
                        // dialog.
                        timeoutHandler.sendMessageDelayed(message, 10000);
                    } catch (Exception e) {
                        Logger.error("YSDK.CommonLoadingManager", "showLoading fail " + e.getMessage());
                    }
                }
            });
        }
    }


    public void hide() {
        synchronized (LoadingManager.class) {
            if (loadingDialog == null) {
                return;
            }
            try {
                // A dialog that is already dismissed, for example by the destroy callback, returns
                // here and leaves any pending timeout message in place.
                if (!loadingDialog.isShowing()) {
                    return;
                }
                loadingDialog.dismiss();
                timeoutHandler.removeMessages(986124);
            } catch (Exception e) {
                Logger.error("YSDK.CommonLoadingManager", "hideLoading fail " + e.getMessage());
            }
        }
    }

    public void reset() {
    }
}
