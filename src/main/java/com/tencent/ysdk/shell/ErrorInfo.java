/*
 * Maps a verification error code to a user prompt: 0 gives no message, -1 and -2 each get their
 * own text, and any other code gets a generic failure text.
 */
package com.tencent.ysdk.shell;

/**
 * 错误码对应的用户提示
 */
public class ErrorInfo {
    private final String message;

    private ErrorInfo(String message) {
        this.message = message;
    }

    public static ErrorInfo fromCode(int errorCode) {
        switch (errorCode) {
            case 0:
                return new ErrorInfo(null);
            case -1:
                return new ErrorInfo("网络异常，请检查网络后重试");
            case -2:
                return new ErrorInfo("验证已取消");
            default:
                return new ErrorInfo("验证失败，请稍后重试");
        }
    }

    public boolean hasMessage() {
        return message != null;
    }

    public String getMessage(int errorCode) {
        // Appends the code in brackets, e.g. code 7 gives the generic failure text followed by
        // "(7)".
        return message + "(" + errorCode + ")";
    }
}
