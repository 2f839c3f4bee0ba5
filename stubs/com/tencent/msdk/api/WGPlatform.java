/*
 * Stand-in for the platform's sign-in SDK. It reaches no QQ or Weixin server: a login keeps a local
 * record with a new open id and new tokens, and the observer hears of it on the main thread.
 * A wakeup is an intent from QQ, Weixin or the QQ hall with two extras: EXTRA_PLATFORM, the
 * launching platform's EPlatform val(), and EXTRA_OPEN_ID, the launching account.
 */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.myapp.autoupdate.WGSaveUpdateObserver;

import java.util.UUID;

public class WGPlatform {
	public static final String EXTRA_PLATFORM = "platform";
	public static final String EXTRA_OPEN_ID = "openid";

	/** What the game set: the SDK's services tell these, and so may a test that plays a service. */
	public static WGPlatformObserver observer;
	public static WGSaveUpdateObserver saveUpdateObserver;
	private static int permission;
	private static Activity initialized;
	private static LoginRet record;
	private static LoginRet waiting;

	public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
		initialized = activity;
		WeGame.getInstance().offerId = baseInfo.offerId;
	}

	public static void WGSetPermission(int permissions) {
		permission = permissions;
	}

	public static void WGSetObserver(WGPlatformObserver platformObserver) {
		observer = platformObserver;
	}

	public static void WGSetSaveUpdateObserver(WGSaveUpdateObserver updateObserver) {
		saveUpdateObserver = updateObserver;
	}

	public static String WGGetVersion() {
		return "stand-in 1.0";
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static boolean IsDifferentActivity(Activity activity) {
		return initialized != null && initialized != activity;
	}

	public static void onDestory(Activity activity) {
		if (activity == initialized) {
			initialized = null;
		}
	}

	public static void WGLogin(EPlatform platform) {
		record = account(platform.val(), UUID.randomUUID().toString());
		WGLoginWithLocalInfo();
	}

	public static void WGLoginWithLocalInfo() {
		final LoginRet ret = new LoginRet();
		WGGetLoginRecord(ret);
		new Handler(Looper.getMainLooper()).post(() -> observer.OnLoginNotify(ret));
	}

	public static void WGGetLoginRecord(LoginRet ret) {
		if (record == null) {
			ret.flag = -2;
			ret.desc = "no valid local login";
			return;
		}
		ret.platform = record.platform;
		ret.open_id = record.open_id;
		ret.token.putAll(record.token);
	}

	public static void WGLogout() {
		record = null;
	}

	public static String WGGetPf(String gameCustomInfo) {
		return "pf-" + (record == null ? 0 : record.platform) + gameCustomInfo;
	}

	public static String WGGetPfKey() {
		return "pfkey-" + (record == null ? 0 : record.platform);
	}

	public static boolean wakeUpFromHall(Intent intent) {
		if (intent.getIntExtra(EXTRA_PLATFORM, 0) != WeGame.QQHALL) {
			return false;
		}
		handleCallback(intent);
		return true;
	}

	public static void handleCallback(Intent intent) {
		int platform = intent.getIntExtra(EXTRA_PLATFORM, 0);
		String openId = intent.getStringExtra(EXTRA_OPEN_ID);
		if (platform == 0 || openId == null) {
			return;
		}
		final WakeupRet ret = new WakeupRet();
		ret.platform = platform;
		LoginRet launching = account(platform, openId);
		if (record == null || openId.equals(record.open_id)) {
			record = launching;
		} else {
			waiting = launching;
			ret.flag = 3003;
			ret.desc = "another account than the local one";
		}
		new Handler(Looper.getMainLooper()).post(() -> observer.OnWakeupNotify(ret));
	}

	/** true takes the account that a wakeup left waiting; false keeps the local one. */
	public static boolean WGSwitchUser(boolean switchToLaunchUser) {
		if (switchToLaunchUser && waiting != null) {
			record = waiting;
			WGLoginWithLocalInfo();
		}
		waiting = null;
		return record != null;
	}

	private static LoginRet account(int platform, String openId) {
		LoginRet ret = new LoginRet();
		ret.platform = platform;
		ret.open_id = openId;
		for (int type : platform == WeGame.WXPLATID ? new int[] {3} : new int[] {1, 2}) {
			ret.token.put(type, UUID.randomUUID().toString());
		}
		return ret;
	}
}
