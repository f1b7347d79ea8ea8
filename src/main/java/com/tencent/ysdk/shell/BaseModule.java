package com.tencent.ysdk.shell;

/**
 * A feature module of the SDK, held by {@link ModuleManager} under its name (moduleName, or name in some modules).
 * ModuleManager calls init() once at start-up; the modules name that start hook in several ways, so each default hands
 * on to the next: init -> onInit -> onEnable -> onModuleStart. checkConfig() lets a module check its settings.
 */
public class BaseModule {
    public String moduleName = "";
    public String name = "";

    public BaseModule() {
    }

    public String getModuleName() {
        return moduleName == null || moduleName.isEmpty() ? name : moduleName;
    }

    public void init() {
        onInit();
    }

    public void onInit() {
        onEnable();
    }

    public void onEnable() {
        onModuleStart();
    }

    public void onModuleStart() {
    }

    public boolean checkConfig() {
        return true;
    }

    protected void release() {
    }
}
