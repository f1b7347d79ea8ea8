/*
 * Declares no methods, so any class can implement it without adding code.
 */
package com.android.ydk.qone.log;

public interface LogListener {
}
