/*
 * Queues message items and shows them one at a time as MsgTipsView windows over the current
 * activity, with all queue work on the main-thread handler. addMsg() drops expired items, then
 * after the item's delay moves it into the queue and calls showNext(). showNext() wraps the item's
 * bubble command so that running it also posts another showNext(). dismiss() clears both the queue
 * and the delayed posts still pending.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import com.tencent.ysdk.module.icon.IBubbleCommand;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.LinkedList;

/**
 * Shows the message box's messages as tips (MsgTipsView) over the current activity, one at a time in the order they
 * come: each waits its show_after_sec, one whose end_time (seconds) has passed is dropped, and the next shows when
 * the tip before it is closed.
 */
public class MsgTipsQueue {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<MsgItem> queue = new LinkedList<MsgItem>();
    private MsgTipsView current;

    public void addMsg(final MsgItem item) {
        if (item == null) {
            return;
        }
        Long endTime = item.getEndTime();
        // end_time is in seconds, so it is scaled to milliseconds first; null or non-positive
        // means no expiry. Example: endTime 1000 becomes 1,000,000 ms, long past, so the item is
        // dropped.
        if (endTime != null && endTime > 0 && endTime * 1000L < System.currentTimeMillis()) {
            Logger.debug("YSDK MSGBOX", "message expired: " + item.getMessageId());
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queue.add(item);
                showNext();
            }
        }, Math.max(0L, item.getShowAfterSec()) * 1000L);
    }

    private void showNext() {
        // A tip still attached to a window blocks the next one, which waits in the queue.
        if (current != null && current.getParent() != null) {
            return;
        }
        Activity activity = YSDKCore.getInstance().getActivity();
        // Without a usable activity the item stays queued until a later showNext() call.
        if (activity == null || activity.isFinishing() || queue.isEmpty()) {
            return;
        }
        MsgItem item = queue.poll();
        final IBubbleCommand command = item.getBubbleCommand();
        item.setBubbleCommand(new IBubbleCommand() {
            @Override
            public void execute() {
                if (command != null) {
                    command.execute();
                }
                // Posting lets the current command's call stack finish before the next tip is
                // tried.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNext();
                    }
                });
            }
        });
        MsgTipsView view = new MsgTipsView(activity);
        view.bind(item);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, android.graphics.PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
        current = view;
    }

    /** Closes the tip on screen and drops the messages still waiting. */
    public void dismiss() {
        queue.clear();
        // The null token removes every pending callback, including delayed addMsg() posts not yet
        // queued.
        handler.removeCallbacksAndMessages(null);
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }
}
