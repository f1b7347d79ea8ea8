/*
 * Builds log lines. When tracing is on, it locates the calling frame on the current stack and
 * prefixes the message with that frame's file, line and method. It then formats the message and
 * hands the result to the installed listener. The enabled and traceEnabled flags are read under
 * the Logger class lock.
 */
package com.android.ydk.qone.log;

import android.util.Log;

import com.android.ydk.qone.core.LogListenerImpl;

import java.util.Locale;

public class Logger {
    public static LogListener listener;
    public static boolean enabled;
    public static boolean traceEnabled = true;

    /**
     * Scans from index 5 for the first frame of targetClass and returns the index just past it,
     * which is the frame that called into that class. It returns -1 when no frame matches.
     */
    public static int findCallerIndex(StackTraceElement[] stackTraceElements, Class targetClass) {
        for(int i = 5; i < stackTraceElements.length; ++i) {
            String className = stackTraceElements[i].getClassName();
            // For Log, a frame is passed over while the next frame is also Log, so a run of Log
            // frames yields the frame after the last one. For example, Log frames at 6 and 7 give
            // 8.
            if (!targetClass.equals(Log.class) || i >= stackTraceElements.length - 1 || !stackTraceElements[i + 1].getClassName().equals(Log.class.getName())) {
                if (className.equals(targetClass.getName())) {
                    return i + 1;
                }
            }
        }

        return -1;
    }

    public static String buildMessage(String msg, Object... args) {
        boolean enableTrace;
        synchronized(Logger.class) {
            enableTrace = traceEnabled;
        }

        String logMessage;
        if (enableTrace) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            int callerIndex = findCallerIndex(stackTraceElements, Logger.class);
            if (callerIndex == -1) {
                // The Log search runs only when no Logger frame was found.
                callerIndex = findCallerIndex(stackTraceElements, Log.class);
            }

            StackTraceElement element = null;
            if (callerIndex != -1) {
                element = stackTraceElements[callerIndex];
            }

            if (element != null) {
                String fileName = element.getFileName();
                if (fileName == null) {
                    fileName = "";
                }

                String methodName = element.getMethodName();
                if (methodName.contains("$")) {
                    methodName = methodName.substring(methodName.indexOf("$") + 1, methodName.lastIndexOf("$") - 2);
                }

                // The prefix looks like "(Foo.java:42)run " with a trailing space. A missing file
                // name gives "(:42)run ".
                logMessage = "(" + fileName + ":" + element.getLineNumber() + ")" + methodName + " ";
            } else {
                logMessage = "";
            }
        } else {
            logMessage = "";
        }

        // A null msg becomes the prefix plus "msg is null". String.format runs only when args are
        // given, so a message without args is used verbatim. Locale.US keeps number formatting the
        // same on every device locale.
        if (msg == null) {
            msg = logMessage + "msg is null";
        } else if (args != null && args.length != 0) {
            msg = logMessage + String.format(Locale.US, msg, args);
        } else {
            msg = logMessage + msg;
        }

        // The listener is copied to a local before the null check, so a concurrent reset cannot
        // null it between the check and the call.
        LogListener localListener = listener;
        if (localListener != null) {
            ((LogListenerImpl)localListener).target.onLog(msg);
        }

        return msg;
    }

    public static boolean isEnabled() {
        boolean visible;
        synchronized(Logger.class) {
            visible = enabled;
        }

        return visible;
    }
}
