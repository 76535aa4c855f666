/*
 * Holds the key names used by ShareManager: ShareName names the private SharedPreferences file,
 * and every other field is the key that one stored value is filed under. The fields are public
 * static but not final, so assigning one at run time changes which entry later reads and writes
 * use, and values saved under the old key are no longer found.
 */
package gz.lifesense.pedometer.manager;

/**
 * SharePrference
 */
public class ShareContent {
	public static String ShareName = "shareName";// 保存sharepreference值

	// 登陆账号
	public static String AccessToken = "accessToken";
	public static String SessionId = "SessionId";
	public static String TimeStamp = "TimeStamp";
	public static String AccountUUID = "AccountUUID";
	public static String LastOpenId = "LastOpenId";
	public static String MemberUUID = "MemberUUID";
	public static String NextTimestamp = "NextTimestamp";
	public static String CurrentDeviceId = "CurrentDeviceId";
	public static String CurrentWeightDeviceId ="CurrentWeightDeviceId";
	public static String CurrentMemberId = "CurrentMemberId";
	public static String LastDownloadTime = "LastDownloadTime";
	public static String FirstLogin = "FirstLogin";
	public static String DeviceType = "DeviceType";
	public static String IS_PEDOMETER_DEVICE = "isPedometerDevice";
	public static String IspPairMode = "ispPairMode";
	public static String IsSDKSupportBT = "IsSDKSupportBT";

	/**
	 * Keys for the login identity; the LoginPassword entry holds the digest made in
	 * ShareManager.setLoginPassword, not the typed password.
	 */
	public static String UserName = "userName";
	public static String LoginName = "LoginName";
	public static String LoginPassword = "LoginPassword";
	public static String TS = "TS";

	// QQ登陆参数
	public static String QQ_OpenId = "qq_openid";
	public static String QQ_AccessToken = "qq_access_token";
	public static String QQ_ExpiresIn= "qq_expires_in";
	public static String QQ_Nickname = "qq_nickname";

	// QQ健康登陆参数
	public static String QQHealth_Accesstoken = "qqhealth_access_token";
	public static String QQHealth_AccessTokenExpiretime = "qqhealth_access_token_expiretime";
	public static String QQHealth_OpenId = "qqhealth_openid";

	// 登陆类型
	public static String LoginType = "LoginType";

}
