// Stand-in for the sign-in SDK's observer: what the SDK tells the game.
package com.tencent.msdk.api;

import com.tencent.msdk.remote.api.RelationRet;

public interface WGPlatformObserver {
	void OnLoginNotify(LoginRet ret);

	void OnShareNotify(ShareRet ret);

	void OnWakeupNotify(WakeupRet ret);

	void OnRelationNotify(RelationRet relationRet);

	void OnLocationNotify(RelationRet relationRet);

	void OnLocationGotNotify(LocationRet locationRet);

	void OnFeedbackNotify(int flag, String desc);

	String OnCrashExtMessageNotify();
}
