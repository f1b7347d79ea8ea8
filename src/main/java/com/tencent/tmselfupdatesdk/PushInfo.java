/*
 * Plain push message record whose fields default to empty or zero; pushType holds a PushType
 * constant, 0 for local or 1 for operations.
 */
package com.tencent.tmselfupdatesdk;

public class PushInfo
{
  public String actionUrl = "";
  public String content = "";
  public String detailContent = "";
  public long id = 0L;
  public int pushType = 0;
  public String title = "";
  public int type = 0;

  public static class PushType
  {
    public static final int PUSH_TYPE_LOCAL = 0;
    public static final int PUSH_TYPE_OPERATIONS = 1;
  }
}
