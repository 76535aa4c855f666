package gz.lifesense.pedometer.enums;

public enum LoginType {

	UserName, // 用户名
	Email, // 邮箱
	Mobile, // 手机号
	Weixin, // 微信
	QQ, // QQ
	Baidu;  // 百度
}
