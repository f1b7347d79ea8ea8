/*
 * Adds one method, release, to the BaseCallback2 contract.
 */
package com.tencent.ysdk.shell;

public interface Releasable extends BaseCallback2 {
   void release();
}
