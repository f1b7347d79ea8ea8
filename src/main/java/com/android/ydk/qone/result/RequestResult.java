/*
 * Holds the outcome of one request, filled by one of two constructors: the failure form takes an
 * error code, HTTP code and message, and the success form takes the body and elapsed time. Fields
 * that the chosen form skips keep their defaults, null or 0.
 */
package com.android.ydk.qone.result;

public class RequestResult {

    public String errorCode;
    public int responseCode = 0;
    public String errorMessage;
    public String body;
    public boolean success;
    /**
     * 请求耗时
     */
    public long costTime = 0;


    public RequestResult(boolean success, String errorCode, int responseCode, String errorMessage) {
        this.success = success;
        this.errorCode = errorCode;
        this.responseCode = responseCode;
        this.errorMessage = errorMessage;

    }

    public RequestResult(boolean success, String body, long costTime) {
        this.success = success;
        this.body = body;
        this.costTime = costTime;
    }
}
