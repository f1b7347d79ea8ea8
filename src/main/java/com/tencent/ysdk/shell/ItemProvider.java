/*
 * Declares one contract: supply a raw, untyped List of items.
 */
package com.tencent.ysdk.shell;

import java.util.List;

public interface ItemProvider {
   List getItems();
}
