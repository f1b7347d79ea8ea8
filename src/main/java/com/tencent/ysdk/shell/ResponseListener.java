/*
 * Package-private marker type that adds nothing to BaseListener.
 */
package com.tencent.ysdk.shell;

interface ResponseListener extends BaseListener {
}
