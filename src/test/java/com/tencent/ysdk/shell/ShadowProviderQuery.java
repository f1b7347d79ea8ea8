/*
 * Makes queryContentProviders return the providers declared in the app's own package info, read
 * with GET_PROVIDERS, instead of Robolectric's null. It ignores processName, uid and flags. It
 * returns an empty list when the package info cannot be read or lists no providers. A test class
 * opts in through @Config(shadows = ShadowProviderQuery.class).
 */
package com.tencent.ysdk.shell;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Robolectric answers queryContentProviders with null; a device lists the app's providers (ShareModule asks). */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowProviderQuery extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        // The result is never null, so callers can iterate it without a null check.
        List<ProviderInfo> out = new ArrayList<ProviderInfo>();
        try {
            // Only the running application's package is read, whatever process or uid the caller
            // asked about.
            PackageInfo info = getPackageInfo(org.robolectric.RuntimeEnvironment.getApplication().getPackageName(),
                    PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                out.addAll(Arrays.asList(info.providers));
            }
        } catch (Exception e) {
            // no package info: no providers
        }
        return out;
    }
}
