/*
 * Builds animators for a view shown in its own window: one that moves the window's x or y through
 * WindowManager, one for view alpha, and a timed no-op used to space other animations.
 */
package com.tencent.ysdk.shell;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.WindowManager;

/** Animators of the icon window: window position, alpha and a pause. */
public class AnimatorFactory {
    public static Animator createTranslateAnimator(final View view, final WindowManager.LayoutParams params,
            final WindowManager windowManager, final boolean horizontal, float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Unboxes the Float and truncates toward zero, so 100.7 lands on 100.
                int value = (int) (float) (Float) animation.getAnimatedValue();
                if (horizontal) {
                    params.x = value;
                } else {
                    params.y = value;
                }
                // updateViewLayout fails for a view not attached to the WindowManager, so a
                // detached view only has its params changed.
                if (view.getParent() != null) {
                    windowManager.updateViewLayout(view, params);
                }
            }
        });
        return animator;
    }

    public static Animator createAlphaAnimator(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
    }

    public static Animator createDelayAnimator(long delayMs) {
        // Animates 0 to 1 with no listener or target, so it only takes up delayMs of time.
        ValueAnimator animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(delayMs);
        return animator;
    }
}
