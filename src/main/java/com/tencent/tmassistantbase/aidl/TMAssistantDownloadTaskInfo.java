/*
 * Snapshot of one download task as the download service reports it: url, save path, state,
 * received and total length and content type. Parcelable so it can cross the service binder.
 */
package com.tencent.tmassistantbase.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class TMAssistantDownloadTaskInfo implements Parcelable {
    /**
     * State codes 1 to 6 kept in mState. They are plain ints, so any other value from the service
     * is kept unchanged.
     */
    public static final int DownloadSDKTaskState_WAITING = 1;
    public static final int DownloadSDKTaskState_DOWNLOADING = 2;
    public static final int DownloadSDKTaskState_PAUSED = 3;
    public static final int DownloadSDKTaskState_SUCCEED = 4;
    public static final int DownloadSDKTaskState_FAILED = 5;
    public static final int DownloadSDKTaskState_DELETE = 6;

    public String mUrl;
    public String mSavePath;
    public int mState;
    public long mReceiveDataLen;
    public long mTotalDataLen;
    public String mContentType;

    public TMAssistantDownloadTaskInfo(String url, String savePath, int state, long receiveDataLen, long totalDataLen, String contentType) {
        mUrl = url;
        mSavePath = savePath;
        mState = state;
        mReceiveDataLen = receiveDataLen;
        mTotalDataLen = totalDataLen;
        mContentType = contentType;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: url, savePath, state, the two
     * lengths, contentType. This relies on Java evaluating arguments left to right, so reordering
     * either side breaks decoding.
     */
    protected TMAssistantDownloadTaskInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readInt(), in.readLong(), in.readLong(), in.readString());
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mSavePath);
        dest.writeInt(mState);
        dest.writeLong(mReceiveDataLen);
        dest.writeLong(mTotalDataLen);
        dest.writeString(mContentType);
    }

    /**
     * CREATOR is the static field the Parcelable mechanism looks up to rebuild instances. newArray
     * only allocates an empty array of the requested size.
     */
    public static final Creator<TMAssistantDownloadTaskInfo> CREATOR = new Creator<TMAssistantDownloadTaskInfo>() {
        @Override
        public TMAssistantDownloadTaskInfo createFromParcel(Parcel in) {
            return new TMAssistantDownloadTaskInfo(in);
        }

        @Override
        public TMAssistantDownloadTaskInfo[] newArray(int size) {
            return new TMAssistantDownloadTaskInfo[size];
        }
    };

    @Override
    public String toString() {
        // mContentType is left out of the string, and null fields print as "null".
        return "TMAssistantDownloadTaskInfo{url=" + mUrl + ", savePath=" + mSavePath + ", state=" + mState
                + ", received=" + mReceiveDataLen + ", total=" + mTotalDataLen + "}";
    }
}
