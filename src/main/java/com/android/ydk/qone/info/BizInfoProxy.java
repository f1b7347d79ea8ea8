package com.android.ydk.qone.info;

import com.android.ydk.qone.component.Component;
import com.android.ydk.qone.registry.ComponentRegistry;

/**
 * Proxy for {@link BizInfo} implementations keyed by name.
 */
public class BizInfoProxy implements BizInfo {

    /** Concrete biz info delegate provided through {@link ComponentRegistry}. */
    public BizInfo delegate;
    public final String bizName;

    /**
     * @param bizName name suffix used to look up the backing {@link BizInfo} implementation.
     */
    public BizInfoProxy(String bizName) {
        this.bizName = bizName;
    }

    /**
     * @return application id or empty string when the delegate is unavailable.
     */
    @Override
    public String getAppId() {
        return (resolve() == null) ? "" : resolve().getAppId();
    }

    /**
     * @return application key or empty string when the delegate is unavailable.
     */
    @Override
    public String getAppKey() {
        return (resolve() == null) ? "" : resolve().getAppKey();
    }

    /**
     * @return secret or empty string when no delegate is registered.
     */
    @Override
    public String getSecret() {
        return (resolve() == null) ? "" : resolve().getSecret();
    }

    /**
     * @return authentication token or empty string when delegate is absent.
     */
    @Override
    public String getToken() {
        return (resolve() == null) ? "" : resolve().getToken();
    }

    /**
     * @return channel identifier or empty string if unavailable.
     */
    @Override
    public String getChannel() {
        return (resolve() == null) ? "" : resolve().getChannel();
    }

    /**
     * Triggers a refresh on the underlying {@link BizInfo} if present.
     */
    @Override
    public void refresh() {
        if (resolve() == null) {
            return;
        }
        resolve().refresh();
    }

    /**
     * Lazily resolves and caches the biz-specific {@link BizInfo} registered in
     * {@link ComponentRegistry}.
     *
     * @return delegate implementation; {@code null} if the component cannot be found or is of an
     *         unexpected type.
     */
    public final BizInfo resolve() {
        if (delegate != null) {
            return delegate;
        }
        Component component = ComponentRegistry.Holder.instance.components
                .get("BizInfo" + this.bizName);
        if (!(component instanceof BizInfo)) {
            return null;
        }

        return delegate = (BizInfo) component;
    }
}
