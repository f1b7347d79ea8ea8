package com.android.ydk.qone.component;

/**
 * marker of SDK componentized, all components need implement it.
 */
public interface Component {

}
