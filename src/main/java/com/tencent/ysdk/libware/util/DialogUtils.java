/*
 * Shows dialogs from any thread while skipping activities that are gone or finishing.
 * showDialogInUiThread runs the caller's runnable at once when already on the main thread and
 * otherwise posts it to the activity's decor view. showSelf always posts dialog.show() to the
 * owner activity's decor view. Both return true when the work ran or was queued, not when a dialog
 * actually appeared.
 */
package com.tencent.ysdk.libware.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.tencent.ysdk.libware.file.Logger;

public class DialogUtils {
	private static final String TAG = "YSDK.DialogUtils";

	private DialogUtils() {

	}

	public static boolean showDialogInUiThread(final Activity activity,
			Runnable show) {
		if (null == show) {
			return false;
		}

		if (null == activity || activity.isFinishing()) {
			return false;
		}

		try {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				show.run();
				return true;
			}
			// Posting from a worker thread puts the runnable on the view's UI message queue, so it
			// runs later on the main thread.
			activity.getWindow().getDecorView().post(show);
			return true;
		} catch (Exception e) {
			Logger.e(TAG, "showDialogInUiThread fail " + e.getMessage());
		}
		return false;
	}

	public static boolean showSelf(final Dialog dialog) {
		if (dialog == null) {
			return false;
		}
		// The owner activity is null unless the dialog was created with an Activity context or
		// given one through setOwnerActivity.
		Activity act = dialog.getOwnerActivity();
		String info = null;
		// The do/while(false) lets each failure break out to the single log call below instead of
		// repeating it.
		do {
			if (act == null) {
				info = "act is null";
				break;
			} else {
				if (act.isFinishing()) {
					info = "activity is finishing";
					break;
				}
			}
			try {
				act.getWindow().getDecorView().post(new Runnable() {
					@Override
					public void run() {
						try {
							dialog.show();
						} catch (Throwable t) {

						}
					}
				});
				return true;
			} catch (Throwable e) {
				info = "showSelf error " + e.getLocalizedMessage();
			}
		} while (false);
		Logger.e(TAG, info);
		return false;
	}
}
