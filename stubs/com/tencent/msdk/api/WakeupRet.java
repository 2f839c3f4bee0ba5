// Stand-in for the sign-in SDK's WakeupRet.
package com.tencent.msdk.api;

public class WakeupRet extends CallbackRet {
}
