/*
 * Stand-in for the QQ sign-in SDK (Tencent open SDK, not served by any registry): only the members
 * the app calls. No QQ is reachable here, so a login is cancelled and a share is cancelled, unless a
 * test has set what the fake QQ user does (setTestUser, testShareAllowed).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private static final String EXPIRES_IN = "7776000";

	/** For tests only: the fake QQ user that answers a login (null: nobody, the login is cancelled). */
	private static String testOpenId;
	private static String testAccessToken;
	private static String testNickname;

	/** For tests only: whether the fake QQ user completes a share (else it is cancelled). */
	public static boolean testShareAllowed = false;

	/** For tests only: the Bundle of the last shareToQQ call. */
	public static Bundle lastSharedBundle;

	private final QQAuth qqAuth;

	private Tencent(QQAuth qqAuth) {
		this.qqAuth = qqAuth;
	}

	/** For tests only: sets the open id, access token and nickname the fake QQ user answers with; null openId clears it. */
	public static void setTestUser(String openId, String accessToken, String nickname) {
		testOpenId = openId;
		testAccessToken = accessToken;
		testNickname = nickname;
	}

	/** The nickname of the fake QQ user with this open id, or null. */
	public static String getTestNickname(String openId) {
		return openId != null && openId.equals(testOpenId) ? testNickname : null;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context));
	}

	/**
	 * The listener is called before this returns and no QQ login screen opens, unlike the SDK,
	 * which answers later through onActivityResult.
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		if (testOpenId == null) {
			listener.onCancel();
			return 0;
		}
		setOpenId(testOpenId);
		setAccessToken(testAccessToken, EXPIRES_IN);
		JSONObject response = new JSONObject();
		try {
			response.put("openid", testOpenId);
			response.put("access_token", testAccessToken);
			response.put("expires_in", EXPIRES_IN);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listener.onComplete(response);
		return 0;
	}

	public void logout(Context context) {
		qqAuth.logout(context);
	}

	public void setOpenId(String openId) {
		qqAuth.getQQToken().setOpenId(openId);
	}

	/**
	 * expiresIn is ignored here; the SDK uses it to set the token's expiry.
	 */
	public void setAccessToken(String accessToken, String expiresIn) {
		qqAuth.getQQToken().setAccessToken(accessToken);
	}

	/** No QQ screen is ever opened, so no result belongs to it. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * Answers at once without opening QQ, unlike the SDK.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastSharedBundle = params;
		if (testShareAllowed) {
			listener.onComplete(new JSONObject());
		} else {
			listener.onCancel();
		}
	}
}
