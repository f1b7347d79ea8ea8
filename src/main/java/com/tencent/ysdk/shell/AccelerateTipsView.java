/*
 * A frame view used as an Overlay that shows an "acceleration on" tip only while SpeedAccHelper
 * reports speed acceleration running. showIn only stores the container. dismiss then attaches the
 * view to that container, reads the state once and registers a resume callback so the state is
 * read again each time an activity resumes. getViewName returns a label only while the view is
 * visible.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ysdk.shell.framework.ActivityResumeCallbacks;
import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * 已开启加速的View
 *
 */
public class AccelerateTipsView extends FrameLayout implements Overlay {

    private ViewGroup container;

    public AccelerateTipsView(Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(YSDKCore.getInstance().getPluginContext());
        layoutInflater.inflate(ResourceIds.getLayoutId("com_tencent_ysdk_icon_menu_item_accelete_tips"), this);
        // Starts hidden until refreshSpeedAccState reads the actual state.
        setVisibility(INVISIBLE);
    }

    private void refreshSpeedAccState() {
        final boolean speedAccRunning = SpeedAccHelper.isSpeedAccRunning(getContext().getApplicationContext());

        Logger.debug("YSDK", "speedAccRunning= " + speedAccRunning);
        setVisibility(speedAccRunning ? VISIBLE : INVISIBLE);
    }

    @Override
    public void dismiss() {
        Logger.debug("YSDK", "init tips view");
        // The view is added only if showIn stored a container beforehand. Each call to dismiss
        // also registers one more resume callback.
        if (container != null) {
            container.addView(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        refreshSpeedAccState();
        // 每次回到前台时刷新状态
        YSDKCore.getInstance().getAppContext().registerActivityLifecycleCallbacks(new ActivityResumeCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                refreshSpeedAccState();
            }
        });
    }

    @Override
    public void showIn(ViewGroup container) {
        this.container = container;
    }

    @Override
    public String getViewName() {
        if (getVisibility() == VISIBLE) {
            return "已开启";
        }

        return "";
    }
}
