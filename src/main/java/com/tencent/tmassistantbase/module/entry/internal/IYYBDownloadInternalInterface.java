/*
 * Internal part of the call-YYB module: whether a usable YYB is installed (1: yes).
 */
package com.tencent.tmassistantbase.module.entry.internal;

public interface IYYBDownloadInternalInterface {
    int checkQQDownloaderInstalledV1();
}
