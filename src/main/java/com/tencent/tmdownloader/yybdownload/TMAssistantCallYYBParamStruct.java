/*
 * Parameters of a call into the optional call-YYB module (absent from this build).
 */
package com.tencent.tmdownloader.yybdownload;

public class TMAssistantCallYYBParamStruct {
}
