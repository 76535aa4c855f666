package gz.lifesense.pedometer.enums;

public enum LoginType {

	/**
	 * Each constant names one sign-in channel for an account.
	 */
	UserName, // 用户名
	Email, // 邮箱
	Mobile, // 手机号
	Weixin, // 微信
	QQ, // QQ
	Baidu;  // 百度
}
