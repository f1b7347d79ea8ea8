/*
 * String filter whose accept rejects every value, null included.
 */
package com.tencent.ysdk.shell;

class AlwaysFalseFilter implements StringFilter {

  @Override
  public boolean accept(String value) {
    return false;
  }
}
