/*
 * Holds one pedometer measurement as a mutable bean. It keeps identifiers and a date as strings,
 * plus step, calorie, distance and exercise totals, device battery readings, stage intensity and
 * amount, and integer deleted and upload flags. Callers fill it either through the no-argument
 * constructor and setters or through the all-field constructor, then read it back through getters.
 * No method checks, converts or derives any value, and instances share no state. toString renders
 * every field on one line for logging.
 */
package gz.lifesense.pedometer.model;

/**
 * 计步器数据记录类
 */
public class PedometerRecord  {
	
	/**
	 * String fields start as empty strings, so an instance from the no-argument constructor
	 * returns "" rather than null from its string getters. The all-field constructor and the
	 * setters can still store null, because neither falls back to these defaults.
	 */
	private String id ="";
	private String accountId ="";//账户ID
	private String memberId ="";//成员Id
	private String deviceId ="";//设备ID
	private String deviceSn ="";//设备SN
	private String measurementDate ="";//记录日期
	/**
	 * Numeric totals default to 0 and are stored exactly as given. No range, sign or unit check is
	 * made anywhere in the class, so a negative steps value is kept as is.
	 */
	private int steps;//总计步数
	private double calories;//总消耗热量
	private double distance;//总行走公里
	private int exerciseTime;//总运动时间
	private int battery;//设备当前电量
	private int sleepStatus;//休眠状态
	
	
	/** 行走阶段数据 */
	private int intensityLevel;//阶段强度
	private int examount;//阶段运动量
    /** 备注 */
	private String remark = "";
	private int deleted;//记录标记位
	/**
	 * Upload flag that getIsUpload and isUpload both read and that setIsUpload and setUpload both
	 * write, so either pair reaches the same field.
	 */
	private int isUpload;//是否已经上传
    private double batteryVoltage;
    
    


	public PedometerRecord() {
		
	}

	/**
	 * Copies each of the 18 arguments into the field of the same name, in declaration order. A
	 * null string argument is kept as null instead of the empty-string default.
	 */
	public PedometerRecord(String id, String accountId, String memberId,
			String deviceId, String deviceSn, String measurementDate,
			int steps, double calories, double distance, int exerciseTime,
			int battery, int sleepStatus, int intensityLevel, int examount,
			String remark, int deleted, int isUpload, double batteryVoltage) {
		
		this.id = id;
		this.accountId = accountId;
		this.memberId = memberId;
		this.deviceId = deviceId;
		this.deviceSn = deviceSn;
		this.measurementDate = measurementDate;
		this.steps = steps;
		this.calories = calories;
		this.distance = distance;
		this.exerciseTime = exerciseTime;
		this.battery = battery;
		this.sleepStatus = sleepStatus;
		this.intensityLevel = intensityLevel;
		this.examount = examount;
		this.remark = remark;
		this.deleted = deleted;
		this.isUpload = isUpload;
		this.batteryVoltage = batteryVoltage;
	}


	public String getAccountId() {
		return accountId;
	}

	public int getBattery() {
		return battery;
	}

	public double getBatteryVoltage() {
		return batteryVoltage;
	}

	public double getCalories() {
		return calories;
	}

	public int getDeleted() {
		return deleted;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public double getDistance() {
		return distance;
	}

	public int getExamount() {
		return examount;
	}

	public int getExerciseTime() {
		return exerciseTime;
	}

	public String getId() {
		return id;
	}

	public int getIntensityLevel() {
		return intensityLevel;
	}

	public int getIsUpload() {
		return isUpload;
	}

	public String getMeasurementDate() {
		return measurementDate;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getRemark() {
		return remark;
	}

	public int getSleepStatus() {
		return sleepStatus;
	}

	public int getSteps() {
		return steps;
	}

	/**
	 * Returns the same raw int as getIsUpload; despite the boolean-style name, the result is the
	 * stored flag value, not a boolean.
	 */
	public int isUpload() {
		return isUpload;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public void setBatteryVoltage(double batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}

	public void setCalories(double calories) {
		this.calories = calories;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setExamount(int examount) {
		this.examount = examount;
	}

	public void setExerciseTime(int exerciseTime) {
		this.exerciseTime = exerciseTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIntensityLevel(int intensityLevel) {
		this.intensityLevel = intensityLevel;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	public void setMeasurementDate(String measurementDate) {
		this.measurementDate = measurementDate;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSleepStatus(int sleepStatus) {
		this.sleepStatus = sleepStatus;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}
	
	/**
	 * Writes the same field as setIsUpload, so a later call to either one overwrites the other.
	 */
	public void setUpload(int isUpload) {
		this.isUpload = isUpload;
	}




	/**
	 * Two newlines go before and after the bracketed text, so consecutive records printed to a log
	 * are separated by blank lines.
	 */
	@Override
	public String toString() {
		// Appends label and value pairs for all 18 fields into one builder. A null string field
		// appears as the text null, and doubles use Java's default formatting, so a distance of
		// 1.5 prints as 1.5 and a value of 2 prints as 2.0.
		StringBuilder builder = new StringBuilder();
		builder.append("\n\n");
		builder.append("PedometerRecord [id=");
		builder.append(id);
		builder.append(", accountId=");
		builder.append(accountId);
		builder.append(", memberId=");
		builder.append(memberId);
		builder.append(", deviceId=");
		builder.append(deviceId);
		builder.append(", deviceSn=");
		builder.append(deviceSn);
		builder.append(", measurementDate=");
		builder.append(measurementDate);
		builder.append(", steps=");
		builder.append(steps);
		builder.append(", calories=");
		builder.append(calories);
		builder.append(", distance=");
		builder.append(distance);
		builder.append(", exerciseTime=");
		builder.append(exerciseTime);
		builder.append(", battery=");
		builder.append(battery);
		builder.append(", sleepStatus=");
		builder.append(sleepStatus);
		builder.append(", intensityLevel=");
		builder.append(intensityLevel);
		builder.append(", examount=");
		builder.append(examount);
		builder.append(", remark=");
		builder.append(remark);
		builder.append(", deleted=");
		builder.append(deleted);
		builder.append(", isUpload=");
		builder.append(isUpload);
		builder.append(", batterVoltage=");
		builder.append(batteryVoltage);
		builder.append("]\n\n");
		return builder.toString();
	}


	
	
	

	
}
