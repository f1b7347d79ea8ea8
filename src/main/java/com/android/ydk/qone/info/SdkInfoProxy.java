package com.android.ydk.qone.info;

import android.content.Context;

import com.android.ydk.qone.component.Component;
import com.android.ydk.qone.registry.ComponentRegistry;

/**
 * Proxy for the SDK-level {@link SdkInfo} component.
 */
public class SdkInfoProxy implements SdkInfo {

    /** Singleton instance for proxy. Initialized on demand using double-checked locking. */
    public volatile static SdkInfoProxy instance;

    /** Underlying SDK info last obtained from the component registry. */
    public SdkInfo delegate;

    /**
     * Lazily creates and returns the process-wide instance.
     */
    public static SdkInfoProxy getInstance() {
        if (instance == null) {
            synchronized (SdkInfoProxy.class) {
                if (instance == null) {
                    instance = new SdkInfoProxy();
                }
            }
        }
        return instance;
    }

    /**
     * @return SDK context or {@code null} when not available.
     */
    @Override
    public synchronized Context getContext() {
        SdkInfo sdkInfo = resolve();
        return (sdkInfo == null) ? null : sdkInfo.getContext();
    }

    /**
     * @return SDK version string or empty string when not available.
     */
    @Override
    public String getSdkVersion() {
        SdkInfo sdkInfo = resolve();
        return (sdkInfo == null) ? "" : sdkInfo.getSdkVersion();
    }

    /**
     * Looks up the {@link SdkInfo} in the registry on every call and stores it in {@code delegate}.
     *
     * @return the registered instance or {@code null} if absent or wrong type.
     */
    public final SdkInfo resolve() {
        Component component = ComponentRegistry.Holder.instance.components
                .get("SdkInfo");
        if (!(component instanceof SdkInfo)) {
            return null;
        }

        return delegate = (SdkInfo) component;
    }
}
