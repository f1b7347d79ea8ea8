/*
 * Predicate that decides whether a given string is accepted.
 */
package com.tencent.ysdk.shell;

public interface StringFilter {
  public boolean accept(String s);
}
