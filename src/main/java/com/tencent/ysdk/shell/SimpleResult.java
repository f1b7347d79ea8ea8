/*
 * Response whose body parsing reads only the common fields, through parseCommon.
 */
package com.tencent.ysdk.shell;

public class SimpleResult extends BaseResponse
{
	@Override
	/**
	 * 解析返回数据
	 */
	public void parseBody(JsonObjectWrapper body)
	{
		super.parseCommon(body);
	}
}
