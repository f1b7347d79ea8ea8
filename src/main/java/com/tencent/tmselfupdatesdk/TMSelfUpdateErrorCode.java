/*
 * Integer error codes for self-update, extending the download error codes so both sets are
 * reachable from one class. Zero means no error and every failure here is a distinct negative
 * value from -1 to -22. The GenNewApk group covers building a new APK from an old one plus a
 * patch, and the rest cover update checks, the download service and client, and unknown
 * exceptions.
 */
package com.tencent.tmselfupdatesdk;

import com.tencent.tmdownloader.sdkdownload.downloadclient.TMAssistantDownloadErrorCode;

public class TMSelfUpdateErrorCode extends TMAssistantDownloadErrorCode
{
  /**
   * Constants are sorted by name rather than value, so -1 through -22 appear scattered; check for
   * reuse before adding a code.
   */
  public static final int SelfUpdateSDKErrorCode_Apk_Replaced = -21;
  public static final int SelfUpdateSDKErrorCode_CheckUpdate_FAILED = -12;
  public static final int SelfUpdateSDKErrorCode_CheckUpdate_RESPONSE_IS_NULL = -13;
  public static final int SelfUpdateSDKErrorCode_DownloadSDKTaskState_FAILED = -17;
  public static final int SelfUpdateSDKErrorCode_DownloadSDKTaskState_FILESIZE_CHECK_ERROR = -22;
  public static final int SelfUpdateSDKErrorCode_DwonloadSDKServiceInvalid = -16;
  public static final int SelfUpdateSDKErrorCode_GenNewApk_newapk_isnotinstall = -11;
  public static final int SelfUpdateSDKErrorCode_GenNewApk_newgenapk_not_found = -3;
  public static final int SelfUpdateSDKErrorCode_GenNewApk_openoldapk_failed_io = -1;
  public static final int SelfUpdateSDKErrorCode_GenNewApk_patchfile_data_error = -8;
  public static final int SelfUpdateSDKErrorCode_GenNewApk_patchfile_not_found = -2;
  public static final int SelfUpdateSDKErrorCode_GenNewApk_read_patch_classnotfound = -6;
  public static final int SelfUpdateSDKErrorCode_GenNewApk_read_patch_io = -5;
  public static final int SelfUpdateSDKErrorCode_GenNewApk_readitemcount_io = -4;
  public static final int SelfUpdateSDKErrorCode_GenNewApk_write_cdfh_io = -7;
  public static final int SelfUpdateSDKErrorCode_GenNewApk_write_endofcdr = -9;
  public static final int SelfUpdateSDKErrorCode_GenNewApk_write_lfh = -10;
  public static final int SelfUpdateSDKErrorCode_GetDownloadTaskState_IS_NULL = -19;
  /**
   * Every other constant here is negative, so within this class a code below zero signals failure.
   */
  public static final int SelfUpdateSDKErrorCode_NONE = 0;
  public static final int SelfUpdateSDKErrorCode_NO_Update = -15;
  public static final int SelfUpdateSDKErrorCode_New_Pakage_EXISTS = -14;
  public static final int SelfUpdateSDKErrorCode_TMAssistantDownloadSDKClient_IS_NULL = -18;
  public static final int SelfUpdateSDKErrorCode_UNKNOWN_EXCEPTION = -20;
}
