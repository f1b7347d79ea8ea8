/*
 * Turns touches on the icon window into clicks and drags reported to its Listener, and clamps icon
 * positions into the current activity's window. setLayoutParams must come first, because onTouch
 * returns false until params exist and reads the window's start x/y from them on each press. On
 * release after a drag, it asks IconViewUtils for an edge and snaps the point flush to it. On the
 * left or right edge, the point is inset by the notch height when notch support is on.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * Touch handling of the icon window: a tap is a click, a move drags the window, and the release snaps it to the
 * nearest screen edge (0 left, 1 right, 2 top, 3 bottom), clear of the notch when notch support is on.
 */
public class EdgeHelper implements BubbleAnchor {

    public interface Listener {
        void onDragStart();

        void onDragMove(int x, int y);

        void onDragEnd(int x, int y, int edge);

        void onCancel();

        void onClick(View v);
    }

    private final Listener listener;
    /**
     * Movement whose |dx| + |dy| stays at or below this value is still a click.
     */
    private final int touchSlop;
    private boolean notchSupported;
    private WindowManager.LayoutParams layoutParams;
    private float downX;
    private float downY;
    private int startX;
    private int startY;
    private boolean dragging;

    public EdgeHelper(Context context, Listener listener) {
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNotchSupported(boolean notchSupported) {
        this.notchSupported = notchSupported;
    }

    public void setLayoutParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    /** The screen area the icon may stand in. */
    public Rect getScreenArea() {
        Activity activity = YSDKCore.getInstance().getActivity();
        return new Rect(0, 0, DisplayUtils.getWindowWidth(activity), DisplayUtils.getWindowHeight(activity));
    }

    private int notchSize() {
        Activity activity = YSDKCore.getInstance().getActivity();
        return notchSupported && activity != null ? DisplayUtils.getNotchHeight(activity) : 0;
    }

    @Override
    public void adjustPosition(View view, Point position) {
        Rect screen = getScreenArea();
        int notch = notchSize();
        // A positive layout width is preferred over the measured one, because MATCH_PARENT and
        // WRAP_CONTENT are negative constants.
        int w = view.getLayoutParams() != null && view.getLayoutParams().width > 0 ? view.getLayoutParams().width
                : view.getMeasuredWidth();
        int h = view.getLayoutParams() != null && view.getLayoutParams().height > 0 ? view.getLayoutParams().height
                : view.getMeasuredHeight();
        // With a 1080 px window, a 100 px icon and an 80 px notch, x is clamped to [80, 900] and y
        // to [0, bottom - h]. If the icon is wider than the room, Math.max wins and x becomes the
        // notch.
        position.x = Math.max(notch, Math.min(position.x, screen.right - w - notch));
        position.y = Math.max(0, Math.min(position.y, screen.bottom - h));
    }

    /** How far the menu must stand off the left (landscape) or top (portrait) edge for the notch. */
    public void getMenuOffset(View view, Point offset) {
        int notch = notchSize();
        Activity activity = YSDKCore.getInstance().getActivity();
        // Only one component is written and the other is left as passed, so callers should start
        // from a zeroed point. Portrait assumes the notch is at the top.
        if (activity != null && DeviceInfo.getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
            offset.y = notch;
        } else {
            offset.x = notch;
        }
    }

    public boolean onTouch(View v, MotionEvent e) {
        if (layoutParams == null) {
            return false;
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the deltas correct while the window itself moves
                // under the finger.
                downX = e.getRawX();
                downY = e.getRawY();
                startX = layoutParams.x;
                startY = layoutParams.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                int dx = (int) (e.getRawX() - downX);
                int dy = (int) (e.getRawY() - downY);
                // With a slop of 24, dx 15 and dy 10 give 25 > 24, so the drag starts. onDragStart
                // fires only once per gesture.
                if (!dragging && Math.abs(dx) + Math.abs(dy) > touchSlop) {
                    dragging = true;
                    listener.onDragStart();
                }
                if (dragging) {
                    listener.onDragMove(startX + dx, startY + dy);
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!dragging) {
                    listener.onClick(v);
                    break;
                }
                // Clearing the flag here means the next press begins as a possible click.
                dragging = false;
                int x = startX + (int) (e.getRawX() - downX);
                int y = startY + (int) (e.getRawY() - downY);
                Rect screen = getScreenArea();
                int edge = IconViewUtils.getIconPosition(v, x, y, screen);
                Point p = new Point(x, y);
                // Takes the larger of the drawn and layout sizes, covering a view not yet laid out
                // or a negative WRAP_CONTENT param.
                int w = Math.max(v.getWidth(), layoutParams.width);
                int h = Math.max(v.getHeight(), layoutParams.height);
                switch (edge) {
                    case 1:
                        p.x = screen.right - w;
                        break;
                    case 2:
                        p.y = 0;
                        break;
                    case 3:
                        p.y = screen.bottom - h;
                        break;
                    default:
                        p.x = 0;
                        break;
                }
                // On a 1080x2000 window with a 100x100 icon and no notch, a right release at y
                // 1950 gives x = 980 and y = min(1950, 1900) = 1900. Top and bottom only clamp x,
                // with no notch inset.
                if (edge == 0 || edge == 1) {
                    p.x = edge == 0 ? notchSize() : screen.right - w - notchSize();
                    p.y = Math.max(0, Math.min(p.y, screen.bottom - h));
                } else {
                    p.x = Math.max(0, Math.min(p.x, screen.right - w));
                }
                listener.onDragEnd(p.x, p.y, edge);
                break;
            }
            // A cancelled gesture gets no snap, and onCancel decides what to do with the window.
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                listener.onCancel();
                break;
            default:
                break;
        }
        // Once params are set, every action is consumed, including ones not handled above.
        return true;
    }
}
