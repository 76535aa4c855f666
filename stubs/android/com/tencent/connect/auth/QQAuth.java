/*
 * Stand-in for the QQ sign-in SDK (Tencent open SDK, not served by any registry): only the members
 * the app calls. Every QQAuth and Tencent of one app id share that app id's session (QQToken).
 */
package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QQAuth {

	private static final Map<String, QQToken> sessions = new HashMap<String, QQToken>();

	private final QQToken token;

	private QQAuth(QQToken token) {
		this.token = token;
	}

	public static QQAuth createInstance(String appId, Context context) {
		synchronized (sessions) {
			QQToken token = sessions.get(appId);
			if (token == null) {
				token = new QQToken();
				sessions.put(appId, token);
			}
			return new QQAuth(token);
		}
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void logout(Context context) {
		token.setOpenId(null);
		token.setAccessToken(null);
	}
}
