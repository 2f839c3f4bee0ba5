// Stand-in for the sign-in SDK's result of a callback.
package com.tencent.msdk.api;

public class CallbackRet {
	public int flag;
	public String desc = "";
	public int platform;
}
