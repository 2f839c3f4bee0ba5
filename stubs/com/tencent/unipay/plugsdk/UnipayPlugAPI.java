/*
 * Stand-in for the platform's payment service. It takes no money: it answers only while bound, logs
 * each request, asks for a login when the request has no user id or key, and otherwise answers
 * unpaid. Only a test's own call to setPaidForTest makes it answer paid.
 */
package com.tencent.unipay.plugsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.util.Log;

public class UnipayPlugAPI {
	private static final String TAG = "UnipayPlugAPI";
	private static boolean paidForTest;
	private IUnipayServiceCallBack callBack;
	private boolean bound;
	private String env;
	private String offerId;

	public UnipayPlugAPI(Activity activity) {
	}

	/** For tests alone. */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	public void setCallBack(IUnipayServiceCallBack serviceCallBack) {
		callBack = serviceCallBack;
	}

	public void bindUnipayService() {
		bound = true;
	}

	public void unbindUnipayService() {
		bound = false;
	}

	public void setEnv(String unipayEnv) {
		env = unipayEnv;
	}

	public void setOfferId(String unipayOfferId) {
		offerId = unipayOfferId;
	}

	public void setLogEnable(boolean enable) {
	}

	public void SaveGameCoinsWithNum(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String acctType, String saveValue, boolean isCanChange,
			byte[] appResData) throws RemoteException {
		if (!bound) {
			return;
		}
		Bitmap icon = BitmapFactory.decodeByteArray(appResData, 0, appResData.length);
		Log.i(TAG, "SaveGameCoinsWithNum " + String.join(" ", userId, userKey, sessionId, sessionType,
				zoneId, pf, pfKey, acctType, saveValue, env, offerId) + " icon " + icon.getWidth() + "x" + icon.getHeight());
		if (userId == null || userId.isEmpty() || userKey == null || userKey.isEmpty()) {
			callBack.UnipayNeedLogin();
		} else if (paidForTest) {
			callBack.UnipayCallBack(0, 0, 0, 0, Integer.parseInt(saveValue), "paid", "");
		} else {
			callBack.UnipayCallBack(-1, 0, 0, 0, 0, "unpaid", "");
		}
	}
}
