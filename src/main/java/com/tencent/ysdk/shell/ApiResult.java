package com.tencent.ysdk.shell;

/**
 * 会员授权应答：code 为 0 表示成功
 */
public class ApiResult extends BaseResponse {
}
