/*
 * Plain holder for one account's identity, contact details, preferred units and ts, with getters,
 * setters and a debug string.
 */
package gz.lifesense.pedometer.model;

/**
 * 登陆到app的账号
 */
public class Account {

	/**
	 * String fields start as empty strings and ts starts as "0", so an object from the no-argument
	 * constructor returns no nulls; the full constructor stores whatever it is given, nulls
	 * included.
	 */
	private String id = "";
	private String app = "";
	private String carrier = ""; //运营商
	private String username = ""; //用户名
	private String password = "";
	private String email =""; //邮箱
	private String mobile = ""; //电话
	private String bpUnit = ""; //血压单位
	private String heightUnit = ""; //身高单位
	private String weightUnit = ""; //体重单位
	/**
	 * ts is kept as text; nothing here parses it or checks that it is numeric.
	 */
	private String ts = "0";

	public Account() {
	}

	/**
	 * Arguments are positional and all Strings, so a swapped pair such as email and mobile still
	 * compiles and is stored swapped; the order follows the field order above.
	 */
	public Account(String id, String app, String carrier, String username,
			String password, String email, String mobile, String bpUnit,
			String heightUnit, String weightUnit, String ts) {
		super();
		this.id = id;
		this.app = app;
		this.carrier = carrier;
		this.username = username;
		this.password = password;
		this.email = email;
		this.mobile = mobile;
		this.bpUnit = bpUnit;
		this.heightUnit = heightUnit;
		this.weightUnit = weightUnit;
		this.ts = ts;
	}

	public String getApp() {
		return app;
	}

	public String getBpUnit() {
		return bpUnit;
	}

	public String getCarrier() {
		return carrier;
	}

	public String getEmail() {
		return email;
	}

	public String getHeightUnit() {
		return heightUnit;
	}

	public String getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPassword() {
		return password;
	}

	public String getTs() {
		return ts;
	}

	public String getUsername() {
		return username;
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setBpUnit(String bpUnit) {
		this.bpUnit = bpUnit;
	}

	public void setCarrier(String carrier) {
		this.carrier = carrier;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setHeightUnit(String heightUnit) {
		this.heightUnit = heightUnit;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setTs(String ts) {
		this.ts = ts;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setWeightUnit(String weightUnit) {
		this.weightUnit = weightUnit;
	}

	@Override
	public String toString() {
		// Every field is concatenated as it is, so a null prints as "null"; the two trailing
		// newlines separate records when several are logged together.
		return "Account [id=" + id + ", app=" + app + ", carrier=" + carrier
				+ ", username=" + username + ", password=" + password
				+ ", email=" + email + ", mobile=" + mobile + ", bpUnit="
				+ bpUnit + ", heightUnit=" + heightUnit + ", weightUnit="
				+ weightUnit + ", ts=" + ts + "]\n\n";
	}
}
