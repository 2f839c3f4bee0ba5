// Stand-in for the sign-in SDK's CommonUtil.
package com.tencent.msdk.tools;

public class CommonUtil {
	public static boolean ckIsEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
