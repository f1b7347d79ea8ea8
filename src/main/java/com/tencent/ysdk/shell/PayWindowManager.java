/*
 * Shows at most one pay-more dialog over a specific pay proxy activity and closes it when that
 * activity is destroyed. showPayDialog and dismissPayDialog post their work to the main thread.
 * The dialog is shown only when a coupon is set, the pay pop-up switch is on, and the activity is
 * of that class and not finishing. The activity's class name is remembered so that
 * onPayActivityDestroyed can match later destroy events.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;

public class PayWindowManager {
    private static volatile PayWindowManager instance;
    public CouponItem couponItem = null;
    private PayMoreDialog payDialog;
    /**
     * Class name of the activity the dialog was last shown on. It is empty until the first show.
     */
    private String payActivityName = "";

    public static PayWindowManager getInstance() {
        if (instance == null) {
            synchronized (PayWindowManager.class) {
                if (instance == null) {
                    instance = new PayWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only hides the dialog. Unlike closePayDialog, it keeps the instance.
     */
    public void dismissPayDialog() {
        ThreadManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (payDialog != null && payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            }
        });
    }

    public void onPayActivityDestroyed(Activity activity) {
        if (activity != null && activity.getClass().getName().equals(payActivityName)) {
            Logger.debug("YSDKPayWindowManager", "onActivityPreDestroyed name:" + payActivityName);
            closePayDialog();
        }
    }

    public void setCouponItem(CouponItem couponItem) {
        this.couponItem = couponItem;
    }

    /**
     * Runs on the caller's thread rather than posting to the main thread. It dismisses, destroys
     * and drops the dialog, so the next show builds a new one.
     */
    public void closePayDialog() {
        if (payDialog != null) {
            payDialog.dismiss();
            payDialog.destroy();
            payDialog = null;
        }
    }

    public void showPayDialog(final Activity activity) {
        ThreadManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showPayDialogOnMain(activity);
            }
        });
    }

    private void showPayDialogOnMain(Activity activity) {
        if (couponItem != null && SwitchManager.getInstance().isPayPopWindowEnabled() && activity != null && !activity.isFinishing()) {
            if ("com.tencent.midas.proxyactivity.APMidasPayProxyActivity".equals(activity.getClass().getName())) {
                try {
                    payActivityName = activity.getClass().getName();
                    // Any existing dialog is closed first, so only one is held at a time.
                    closePayDialog();
                    payDialog = new PayMoreDialog(activity, couponItem);
                    payDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
