package com.tencent.ysdk.shell;

import android.graphics.Bitmap;

/** The floating icon's view, as FloatWindowManager drives it (FloatingIconView). */
public interface IconView extends BubbleDelegate {
    void onMove();

    void stopDrag();

    void resetState();

    void setEdge(int edge);

    int getEdge();

    /** Half-hides the icon at its edge, at once or after a short delay. */
    void refresh(boolean delay, IconView view);

    int getTabIndex();

    void cancelClose();

    int getIconWidth();

    int getIconHeight();

    void setIconBitmap(Bitmap bitmap);

    int getResizeFlag();

    void setTipsData(FloatingTipsData data);

    void hide();

    void show();

    void setRedPoint(boolean visible);

    void onShown();

    int getIconType();

    void setLayoutUpdater(ResultCallback updater);

    void setBinder(IconBinder binder);

    void setIconInfo(IconActivityInfo info);

    void onEnter();

    void onLeave();

    int getType();

    void cancelFade();

    EdgeHelper getTouchHandler();

    void clearIconAnimation();

    android.view.View getIconView();

    void dispatchFadeOut();

    void stopAnimations();

    void fadeIn();
}
