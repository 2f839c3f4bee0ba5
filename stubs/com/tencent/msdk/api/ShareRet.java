// Stand-in for the sign-in SDK's ShareRet.
package com.tencent.msdk.api;

public class ShareRet extends CallbackRet {
}
