// Stand-in for the sign-in SDK's RelationRet.
package com.tencent.msdk.remote.api;

public class RelationRet {
}
