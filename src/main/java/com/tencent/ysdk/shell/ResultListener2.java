package com.tencent.ysdk.shell;

public interface ResultListener2 {
   void onEvent(int event);

   boolean onEventWithArgs(int event, int arg1, int arg2, int arg3);
}
