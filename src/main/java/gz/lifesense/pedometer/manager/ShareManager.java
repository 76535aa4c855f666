/*
 * Reads and writes the app's login, device and QQ settings in one private SharedPreferences file
 * named by ShareContent.ShareName, each value under its ShareContent key. The constructor opens
 * the file and a single editor that every setter reuses. Each setter commits at once, so the value
 * is written before the call returns and the next getter sees it. Getters never fail on a missing
 * key: they return an empty string, 0, or true for the two boolean flags.
 */
package gz.lifesense.pedometer.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import gz.lifesense.pedometer.enums.LoginType;
import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.pedometer.util.PasswordHasher;

public class ShareManager {

	private String TAG = "ShareManager";
	private SharedPreferences share;
	private SharedPreferences.Editor editor;

	private ShareManager(){}
	public ShareManager(Context context){
		share = context.getSharedPreferences(ShareContent.ShareName,
				Context.MODE_PRIVATE);
		// One editor is made here and kept for the life of the object; each setter stages a change
		// and commits it in the same statement, so no change is left pending between calls.
		editor = share.edit();
	}

	/**
	 * 清除Sharepreference的信息
	 */
	public void clear() {
		// Removes every entry in the file, not only the keys in ShareContent, and writes
		// synchronously; afterwards getFirstLogin and getIsSDKSupportBT return true again and the
		// string getters return empty strings.
		editor.clear().commit();
	}

	public String getAccessToken() {
		return share.getString(ShareContent.AccessToken, "");
	}

	//获取当前账号id.
	public String getCurrentAccountId() {
		return share.getString(ShareContent.AccountUUID, "");
	}

	public String getCurrentDeviceId() {
		return share.getString(ShareContent.CurrentDeviceId, "");
	}

	//获取当前测量用户
	public String getCurrentMemberId() {
		// Reads the MemberUUID key, the same one setCurrentMemberId writes, so the two stay
		// paired.
		return share.getString(ShareContent.MemberUUID, "");
	}

	//获取当前用户下的体重设备
	public String getCurrentWeightDeviceId(){
		return share.getString(ShareContent.CurrentWeightDeviceId, "");
	}

	public String getDeviceType() {
		return share.getString(ShareContent.DeviceType, "");

	}

	//是否第一次登陆.
	public boolean getFirstLogin() {
		// A missing entry counts as a first login, so a fresh install or a cleared file reports
		// true until setFirstLogin(false) is stored.
		return share.getBoolean(ShareContent.FirstLogin, true);
	}

	public boolean getIsSDKSupportBT() {
		return share.getBoolean(ShareContent.IsSDKSupportBT, true);
	}

	//登陆账号.
	public String getLoginName() {
		return share.getString(ShareContent.LoginName, "");
	}

	//登陆密码的摘要.
	public String getLoginPassword() {
		return share.getString(ShareContent.LoginPassword, "");
	}

	public LoginType getLoginType() {
		// The enum is stored by ordinal, so the result depends on the order of LoginType's
		// constants: with nothing stored, i is 0 and the first constant is returned, and
		// reordering or inserting constants changes what saved values mean.
		int i = share.getInt(ShareContent.LoginType, 0);
		// 根据保存的序号返回登陆类型
		return LoginType.values()[i];
	}

	public Long getQQHealth_AccessTokenExpiretime() {
		// The long from getLong is boxed into a Long, so the result is never null; it is 0 when
		// nothing is stored.
		return share.getLong(
				ShareContent.QQHealth_AccessTokenExpiretime, 0);
	}

	public String getQQHealth_Accesstoken() {
		return share.getString(ShareContent.QQHealth_Accesstoken,
				"");
	}

	public String getQQHealth_OpenId() {
		return share.getString(ShareContent.QQHealth_OpenId,
				"");
	}

	public String getQQ_AccessToken() {
		return share.getString(ShareContent.QQ_AccessToken, "");
	}

	public Long getQQ_ExpiresIn() {
		return share.getLong(ShareContent.QQ_ExpiresIn, 0);
	}

	public String getQQ_Nickname() {
		return share.getString(ShareContent.QQ_Nickname, "");
	}

	public String getQQ_OpenId() {
		return share.getString(ShareContent.QQ_OpenId, "");
	}

	public String getSessionId() {
		return share.getString(ShareContent.SessionId, "");
	}

	public long getTS() {
		return share.getLong(ShareContent.TS, 0);
	}

	public String getUserName() {
		return share.getString(ShareContent.UserName, "");
	}

	// 存放AccessToken
	public void setAccessToken(String accessToken) {
		editor.putString(ShareContent.AccessToken, accessToken).commit();
	}

	// 设置当前账号ID.
	public void setCurrentAccountId(String accountId) {
		LogUtils.logInfo("download_ts", "设置accountUUID=" + accountId);
		editor.putString(ShareContent.AccountUUID, accountId).commit();
	}

	public void setCurrentDeviceId(String deviceId) {
		editor.putString(ShareContent.CurrentDeviceId, deviceId).commit();
	}

	// 设置当前测量用户id
	public void setCurrentMemberId(String memberId) {
		editor.putString(ShareContent.MemberUUID, memberId).commit();
	}

	// 设置当前用户体重设备id
	public void setCurrentWeightDeviceId(String deviceId){
		editor.putString(ShareContent.CurrentWeightDeviceId, deviceId).commit();
	}

	public void setDeviceType(String deviceType) {
		editor.putString(ShareContent.DeviceType, deviceType).commit();
	}

	//第一次登陆
	public void setFirstLogin(boolean firstLogin) {
		editor.putBoolean(ShareContent.FirstLogin, firstLogin).commit();
	}

	public void setIsSDKSupportBT(boolean isSDKSupport) {
		editor.putBoolean(ShareContent.IsSDKSupportBT, isSDKSupport)
				.commit();
	}

	//设置登陆账号.
	public void setLoginName(String loginName) {
		editor.putString(ShareContent.LoginName, loginName).commit();
	}

	// Keeps the password's digest, the value the login is signed with, not the password;
	// the digest read back by getLoginPassword is kept as it is.
	public void setLoginPassword(String loginPassword) {
		// loginPassword must not be null, since equals is called on it. Example: with digest D
		// stored, passing D stores D unchanged, passing "" stores an empty string, and passing
		// "abc" stores PasswordHasher.hash("abc").
		if (!loginPassword.equals("") && !loginPassword.equals(getLoginPassword())) {
			loginPassword = PasswordHasher.hash(loginPassword);
		}
		editor.putString(ShareContent.LoginPassword, loginPassword)
				.commit();
	}

	//登陆类型按序号保存.
	public void setLoginType(LoginType loginType) {
		// Stored as ordinal() so that getLoginType can index values(); a null loginType throws
		// here before anything is written.
		editor.putInt(ShareContent.LoginType, loginType.ordinal())
				.commit();
	}

	public void setQQHealth_AccessTokenExpiretime(long expiretime) {
		editor.putLong(ShareContent.QQHealth_AccessTokenExpiretime,
				expiretime).commit();
	}

	public void setQQHealth_Accesstoken(String qqaccessToken) {
		editor.putString(ShareContent.QQHealth_Accesstoken,
				qqaccessToken).commit();
	}

	public void setQQHealth_OpenId(String qqHealthOpenId) {
		editor.putString(ShareContent.QQHealth_OpenId, qqHealthOpenId)
				.commit();
	}

	public void setQQ_AccessToken(String qqaccessToken) {
		editor.putString(ShareContent.QQ_AccessToken, qqaccessToken)
				.commit();
	}

	public void setQQ_ExpiresIn(long time) {
		editor.putLong(ShareContent.QQ_ExpiresIn, time).commit();
	}

	public void setQQ_Nickname(String qqNickName) {
		editor.putString(ShareContent.QQ_Nickname, qqNickName).commit();
	}

	public void setQQ_OpenId(String qqOpenId) {
		Log.i("download_ts", "设置openId=" + qqOpenId);
		editor.putString(ShareContent.QQ_OpenId, qqOpenId).commit();
	}

	public void setSessionId(String sessionId) {
		editor.putString(ShareContent.SessionId, sessionId).commit();
	}

	public void setTS(long TS) {
		editor.putLong(ShareContent.TS, TS).commit();
	}

	public void setUserName(String userName) {
		editor.putString(ShareContent.UserName, userName).commit();
	}

}
