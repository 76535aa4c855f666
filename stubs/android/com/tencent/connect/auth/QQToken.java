/*
 * Stand-in for the QQ sign-in SDK (Tencent open SDK, not served by any registry): only the members
 * the app calls. The QQ session of one app id: open id and access token.
 */
package com.tencent.connect.auth;

public class QQToken {

	private final String appId;
	private String openId;
	private String accessToken;
	private String expiresIn;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public boolean isSessionValid() {
		return openId != null && openId.length() > 0 && accessToken != null && accessToken.length() > 0;
	}
}
