/*
 * Receives int events, either alone or with three int arguments.
 */
package com.tencent.ysdk.shell;

public interface IntEventListener {
   void onEvent(int event);

   boolean onEventWithArgs(int event, int arg1, int arg2, int arg3);
}
