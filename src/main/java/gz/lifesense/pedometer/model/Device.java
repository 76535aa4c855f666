/*
 * Plain holder for one device's identifiers, type, name, model, picture, MAC address and numeric
 * capabilities, with getters, setters and a debug string.
 */
package gz.lifesense.pedometer.model;

/**
 * 设备
 */
public class Device {
	
	/**
	 * String fields default to empty strings; communicationType and maxUserQuantity default to 0
	 * and validVoltage to 0.0 when the no-argument constructor is used.
	 */
	private String id = "";
	private String sn = "";  //设备sn号码
	private String qrCode = ""; //二维码
	private String deviceType = ""; //设备类型
	private String deviceName = ""; //设备名
	private String modelNum = ""; //型号
	private String picture = ""; 
	private String mac = ""; //mac地址
	/**
	 * communicationType is a bare int; no constants or checks here say which values are valid.
	 */
	private int communicationType; //通信类型
	private int maxUserQuantity;  //最大用户数量
	private double validVoltage; //有效电压

	public Device() {
	}
	
	/**
	 * The parameter order differs from the field order: mac comes after the two ints, just before
	 * validVoltage, not with the other Strings. A call that swaps two String arguments, such as sn
	 * and qrCode, still compiles and stores them swapped.
	 */
	public Device(String id, String sn, String qrCode, String deviceType,
			String deviceName, String modelNum, String picture,
			int communicationType, int maxUserQuantity, String mac,
			double validVoltage) {
		super();
		this.id = id;
		this.sn = sn;
		this.qrCode = qrCode;
		this.deviceType = deviceType;
		this.deviceName = deviceName;
		this.modelNum = modelNum;
		this.picture = picture;
		this.communicationType = communicationType;
		this.maxUserQuantity = maxUserQuantity;
		this.mac = mac;
		this.validVoltage = validVoltage;
	}

	public int getCommunicationType() {
		return communicationType;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public String getId() {
		return id;
	}

	public String getMac() {
		return mac;
	}

	public int getMaxUserQuantity() {
		return maxUserQuantity;
	}

	public String getModelNum() {
		return modelNum;
	}

	public String getPicture() {
		return picture;
	}

	public String getQrCode() {
		return qrCode;
	}

	public String getSn() {
		return sn;
	}

	public double getValidVoltage() {
		return validVoltage;
	}

	public void setCommunicationType(int communicationType) {
		this.communicationType = communicationType;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setMaxUserQuantity(int maxUserQuantity) {
		this.maxUserQuantity = maxUserQuantity;
	}

	public void setModelNum(String modelNum) {
		this.modelNum = modelNum;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setValidVoltage(double validVoltage) {
		this.validVoltage = validVoltage;
	}

	@Override
	public String toString() {
		// Nulls print as "null" and validVoltage prints in double form, for example 3.0; the two
		// trailing newlines separate logged records.
		return "Device [id=" + id + ", sn=" + sn + ", qrCode=" + qrCode
				+ ", deviceType=" + deviceType + ", deviceName=" + deviceName
				+ ", modelNum=" + modelNum + ", picture=" + picture
				+ ", communicationType=" + communicationType
				+ ", maxUserQuantity=" + maxUserQuantity + ", mac=" + mac
				+ ", validVoltage=" + validVoltage + "]\n\n";
	}

}
