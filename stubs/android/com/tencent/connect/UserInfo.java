/*
 * Stand-in for the QQ sign-in SDK (Tencent open SDK, not served by any registry): only the members
 * the app calls. Answers with the nickname of the fake QQ user a test has set (Tencent.setTestUser).
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	/**
	 * Only nickname, at once; the SDK asks QQ's server and also returns gender and figure URLs.
	 */
	public void getUserInfo(IUiListener listener) {
		String nickname = Tencent.getTestNickname(token.getOpenId());
		if (!token.isSessionValid() || nickname == null) {
			listener.onError(new UiError("QQ is not available"));
			return;
		}
		JSONObject response = new JSONObject();
		try {
			response.put("nickname", nickname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listener.onComplete(response);
	}
}
