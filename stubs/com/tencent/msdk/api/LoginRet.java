// Stand-in for the sign-in SDK's login record: an open id and its tokens by type.
package com.tencent.msdk.api;

import java.util.HashMap;
import java.util.Map;

public class LoginRet extends CallbackRet {
	public String open_id = "";
	Map<Integer, String> token = new HashMap<>();

	public String getTokenByType(int type) {
		return token.get(type);
	}
}
