package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.tencent.ysdk.shell.framework.YSDKCore;

public class IconViewUtils {

    private static int getEdgeZone(int screenOrientation, int curLeft, int curTop, int mScreenX, int mScreenY) {
        if(screenOrientation == 1) {
            int halfWidth = mScreenX / 2;
            return curTop >= halfWidth?(curTop > mScreenY-halfWidth?3:(curLeft > halfWidth?1:0)):2;
        } else if(screenOrientation == 2) {
            int halfHeight = mScreenY / 2;
            return curLeft < halfHeight?0:(curLeft > mScreenX - halfHeight?1:(curTop >= halfHeight ?3:2));
        } else {
            return 0;
        }
    }

    public static int getIconPosition(View iconView, int curLeft, int curTop, Rect screenRect){
        int mScreenX = DisplayUtils.getScreenWidth((Context) YSDKCore.getInstance().getActivity());
        int mScreenY = DisplayUtils.getScreenHeight((Context) YSDKCore.getInstance().getActivity());
        int orientation = DeviceInfo.getScreenOrientation(YSDKCore.getInstance().getActivity());

        if(screenRect == null) {
            Logger2.info("YSDK.IconViewUtils", "screenRect is null");
            if(curLeft == 0) {
                return 0;
            } else if(curLeft == mScreenX - iconView.getMeasuredWidth()) {
                return 1;
            } else if(curTop <= 0) {
                return 2;
            } else if(curTop == mScreenY - iconView.getMeasuredHeight()) {
                return 3;
            } else {
                return getEdgeZone(orientation, curLeft, curTop, mScreenX, mScreenY);
            }
        } else {
            int right = Math.abs(mScreenX - curLeft - iconView.getMeasuredWidth());
            int bottom = Math.abs(mScreenY - curTop - iconView.getMeasuredHeight());
            if(curLeft <= curTop && curLeft <= bottom || right <= curTop && right <= bottom) {
                return curLeft <= mScreenX / 2?0:1;
            } else{
                return  curTop <= mScreenY / 2? 2 : 3 ;
            }

        }
    }
}
