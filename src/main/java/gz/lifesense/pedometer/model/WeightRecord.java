/*
 * Holds one body-composition measurement as a mutable bean. It keeps identifiers and a date as
 * strings; weight, bmi, pbf, water, muscle and bone as doubles; two int state codes and an int
 * resistance; and a remark and an int deleted flag. Values enter through the no-argument
 * constructor and setters or through the all-field constructor, and leave through getters with no
 * computation in between. bmi is stored as given and never derived from weight. toString lists all
 * 17 fields for logging.
 */
package gz.lifesense.pedometer.model;

public class WeightRecord {
	
	/**
	 * Strings start as "", so a default-constructed record never yields null from its string
	 * getters unless a setter or the full constructor stores null.
	 */
	private String id = "" ;
	private String accountId = "" ;
	private String memberId = "";//成员ID
	private String deviceId = "";//设备ID
	private String deviceSn = "";//设备SN
	private String measurementDate = "";//日期
	/**
	 * Doubles and ints default to 0. No unit conversion or range check is applied on set or get,
	 * so a negative weight is kept as is.
	 */
	private double weight ;//体重
	private double bmi ;// 体质指数
	private double pbf;//体脂率
	private int wtstate;//体重状态
	private int pbfstate ;//体脂状态
	private int resistance ;//抗阻值
		// 人体参数
	private double bodyWater;//水
	private double muscle;//肌肉
	private double bone;//骨骼
	
	private String remark = "";
	private int deleted;
	
	public WeightRecord() {
		
	}
	/**
	 * Assigns all 17 arguments to the same-named fields in declaration order. Null strings are
	 * kept rather than replaced by the empty-string defaults.
	 */
	public WeightRecord(String id, String accountId, String memberId,
			String deviceId, String deviceSn, String measurementDate,
			double weight, double bmi, double pbf, int wtstate, int pbfstate,
			int resistance, double bodyWater, double muscle, double bone,
			String remark, int deleted) {
		
		this.id = id;
		this.accountId = accountId;
		this.memberId = memberId;
		this.deviceId = deviceId;
		this.deviceSn = deviceSn;
		this.measurementDate = measurementDate;
		this.weight = weight;
		this.bmi = bmi;
		this.pbf = pbf;
		this.wtstate = wtstate;
		this.pbfstate = pbfstate;
		this.resistance = resistance;
		this.bodyWater = bodyWater;
		this.muscle = muscle;
		this.bone = bone;
		this.remark = remark;
		this.deleted = deleted;
	}
	public String getAccountId() {
		return accountId;
	}
	public double getBmi() {
		return bmi;
	}
	public double getBodyWater() {
		return bodyWater;
	}
	public double getBone() {
		return bone;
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
	public String getId() {
		return id;
	}
	public String getMeasurementDate() {
		return measurementDate;
	}
	public String getMemberId() {
		return memberId;
	}
	public double getMuscle() {
		return muscle;
	}
	public double getPbf() {
		return pbf;
	}
	public int getPbfstate() {
		return pbfstate;
	}
	public String getRemark() {
		return remark;
	}
	public int getResistance() {
		return resistance;
	}
	public double getWeight() {
		return weight;
	}
	public int getWtstate() {
		return wtstate;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public void setBmi(double bmi) {
		this.bmi = bmi;
	}
	public void setBodyWater(double bodyWater) {
		this.bodyWater = bodyWater;
	}
	public void setBone(double bone) {
		this.bone = bone;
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
	public void setId(String id) {
		this.id = id;
	}
	public void setMeasurementDate(String measurementDate) {
		this.measurementDate = measurementDate;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public void setMuscle(double muscle) {
		this.muscle = muscle;
	}
	public void setPbf(double pbf) {
		this.pbf = pbf;
	}
	public void setPbfstate(int pbfstate) {
		this.pbfstate = pbfstate;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setResistance(int resistance) {
		this.resistance = resistance;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public void setWtstate(int wtstate) {
		this.wtstate = wtstate;
	}
	/**
	 * Builds the text by plain string concatenation into one bracketed line.
	 */
	@Override
	public String toString() {
		// Two newlines follow the text but none precede it, unlike PedometerRecord, which pads
		// both sides. A null string prints as null, and a weight of 60 prints as 60.0 under Java's
		// default double formatting.
		return "WeightRecord [id=" + id + ", accountId=" + accountId
				+ ", memberId=" + memberId + ", deviceId=" + deviceId
				+ ", deviceSn=" + deviceSn + ", measurementDate="
				+ measurementDate + ", weight=" + weight + ", bmi=" + bmi
				+ ", pbf=" + pbf + ", wtstate=" + wtstate + ", pbfstate="
				+ pbfstate + ", resistance=" + resistance + ", bodyWater="
				+ bodyWater + ", muscle=" + muscle + ", bone=" + bone
				+ ", remark=" + remark + ", deleted=" + deleted + "]\n\n";
	}
	
	
	
	

}
