/*
 * Holds the user-facing text for load screens, order errors, network and exception errors, and
 * permission prompts as public static fields that the rest of the app reads directly. The fields
 * are not final, so any code can replace a string at runtime, for example to swap in other text.
 * Most values are Unicode escapes, while the order messages are plain English.
 */
package com.tencent.tmgp.hdyxnbhx;

public class Language {

    public static String no_member_id		= "\u6E38\u620F\u52A0\u8F7D\u5931\u8D25,\u8BF7\u8054\u7CFB\u5B98\u65B9\u4EBA\u5458";
    public static String purchse_order_exception   = "order exception";
    public static String order_no_exist = "order not exist";
    public static String order_param_error = "order param error";
    public static String order_timeout = "order request timeout";
    public static String cancle_txt="\u53D6\u6D88";
    public static String set_txt="\u8BBE\u7F6E";

    /**
     * Each message in this group ends with its own numeric code, from 2100 to 2109, so a reported
     * message points to a specific failure case.
     */
    public static String get_mid_fail 		= "\u5F02\u5E38\u9519\u8BEF,\u9519\u8BEF\u7801-2100";
    public static String mid_type_error	= "\u5F02\u5E38\u9519\u8BEF,\u9519\u8BEF\u7801-2101";
    public static String bad_network		= "\u5F02\u5E38\u9519\u8BEF,\u9519\u8BEF\u7801-2102";
    public static String json_exception	= "\u5F02\u5E38\u9519\u8BEF,\u9519\u8BEF\u7801-2103";
    public static String malformedurl_exception           = "\u5F02\u5E38\u9519\u8BEF,\u9519\u8BEF\u7801-2104";
    public static String name_notfound_exception	= "\u5F02\u5E38\u9519\u8BEF,\u9519\u8BEF\u7801-2106";
    public static String conn_server_fail	= "\u5F02\u5E38\u9519\u8BEF,\u9519\u8BEF\u7801-2107";
    public static String server_response_error = "\u5F02\u5E38\u9519\u8BEF,\u9519\u8BEF\u7801-2108";
    public static String io_exception 	= "\u5F02\u5E38\u9519\u8BEF,\u9519\u8BEF\u7801-2109";
    public static String init_fail			= "\u965B\u4E0B,\u60A8\u7684\u7F51\u7EDC\u4F3C\u4E4E\u6709\u95EE\u9898\u5450..\u8BF7\u68C0\u67E5\u4E0B\u60A8\u7684\u7F51\u7EDC\u5427";
    public static String bad_network_tip	= "\u5F53\u524D\u7F51\u7EDC\u4E0D\u4F73,\u8BF7\u7A0D\u540E\u518D\u8BD5";
    public static String load1				= "\u9996\u6B21\u52A0\u8F7D\u65F6\u95F4\u8F83\u957F\uFF0C\u8BF7\u8010\u5FC3\u7B49\u5F85\u2026";
    public static String load2				= "\u767B\u9646\u4E2D\u2026";
    public static String load3             = "\u52A0\u8F7D\u6E38\u620F\u4E2D\u2026";
    public static String load4             = "\u6B63\u5728\u8FDB\u5165\u6E38\u620F\u2026";

    /**
     * Permission prompts: tip1 through tip4 form one dialog with a message, a title and two button
     * labels, and tip5 through tip8 form a second dialog with the same layout.
     */
    public static String permission_tip1   = "\u965B\u4E0B,\u9019\u6a23\u6211\u5011\u5c31\u9032\u4e0d\u53bb\u7687\u5bae\u5566";
    public static String permission_tip2   = "\u965B\u4E0B,\u8981\u51FA\u5BAE\u561B";
    public static String permission_tip3   = "\u51FA\u5BAE";
    public static String permission_tip4   = "\u518D\u60F3\u60F3";

    public static String permission_tip5   = "\u965B\u4E0B,\u6211\u4EEC\u9700\u8981\u4E00\u4E9B\u5B58\u50A8\u6743\u9650\u54DF";
    public static String permission_tip6   = "\u965B\u4E0B,\u771F\u7684\u4E0D\u8BBE\u7F6E\u4E0B\u6743\u9650\u4E86\u561B~";
    public static String permission_tip7   = "\u53BB\u770B\u770B\u5427";
    public static String permission_tip8   = "\u6715\u610F\u5DF2\u6C7A";
}
