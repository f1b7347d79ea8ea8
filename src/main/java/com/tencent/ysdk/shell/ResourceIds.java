/*
 * Looks up Android resource ids by name for the types id, string, drawable, attr, layout, dimen
 * and color. Each single-argument method takes the resources and package name from the core
 * context. Each overload only fixes the type string, then calls resolveResourceId, which wraps
 * Resources.getIdentifier.
 */
package com.tencent.ysdk.shell;

import android.content.res.Resources;

import com.tencent.ysdk.shell.framework.YSDKCore;

public class ResourceIds {
    /**
     * The core instance must already hold a context, because both the resources and the package
     * name come from it.
     */
    public static int getIdId(String name) {
        return getIdId(YSDKCore.getInstance().getContext().getResources(),
                name,
                YSDKCore.getInstance().getContext().getPackageName());
    }

    public static int getStringId(String name) {
        return getStringId(YSDKCore.getInstance().getContext().getResources(),
                name,
                YSDKCore.getInstance().getContext().getPackageName());
    }

    public static int getDrawableId(String name) {
        return getDrawableId(YSDKCore.getInstance().getContext().getResources(),
                name,
                YSDKCore.getInstance().getContext().getPackageName());
    }

    public static int getAttrId(String name) {
        return getAttrId(YSDKCore.getInstance().getContext().getResources(),
                name,
                YSDKCore.getInstance().getContext().getPackageName());
    }

    public static int getLayoutId(String name) {
        return getLayoutId(YSDKCore.getInstance().getContext().getResources(),
                name,
                YSDKCore.getInstance().getContext().getPackageName());
    }

    public static int getDimenId(String name) {
        return getDimenId(YSDKCore.getInstance().getContext().getResources(),
                name,
                YSDKCore.getInstance().getContext().getPackageName());
    }

    public static int getColorId(String name) {
        return getColorId(YSDKCore.getInstance().getContext().getResources(),
                name,
                YSDKCore.getInstance().getContext().getPackageName());
    }

    /**
     * Returns -1, logging why, when type or name is null or getIdentifier throws. getIdentifier
     * itself returns 0 for a name it cannot find, so a caller may see either 0 or -1 for a missing
     * resource.
     */
    private static int resolveResourceId(Resources resources,
                                         String type,
                                         String name,
                                         String packageName) {
        String message;
        if (type != null && name != null) {
            try {
                return resources.getIdentifier(name, type, packageName);
            } catch (Exception e) {
                e.printStackTrace();
                message = "getIdentifier exception";
            }
        } else {
            message = "type || name null";
        }

        Logger.debug(message);
        return -1;
    }

    public static int getIdId(Resources resources, String name, String packageName) {
        return resolveResourceId(resources, "id", name, packageName);
    }

    public static int getStringId(Resources resources, String name, String packageName) {
        return resolveResourceId(resources, "string", name, packageName);
    }

    public static int getDrawableId(Resources resources, String name, String packageName) {
        return resolveResourceId(resources, "drawable", name, packageName);
    }

    public static int getAttrId(Resources resources, String name, String packageName) {
        return resolveResourceId(resources, "attr", name, packageName);
    }

    public static int getLayoutId(Resources resources, String name, String packageName) {
        return resolveResourceId(resources, "layout", name, packageName);
    }

    public static int getDimenId(Resources resources, String name, String packageName) {
        return resolveResourceId(resources, "dimen", name, packageName);
    }

    public static int getColorId(Resources resources, String name, String packageName) {
        return resolveResourceId(resources, "color", name, packageName);
    }
}
