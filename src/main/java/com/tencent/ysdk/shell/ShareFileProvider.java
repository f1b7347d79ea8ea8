package com.tencent.ysdk.shell;

import android.support.v4.content.FileProvider;

/**
 * The FileProvider of "<package>.fileprovider", the authority that QQ Connect is given for shared files (ShareModule,
 * QqSdkHolder). A class of its own: a manifest names a provider class once, and this FileProvider takes one authority
 * (the app's "<package>.fileProvider" is android.support.v4.content.FileProvider itself).
 */
public class ShareFileProvider extends FileProvider {
}
