// Stand-in for the sign-in SDK's observer of the app store's save-update service.
package com.tencent.msdk.myapp.autoupdate;

public interface WGSaveUpdateObserver {
	void OnCheckNeedUpdateInfo(long apkSize, String newFeature, long newPkgSize, int updateType,
			String updateUrl, int updateMethod);

	void OnDownloadAppProgressChanged(long alreadyRcvLength, long totalLength);

	void OnDownloadAppStateChanged(int statuscode, int errorcode, String errimfo);

	void OnDownloadYYBProgressChanged(String appName, long alreadyRcvLength, long totalLength);

	void OnDownloadYYBStateChanged(String appName, int statuscode, int errorcode, String errimfo);
}
