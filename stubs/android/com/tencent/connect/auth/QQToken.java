/*
 * Stand-in for the QQ sign-in SDK (Tencent open SDK, not served by any registry): only the members
 * the app calls. The QQ session of one app id: open id and access token.
 */
package com.tencent.connect.auth;

public class QQToken {

	private String openId;
	private String accessToken;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * No expiry is kept, so the session never lapses as the SDK's does.
	 */
	public boolean isSessionValid() {
		return openId != null && openId.length() > 0 && accessToken != null && accessToken.length() > 0;
	}
}
