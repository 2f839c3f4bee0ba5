// Stand-in for the sign-in SDK's app ids, handed to WGPlatform.Initialized.
package com.tencent.msdk.api;

public class MsdkBaseInfo {
	public String qqAppId;
	public String qqAppKey;
	public String wxAppId;
	public String wxAppKey;
	public String offerId;
}
