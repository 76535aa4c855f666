/*
 * Plain holder for one member of an account: identity, body measurements, birth and parent
 * heights, per-measurement enable flags, a weight goal with its expiry, and a step goal. One
 * constructor sets only the identity fields and the other sets every field. Getters and setters
 * read and write the fields directly, with no conversion or checks, and toString lists every field
 * for logging.
 */
package gz.lifesense.pedometer.model;

/**
 * 账号下的成员信息.
 */
public class Member {
	
	/**
	 * The String fields start empty and sex starts at 0, so a member built with the no-argument
	 * constructor returns no nulls.
	 */
	private String id = "";
	private String accountId = "";
	private String name = "";
	/**
	 * sex is a bare int; nothing here maps its values to meanings.
	 */
	private int sex = 0;
	/**
	 * birthday is kept as text and never parsed here, so its format is whatever the caller stores.
	 */
	private String birthday = "";
	
	/**
	 * Measurement doubles default to 0.0; this class records no unit for them and does no
	 * conversion when they are set or read.
	 */
	private double weight; //体重
	private double height; //身高
	private double waist; //腰围
	private String picture = ""; //图片
	private String pictureUrl = "";
	
	/**
	 * Birth values and parent heights are separate from weight and height; each is stored and
	 * returned exactly as given.
	 */
	private double weightOfBirth; //出生体重
	private double heightOfBirth; //出生时身高
	private double fatherHeight; //父亲身高
	private double motherHeight; //母亲身高
	
	/**
	 * Every enable flag defaults to false, so a member from the no-argument or five-argument
	 * constructor has all of them off until they are set.
	 */
	private boolean enableWeightGoal; //启用体重目标
	private double weightGoal; //体重目标
	/**
	 * The expiry date is a string and is never compared with any date here, so a date that has
	 * passed does not clear weightGoal or enableWeightGoal.
	 */
	private String weightGoalOfExpireDate = ""; //目标体重过期日
	private boolean enableBloodPressure; //启用 血压
	private boolean enableWeight; //启用体重
	private boolean enableBodyFat; //启用体脂
	private boolean enablePedometer; //启用计步监测
	private boolean enableChildWeight; //启用儿童体重
	private boolean enableHeight; //启用身高
	/**
	 * pedometerGoal defaults to 0 when not set.
	 */
	private int pedometerGoal; //计步目标

	
	public Member() {
	}
	
	/**
	 * Sets only the five identity fields. Measurements stay 0.0, the enable flags stay false,
	 * pedometerGoal stays 0, and picture, pictureUrl and weightGoalOfExpireDate stay empty.
	 */
	public Member(String id, String accountId, String name, int sex,
			String birthday) {
		super();
		this.id = id;
		this.accountId = accountId;
		this.name = name;
		this.sex = sex;
		this.birthday = birthday;
	}

	/**
	 * All 24 arguments are positional and grouped by type, so swapping two within a run compiles
	 * silently. For example, passing height before weight stores 170.0 as weight and 65.0 as
	 * height. The six booleans from enableBloodPressure to enableHeight can be misordered the same
	 * way.
	 */
	public Member(String id, String accountId, String name, int sex,
			String birthday, double weight, double height, double waist,
			String picture, String pictureUrl, double weightOfBirth,
			double heightOfBirth, double fatherHeight, double motherHeight,
			boolean enableWeightGoal, double weightGoal,
			String weightGoalOfExpireDate, boolean enableBloodPressure,
			boolean enableWeight, boolean enableBodyFat,
			boolean enablePedometer, boolean enableChildWeight,
			boolean enableHeight, int pedometerGoal) {
		super();
		this.id = id;
		this.accountId = accountId;
		this.name = name;
		this.sex = sex;
		this.birthday = birthday;
		this.weight = weight;
		this.height = height;
		this.waist = waist;
		this.picture = picture;
		this.pictureUrl = pictureUrl;
		this.weightOfBirth = weightOfBirth;
		this.heightOfBirth = heightOfBirth;
		this.fatherHeight = fatherHeight;
		this.motherHeight = motherHeight;
		this.enableWeightGoal = enableWeightGoal;
		this.weightGoal = weightGoal;
		this.weightGoalOfExpireDate = weightGoalOfExpireDate;
		this.enableBloodPressure = enableBloodPressure;
		this.enableWeight = enableWeight;
		this.enableBodyFat = enableBodyFat;
		this.enablePedometer = enablePedometer;
		this.enableChildWeight = enableChildWeight;
		this.enableHeight = enableHeight;
		this.pedometerGoal = pedometerGoal;
	}



	public String getAccountId() {
		return accountId;
	}

	public String getBirthday() {
		return birthday;
	}

	public double getFatherHeight() {
		return fatherHeight;
	}

	public double getHeight() {
		return height;
	}

	public double getHeightOfBirth() {
		return heightOfBirth;
	}

	public String getId() {
		return id;
	}

	public double getMotherHeight() {
		return motherHeight;
	}

	public String getName() {
		return name;
	}

	public int getPedometerGoal() {
		return pedometerGoal;
	}

	public String getPicture() {
		return picture;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	/**
	 * Returns the stored int unchanged, or 0 when it was never set.
	 */
	public int getSex() {
		return sex;
	}

	public double getWaist() {
		return waist;
	}

	public double getWeight() {
		return weight;
	}

	public double getWeightGoal() {
		return weightGoal;
	}

	/**
	 * Returns the expiry text as stored, or an empty string when it was never set.
	 */
	public String getWeightGoalOfExpireDate() {
		return weightGoalOfExpireDate;
	}

	public double getWeightOfBirth() {
		return weightOfBirth;
	}

	public boolean isEnableBloodPressure() {
		return enableBloodPressure;
	}

	public boolean isEnableBodyFat() {
		return enableBodyFat;
	}

	public boolean isEnableChildWeight() {
		return enableChildWeight;
	}

	public boolean isEnableHeight() {
		return enableHeight;
	}

	public boolean isEnablePedometer() {
		return enablePedometer;
	}

	public boolean isEnableWeight() {
		return enableWeight;
	}

	/**
	 * Only reports the flag; it does not check weightGoal or the expiry date.
	 */
	public boolean isEnableWeightGoal() {
		return enableWeightGoal;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setEnableBloodPressure(boolean enableBloodPressure) {
		this.enableBloodPressure = enableBloodPressure;
	}

	public void setEnableBodyFat(boolean enableBodyFat) {
		this.enableBodyFat = enableBodyFat;
	}

	public void setEnableChildWeight(boolean enableChildWeight) {
		this.enableChildWeight = enableChildWeight;
	}

	public void setEnableHeight(boolean enableHeight) {
		this.enableHeight = enableHeight;
	}

	public void setEnablePedometer(boolean enablePedometer) {
		this.enablePedometer = enablePedometer;
	}

	public void setEnableWeight(boolean enableWeight) {
		this.enableWeight = enableWeight;
	}

	public void setEnableWeightGoal(boolean enableWeightGoal) {
		this.enableWeightGoal = enableWeightGoal;
	}

	public void setFatherHeight(double fatherHeight) {
		this.fatherHeight = fatherHeight;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public void setHeightOfBirth(double heightOfBirth) {
		this.heightOfBirth = heightOfBirth;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMotherHeight(double motherHeight) {
		this.motherHeight = motherHeight;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * No bound is enforced, so 0 or a negative goal is stored as given.
	 */
	public void setPedometerGoal(int pedometerGoal) {
		this.pedometerGoal = pedometerGoal;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setWaist(double waist) {
		this.waist = waist;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public void setWeightGoal(double weightGoal) {
		this.weightGoal = weightGoal;
	}

	public void setWeightGoalOfExpireDate(String weightGoalOfExpireDate) {
		this.weightGoalOfExpireDate = weightGoalOfExpireDate;
	}

	public void setWeightOfBirth(double weightOfBirth) {
		this.weightOfBirth = weightOfBirth;
	}

	@Override
	public String toString() {
		// Doubles print in Java's default form, such as 0.0, and booleans as true or false; the
		// trailing blank line separates logged records.
		return "Member [id=" + id + ", accountId=" + accountId + ", name="
				+ name + ", sex=" + sex + ", birthday=" + birthday
				+ ", weight=" + weight + ", height=" + height + ", waist="
				+ waist + ", picture=" + picture + ", pictureUrl="
				+ pictureUrl + ", weightOfBirth=" + weightOfBirth
				+ ", heightOfBirth=" + heightOfBirth + ", fatherHeight="
				+ fatherHeight + ", motherHeight=" + motherHeight
				+ ", enableWeightGoal=" + enableWeightGoal + ", weightGoal="
				+ weightGoal + ", weightGoalOfExpireDate="
				+ weightGoalOfExpireDate + ", enableBloodPressure="
				+ enableBloodPressure + ", enableWeight=" + enableWeight
				+ ", enableBodyFat=" + enableBodyFat + ", enablePedometer="
				+ enablePedometer + ", enableChildWeight="
				+ enableChildWeight + ", enableHeight=" + enableHeight
				+ ", pedometerGoal=" + pedometerGoal + "]\n\n";
	}

	

}
