// Stand-in for the sign-in SDK's LocationRet.
package com.tencent.msdk.api;

public class LocationRet {
}
