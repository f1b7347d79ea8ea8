/*
 * Stores the session type and session id in static fields shared by the whole process; both start
 * empty and each setter replaces its value.
 */
package com.tencent.ysdk.shell;

/**
 * 应用宝免登录带来的会话类型和会话 id
 */
public class LoginSession {
    private static String sessionType = "";
    private static String sessionId = "";

    public static void setSessionType(String type) {
        sessionType = type;
    }

    public static void setSessionId(String id) {
        sessionId = id;
    }
}
