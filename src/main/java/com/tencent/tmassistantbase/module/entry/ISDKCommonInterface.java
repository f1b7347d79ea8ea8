/*
 * What every SDK module (self-update, download, call-YYB) offers: releasing it.
 */
package com.tencent.tmassistantbase.module.entry;

public interface ISDKCommonInterface {
    void destroy();
}
