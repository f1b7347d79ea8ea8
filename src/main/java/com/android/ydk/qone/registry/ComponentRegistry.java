package com.android.ydk.qone.registry;

import com.android.ydk.qone.component.Component;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Storage for registered components by name.
 */
public class ComponentRegistry {

    // Registry for named components. Keys are component names; values are instances.
    public static final ConcurrentHashMap<String, Component> components = new ConcurrentHashMap<>();

    // Lazy singleton for component registry. Created on first access.
    public static final class Holder {
        public static final ComponentRegistry instance = new ComponentRegistry();
    }
}
