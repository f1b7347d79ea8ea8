/*
 * Optional call-YYB module (looked up by reflection; absent from this build).
 */
package com.tencent.tmassistantbase.module.entry;

import android.content.Context;

import com.tencent.tmdownloader.yybdownload.ITMAssistantCallBackListener;
import com.tencent.tmdownloader.yybdownload.TMAssistantCallYYBParamStruct;
import com.tencent.tmdownloader.yybdownload.TMAssistantCallYYBTaskInfo;

import java.util.Map;

/**
 * Because this extends ISDKCommonInterface, destroy releases this module the same way as the
 * self-update and download modules.
 */
public interface IYYBDownloadInterface extends ISDKCommonInterface {
    int initTMAssistantCallYYBApi(Context context);

    /**
     * Task state can be looked up either by a TMAssistantCallYYBParamStruct or by a plain url.
     */
    TMAssistantCallYYBTaskInfo getYYBDownloadTaskState(TMAssistantCallYYBParamStruct param);

    TMAssistantCallYYBTaskInfo getYYBDownloadTaskState(String url);

    /**
     * These two boolean queries report what the installed YYB can do, as opposed to the calls that
     * act on it.
     */
    boolean isYYBSupportFileDownload();

    boolean isYYBSupportInstallStateCallback();

    void pauseFileDownload(String url);

    /**
     * Register and unregister return booleans and take the same listener type, so each
     * registration can be undone.
     */
    boolean registerCallYYBListener(ITMAssistantCallBackListener listener);

    boolean unregisterCallYYBListener(ITMAssistantCallBackListener listener);

    void startDownloadFileByYYB(String url, Map extraParams);

    /**
     * This call and startToYYBDownloadTaskList share one argument list: context, param, startApp,
     * startDownload and yybChannelId.
     */
    void startToAppDetail(Context context, TMAssistantCallYYBParamStruct param, boolean startApp, boolean startDownload, int yybChannelId);

    void startToWebView(Context context, String url);

    void startToYYBDownloadTaskList(Context context, TMAssistantCallYYBParamStruct param, boolean startApp, boolean startDownload, int yybChannelId);
}
