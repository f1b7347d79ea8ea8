/*
 * Classifies a floating icon's position into a screen edge: 0 left, 1 right, 2 top, 3 bottom.
 * Screen size and orientation come from the core activity.
 */
package com.tencent.ysdk.shell;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;

import com.tencent.ysdk.shell.framework.YSDKCore;

public class IconViewUtils {

    /**
     * Portrait, 1080x1920: halfWidth 540, so top 300 gives 2, top 1500 (past 1380) gives 3,
     * otherwise left 700 gives 1 and left 400 gives 0. Landscape uses half the height as the band
     * on the left and right sides.
     */
    private static int getEdgeZone(int screenOrientation, int curLeft, int curTop, int screenWidth, int screenHeight) {
        if(screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            int halfWidth = screenWidth / 2;
            return curTop >= halfWidth?(curTop > screenHeight-halfWidth?3:(curLeft > halfWidth?1:0)):2;
        } else if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            int halfHeight = screenHeight / 2;
            return curLeft < halfHeight?0:(curLeft > screenWidth - halfHeight?1:(curTop >= halfHeight ?3:2));
        } else {
            return 0;
        }
    }

    public static int getIconPosition(View iconView, int curLeft, int curTop, Rect screenRect){
        int screenWidth = DisplayUtils.getScreenWidth(YSDKCore.getInstance().getActivity());
        int screenHeight = DisplayUtils.getScreenHeight(YSDKCore.getInstance().getActivity());
        int orientation = DeviceInfo.getScreenOrientation(YSDKCore.getInstance().getActivity());

        // Without a rect, exact contact with an edge decides first; only an icon not touching any
        // edge falls through to the zone rules.
        if(screenRect == null) {
            Logger.info("YSDK.IconViewUtils", "screenRect is null");
            if(curLeft == 0) {
                return 0;
            } else if(curLeft == screenWidth - iconView.getMeasuredWidth()) {
                return 1;
            } else if(curTop <= 0) {
                return 2;
            } else if(curTop == screenHeight - iconView.getMeasuredHeight()) {
                return 3;
            } else {
                return getEdgeZone(orientation, curLeft, curTop, screenWidth, screenHeight);
            }
        } else {
            // Distances to all four edges are compared; e.g. 1080x1920 screen, 100px icon at left
            // 900, top 1000: right 80 is smallest, so it snaps sideways and returns 1 since 900
            // exceeds 540.
            int right = Math.abs(screenWidth - curLeft - iconView.getMeasuredWidth());
            int bottom = Math.abs(screenHeight - curTop - iconView.getMeasuredHeight());
            if(curLeft <= curTop && curLeft <= bottom || right <= curTop && right <= bottom) {
                return curLeft <= screenWidth / 2?0:1;
            } else{
                return  curTop <= screenHeight / 2? 2 : 3 ;
            }

        }
    }
}
