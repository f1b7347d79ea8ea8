/*
 * Decodes its message into a DebugInfo. When executed, it opens a DebugInfoDialog for that
 * config on the UI thread if FeatureSwitch matches the config's target.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKCore;

public class ClickActionCommand extends BaseTask {
    private DebugInfo config;

    public ClickActionCommand(String msg) {
        super(msg);
        config = DebugInfo.parse(StringCodec.decode(msg));
    }

    @Override
    public void execute() {
        // Nothing happens for a null config, an empty target or a target that
        // FeatureSwitch.matchesAny rejects, nor when no activity is current.
        if (config == null || TextUtils.isEmpty(config.getTarget()) || !FeatureSwitch.getInstance().matchesAny(config.getTarget())) {
            return;
        }
        final Activity activity = YSDKCore.getInstance().getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DebugInfoDialog dialog = new DebugInfoDialog(activity, config);
                    TaskExecutor.submit(dialog);
                }
            });
        }
    }
}
