/*
 * Plain data holder for one third-party login linked to an account, with a getter and a setter per
 * field. The strings start empty, so an object from the no-argument constructor, or from Gson
 * reading JSON that lacks a key, has no null strings. The ints default to 0.
 */
package gz.lifesense.pedometer.model;

/**
 * 账号的第三方登录绑定。字段名即account_binding表的列名和服务器JSON的键名（Gson按字段名读写）。
 */
public class AccountBinding {
	private String accountId = "";
	private String nickname = ""; //昵称
	private String openId = "";
	private String accessToken = "";
	private int loginType; //登录类型
	/**
	 * An int flag that stays 0 unless it is set.
	 */
	private int deleted;

	public AccountBinding() {
	}

	/**
	 * The parameter order differs from the field order: openId comes before nickname here, so
	 * callers must pass them in this order.
	 */
	public AccountBinding(String accountId, String openId, String nickname,
			String accessToken, int loginType, int deleted) {
		this.accountId = accountId;
		this.openId = openId;
		this.nickname = nickname;
		this.accessToken = accessToken;
		this.loginType = loginType;
		this.deleted = deleted;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
}
