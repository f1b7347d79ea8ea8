/*
 * Result and error codes of the download SDK; 0 means no error.
 */
package com.tencent.tmdownloader.sdkdownload.downloadclient;

public class TMAssistantDownloadErrorCode {
    public static final int DownloadSDKErrorCode_NONE = 0;
    /**
     * START_FAILED codes are refusals returned by the start call itself; in that case no task is
     * queued and no state change follows.
     */
    public static final int DownloadSDK_START_FAILED_EXISTED = 1;
    public static final int DownloadSDK_START_FAILED_WIFI_ONLY = 2;
    public static final int DownloadSDK_START_FAILED_PARAMETERS_INVALID = 3;
    public static final int DownloadSDK_START_FAILED_SERVICE_INVALID = 4;
    /**
     * Codes 5 and 6 arrive later, with a task's FAILED state change: 6 when the save file cannot
     * be opened, 5 for any other exception during the transfer, including a non-200/206 HTTP
     * status.
     */
    public static final int DownloadSDKErrorCode_NET_ERROR = 5;
    public static final int DownloadSDKErrorCode_WRITE_FILE_ERROR = 6;
}
