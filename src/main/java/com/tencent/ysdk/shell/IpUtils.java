/*
 * Checks whether a string has the text form of an IPv4 or IPv6 address. A string holding any dot
 * is judged only as IPv4, and any other string only as IPv6. Each branch walks the groups with
 * start at the previous separator and end at the next one, or at the string end for the last
 * group.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

/**
 * IP 地址相关的工具类
 */
public class IpUtils {

	/**
	 * 判断一个字符串是否是 Ip 地址形式（兼容 Ipv4 和 Ipv6）
	 *
	 * @param ipAddress 需要判断的字符串
	 * @return 是Ip地址返回true，否则返回 false
	 */
	public static boolean isValidIp(String ipAddress) {
		if (TextUtils.isEmpty(ipAddress)) {
			return false;
		}

		if (ipAddress.indexOf('.') >= 0) { // ipv4
			int groups = 4;
			char separator = '.';
			// 开始地址
			int start = -1;
			for (int i = 0; i < groups; i += 1) {
				// 结束地址
				int end = i == (groups - 1) ? ipAddress.length()
						: ipAddress.indexOf(separator, start + 1);
				// A missing separator means too few groups, as in "1.2.3".
				if (end < 0) {
					return false;
				}
				int length = end - start - 1;
				// 每个 group 的长度不能超过3,至少为1
				if (length < 1 || length > 3) {
					return false;
				}
				int value = 0;
				for (int j = start + 1; j < end; j += 1) {
					// 必须是数字,数字范围在 0~255
					if (!Character.isDigit(ipAddress.charAt(j))) {
						return false;
					}
					value = value * 10 + (ipAddress.charAt(j) - '0');
				}
				// At most three digits keep value under 1000, so 256 to 999 fail here.
				if (value > 255) {
					return false;
				}
				// 第一个位数为 0 时,代表该数字为 八进制，必须 value>0
				if (value > 0 && ipAddress.charAt(start + 1) == '0') {
					return false;
				}
				// 分组length>1 时,代表该数字至少有两位数，必须 value!=0
				if (value == 0 && length > 1) {
					return false;
				}
				start = end;
			}
		} else { // ipv6
			int groups = 8;
			// 压缩形式 "::" 只能出现一次,代表至少一个 0 组,此时按 ':' 分出的每一段都算一个 group
			int zero = ipAddress.indexOf("::");
			if (zero >= 0) {
				// Split with limit -1 keeps empty pieces, so "::1" gives three groups; a leading
				// or trailing "::" adds one extra empty piece, hence the limit of 9 in that case.
				groups = ipAddress.split(":", -1).length;
				if (zero != ipAddress.lastIndexOf("::")
						|| groups > (ipAddress.startsWith("::") || ipAddress.endsWith("::") ? 9 : 8)) {
					return false;
				}
			}
			// 开始地址
			int start = -1;
			char separator = ':';
			for (int i = 0; i < groups; i += 1) {
				// 结束地址
				int end = i == (groups - 1) ? ipAddress.length()
						: ipAddress.indexOf(separator, start + 1);
				if (end < 0) {
					return false;
				}
				int length = end - start - 1;
				// 每个 group 的长度不能超过4,至少为1("::" 两侧的空 group 除外)
				boolean besideZero = zero >= 0 && (end == zero || start == zero || start == zero + 1);
				// For "::1" the first group ends at the "::" and the second starts there, so both
				// empty groups pass.
				if ((length < 1 && !besideZero) || length > 4) {
					return false;
				}

				for (int j = start + 1; j < end; j += 1) {
					// 包含字符 0~9 A-F a-f
					if (!Character.isDigit(ipAddress.charAt(j))
							&& (('a' > Character.toLowerCase(ipAddress.charAt(j))) ||
							(Character.toLowerCase(ipAddress.charAt(j))
									> 'f'))) {
						return false;
					}
				}
				start = end;
			}
		}

		return true;
	}
}
