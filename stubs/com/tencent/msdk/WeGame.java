// Stand-in for the sign-in SDK's WeGame: the platform ids and the offer id that WGPlatform.Initialized keeps.
package com.tencent.msdk;

import com.tencent.msdk.consts.EPlatform;

public class WeGame {
	public static final int WXPLATID = EPlatform.ePlatform_Weixin.val();
	public static final int QQPLATID = EPlatform.ePlatform_QQ.val();
	public static final int QQHALL = EPlatform.ePlatform_QQHall.val();
	private static final WeGame instance = new WeGame();

	public String offerId;

	public static WeGame getInstance() {
		return instance;
	}
}
