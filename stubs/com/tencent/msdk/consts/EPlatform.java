// Stand-in for the sign-in SDK's platforms.
package com.tencent.msdk.consts;

public enum EPlatform {
	ePlatform_None, ePlatform_Weixin, ePlatform_QQ, ePlatform_QQHall;

	public int val() {
		return ordinal();
	}
}
