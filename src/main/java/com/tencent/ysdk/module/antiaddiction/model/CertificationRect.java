/*
 * Holds a real-name certification result: either the real-name and adult flags on success, or an
 * error code and message on failure. Which constructor is used decides which half is meaningful.
 */
package com.tencent.ysdk.module.antiaddiction.model;

public class CertificationRect {
    private int mErrorCode;
    private String mMsg = "";
    private int mIsRealName;
    private int mAdultType;

    /**
     * Success form: the error code is 0 and mMsg keeps its empty default.
     */
    public CertificationRect(int isRealName, int adultType) {
        super();
        mErrorCode = 0;
        this.mIsRealName = isRealName;
        this.mAdultType = adultType;
    }

    /**
     * Failure form sets both flags to -1; mMsg is stored as passed, so a null argument replaces
     * the empty default.
     */
    public CertificationRect(int errorCode, String msg) {
        super();
        this.mIsRealName = -1;
        this.mAdultType = -1;
        this.mErrorCode = errorCode;
        this.mMsg = msg;
    }

    public int getAdultType() {
        return mAdultType;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public int isRealName() {
        return mIsRealName;
    }

    @Override
    public String toString() {
        return "CertificationRect{" +
                "mErrorCode=" + mErrorCode +
                ", mMsg='" + mMsg + '\'' +
                ", mIsRealName=" + mIsRealName +
                ", mAdultType=" + mAdultType +
                '}';
    }
}
