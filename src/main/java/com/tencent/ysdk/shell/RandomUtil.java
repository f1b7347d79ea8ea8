/*
 * Random integer in [min, max] inclusive; an inverted range returns max.
 */
package com.tencent.ysdk.shell;

public class RandomUtil {
	public static int randomInRange(int min, int max) {
		if (max < min) {
			return max;
		}

		return (int)Math.round(Math.random() * (max - min) + min);
	}
}
