/*
 * Lazily created singleton that forwards the immersive icon API to the module registered as
 * immersiveIcon. The module is looked up again on each call until one is found, then cached. While
 * it is missing, getIconVersion returns an empty string and the other calls do nothing.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.immersiveicon.IImmersiveIconApi;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;

public class ImmersiveIconManager implements IImmersiveIconApi {
    /**
     * volatile makes the double-checked locking in getInstance sound, so no thread sees a
     * half-built instance.
     */
    private static volatile ImmersiveIconManager instance;
    protected ImmersiveIconModule immersiveIconModule = null;

    private ImmersiveIconManager() {
    }

    public static ImmersiveIconManager getInstance() {
        if (instance == null) {
            synchronized (ImmersiveIconManager.class) {
                if (instance == null) {
                    instance = new ImmersiveIconManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null if the module manager is absent or the registered module is not an
     * ImmersiveIconModule; a null result is not cached, so later calls retry the lookup.
     */
    private ImmersiveIconModule getIconModule() {
        if (this.immersiveIconModule != null) {
            return immersiveIconModule;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager == null) {
            return null;
        }
        BaseModule baseModule = moduleManager.getModule("immersiveIcon");
        if (baseModule instanceof ImmersiveIconModule) {
            this.immersiveIconModule = (ImmersiveIconModule) baseModule;
            return this.immersiveIconModule;
        }

        return null;
    }

    @Override
    public String getIconVersion() {
        ImmersiveIconModule iconModule = getIconModule();
        if (iconModule != null) {
            return iconModule.getIconVersion();
        }
        return "";
    }

    @Override
    public void performFeature(String feature) {
        ImmersiveIconModule module = getIconModule();
        if (module != null) {
            module.performFeature(feature);
        }
    }

    @Override
    public void performFeature(String feature, HashMap data) {
        ImmersiveIconModule module = getIconModule();
        if (module != null) {
            module.performFeature(feature, data);
        }
    }

    @Override
    public void regOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        ImmersiveIconModule module = getIconModule();
        if (module != null) {
            module.regOnStateChangeListener(onStateChangeListener);
        }
    }
}
