/*
 * Plays a show, pause and hide animation for a bubble view once a ResultCallback reports which
 * side the bubble belongs to. onResult turns the side code, the bubble size, the screen size and a
 * fixed margin into start and end coordinates. buildAnimation then chains the moves through the
 * shared layout params and window manager. Only the most recently built set is kept, so cancel
 * acts on that one alone.
 */
package com.tencent.ysdk.shell;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.shell.framework.YSDKCore;

public class AnimationController implements ResultCallback {
   /**
    * Optional; when present it gets the chance to move the side 0 target point before the slide-in
    * end is fixed.
    */
   private BubbleAnchor anchor;
   private android.view.WindowManager.LayoutParams layoutParams;
   private WindowManager windowManager;
   /**
    * Screen size is read once at construction and kept in final fields.
    */
   private final int screenHeight;
   private final int screenWidth;
   /**
    * Gap in pixels between the bubble and the edge, converted from 8 dp.
    */
   private int margin;
   private AnimatorSet animatorSet;
   /**
    * Scratch point reused for each side 0 result and handed to the anchor.
    */
   private Point point = new Point();

   public AnimationController(android.view.WindowManager.LayoutParams layoutParams, WindowManager windowManager, BubbleAnchor anchor) {
      this.layoutParams = layoutParams;
      this.windowManager = windowManager;
      this.anchor = anchor;
      this.margin = DisplayUtils.dp2px(YSDKCore.getInstance().getPluginContext(), 8.0F);
      this.screenWidth = DisplayUtils.getScreenWidth(YSDKCore.getInstance().getAppContext());
      this.screenHeight = DisplayUtils.getScreenHeight(YSDKCore.getInstance().getAppContext());
   }

   // Slides and fades the view in, holds it for two seconds, then slides it back half transparent.
   private AnimatorSet buildAnimation(int from, int to, boolean horizontal, View view) {
      AnimatorSet showSet = new AnimatorSet();
      AnimatorSet hideSet = new AnimatorSet();
      AnimatorSet sequence = new AnimatorSet();
      showSet.playTogether(new Animator[]{AnimatorFactory.createTranslateAnimator(view, this.layoutParams, this.windowManager, horizontal, from, to), AnimatorFactory.createAlphaAnimator(view, 0.0F, 1.0F)});
      showSet.setDuration(300L);
      hideSet.playTogether(new Animator[]{AnimatorFactory.createTranslateAnimator(view, this.layoutParams, this.windowManager, horizontal, to, from), AnimatorFactory.createAlphaAnimator(view, 1.0F, 0.35F)});
      hideSet.setDuration(300L);
      // The whole sequence lasts 300 + 2000 + 300 = 2600 ms. The hide half slides back to from and
      // stops at alpha 0.35, leaving the bubble partly visible.
      sequence.playSequentially(new Animator[]{showSet, AnimatorFactory.createDelayAnimator(2000L), hideSet});
      return sequence;
   }

   @Override
   public void onResult(int side, BubbleDelegate bubble) {
      // Cleared first, so a side code outside 0 to 3 leaves nothing to start, and cancel has
      // nothing to stop. A set that is still running is not cancelled here.
      this.animatorSet = null;
      int start;
      if (side != 0) {
         int end;
         if (side != 1) {
            if (side != 2) {
               if (side == 3) {
                  // Side 3 moves vertically. Take a screen height of 1920, a bubble height of 200
                  // and a margin of 24: start is 1820, end is 1720 and the target is 1696.
                  start = this.screenHeight - bubble.getHeight() / 2;
                  end = start - bubble.getHeight() / 2;
                  this.animatorSet = this.buildAnimation(start, end - this.margin, false, bubble.getView());
               }
            } else {
               // Side 2 uses half the width as its offset but animates on the vertical axis, from
               // -width/2 to the margin.
               start = -bubble.getWidth() / 2;
               end = this.margin;
               this.animatorSet = this.buildAnimation(start, end, false, bubble.getView());
            }
         } else {
            // Side 1 moves horizontally from half off the right edge. With a width of 1080, a
            // bubble of 200 and a margin of 24, it goes from 980 to 980 - 100 - 24 = 856.
            start = this.screenWidth - bubble.getWidth() / 2;
            end = bubble.getWidth() / 2;
            this.animatorSet = this.buildAnimation(start, start - end - this.margin, true, bubble.getView());
         }
      } else {
         start = -bubble.getWidth() / 2;
         this.point.x = start;
         this.point.y = this.layoutParams.y;
         if (this.anchor != null) {
            this.anchor.adjustPosition(bubble.getView(), this.point);
         }

         // Keeps the target from lying left of the screen. A bubble left at x -100 is clamped to
         // 0, so its end becomes 0 + margin.
         if (this.point.x < 0) {
            this.point.x = 0;
         }

         this.animatorSet = this.buildAnimation(start, this.point.x + this.margin, true, bubble.getView());
      }

      if (this.animatorSet != null) {
         this.animatorSet.start();
      }

   }

   @Override
   public void cancel() {
      if (this.animatorSet != null) {
         this.animatorSet.cancel();
      }

   }
}
