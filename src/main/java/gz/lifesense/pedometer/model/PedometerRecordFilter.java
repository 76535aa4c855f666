/*
 * Carries query criteria for pedometer records. It has the same identifier, date, total, battery
 * and stage fields as a record, plus an int filterType, all held without validation. Unlike the
 * record, its string fields default to null, so a criterion that was never set stays null rather
 * than empty. Callers set values through either constructor or the setters and read them through
 * getters. The class has no deleted or upload-flag field and overrides no toString, so printing it
 * gives Object's default text.
 */
package gz.lifesense.pedometer.model;

/**
 * 计步器数据记录过滤器
 */
public class PedometerRecordFilter {
	
	/**
	 * No field here has an initializer, so strings start as null and numbers as 0. A zero step,
	 * calorie or battery criterion therefore cannot be told apart from one that was never set.
	 */
	private String id;
	private String accountId ;//账户ID
	private String memberId ;//成员Id
	private String deviceId ;//设备ID
	private String deviceSn ;//设备SN
	private String measurementDate;//记录日期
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
	private String remark ;
	
	/** 过滤条件 */
	private int filterType;

	/**
	 * Leaves every field at its Java default, so all string getters return null and all numeric
	 * getters return 0 until setters run.
	 */
	public PedometerRecordFilter() {
		
	}

	/**
	 * Assigns each of the 16 arguments to its field in declaration order, ending with filterType.
	 * No argument is checked, so null strings and any numbers are stored unchanged.
	 */
	public PedometerRecordFilter(String id,String accountId, String memberId, String deviceId,
			String deviceSn, String measurementDate, int steps, double calories,
			double distance, int exerciseTime, int battery, int sleepStatus,
			int intensityLevel, int examount, String remark, int filterType) {
		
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
		this.filterType = filterType;
	}

	public PedometerRecordFilter(String id,String accountId, String memberId, String deviceId,
			String deviceSn, String measurementDate, int steps, double calories,
			double distance, int exerciseTime, int battery, int sleepStatus,
			int intensityLevel, int examount, String remark,int deleted, int filterType) {
		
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
		this.filterType = filterType;
	}

	public String getAccountId() {
		return accountId;
	}

	public int getBattery() {
		return battery;
	}

	public double getCalories() {
		return calories;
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

	/**
	 * Returns the selector exactly as stored, which is 0 unless a constructor or setFilterType
	 * supplied another value. Nothing in this class reads or interprets it.
	 */
	public int getFilterType() {
		return filterType;
	}

	public String getId() {
		return id;
	}

	public int getIntensityLevel() {
		return intensityLevel;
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

	/**
	 * Returns the stored step criterion, which is 0 both when it was never set and when 0 was set
	 * explicitly.
	 */
	public int getSteps() {
		return steps;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public void setCalories(double calories) {
		this.calories = calories;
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

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIntensityLevel(int intensityLevel) {
		this.intensityLevel = intensityLevel;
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
	
	
}
