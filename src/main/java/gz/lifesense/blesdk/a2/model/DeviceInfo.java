/*
 * Mutable holder for one device's identity, version strings, user capacity, password, MAC address
 * and bound member id, filled through setters and read back through getters with no validation.
 * Every String field starts as an empty string and maxUserQuantity as 0, so an untouched instance
 * never yields null, but any setter accepts null and stores it. toString gives a comma-separated
 * name:value summary of only part of the fields.
 */
package gz.lifesense.blesdk.a2.model;

/**
 * 设备信息model
 */
public class DeviceInfo {
	/** 广播名称 */
	private String broadcastName ="";
	/**产品名称 */
	private String productName="";
	/** 产品型号 */
	private String productModel="";
	/** 制造商名称 */
	private String manufactureName="";
	/** 软件版本 */
	private String softwareVersion="";
	/** 硬件版本 */
	private String hardwareVersion="";
	/** 型号字符串 */
	private String modelNumber="";
	/** 序列号 */
	private String serialNumber="";
	/** 硬件号 */
	private String serialString="";
	/** 系统标识 */
	private String systemId="";
	/** 数据信息 */
	private String data="";
	/** 设置信息 */
	private String setting="";
	/** 固件版本 */
	private String firmwareVersion="";
	/** 最大用户量 */
	private int maxUserQuantity=0;
	/**密码*/
	private String password="";
	/**设备Mac地址*/
	private String macAddress="";
	
	/**当前绑定的用户标识*/
	private String memberId="";
	
	/**
	 * Getters return the field itself; Strings are immutable, so callers can't alter the stored
	 * state through them.
	 */
	public String getBroadcastName() {
		return broadcastName;
	}
	public String getData() {
		return data;
	}
	public String getFirmwareVersion() {
		return firmwareVersion;
	}
	public String getHardwareVersion() {
		return hardwareVersion;
	}
	
	public String getMacAddress() {
		return macAddress;
	}
	public String getManufactureName() {
		return manufactureName;
	}
	/**
	 * Defaults to 0 until set; setMaxUserQuantity applies no range check, so negative values are
	 * kept as given.
	 */
	public int getMaxUserQuantity() {
		return maxUserQuantity;
	}
	public String getMemberId() {
		return memberId;
	}

	public String getModelNumber() {
		return modelNumber;
	}
	/**
	 * Returns whatever setPassword last stored, or the empty string; this value is left out of
	 * toString.
	 */
	public String getPassword() {
		return password;
	}
	public String getProductModel() {
		return productModel;
	}
	public String getProductName() {
		return productName;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public String getSerialString() {
		return serialString;
	}
	public String getSetting() {
		return setting;
	}
	public String getSoftwareVersion() {
		return softwareVersion;
	}
	public String getSystemId() {
		return systemId;
	}
	public void setBroadcastName(String broadcastName) {
		this.broadcastName = broadcastName;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}
	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}
	/**
	 * Stored as given; no format check is made on the address string.
	 */
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public void setManufactureName(String manufactureName) {
		this.manufactureName = manufactureName;
	}
	public void setMaxUserQuantity(int maxUserQuantity) {
		this.maxUserQuantity = maxUserQuantity;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setProductModel(String productModel) {
		this.productModel = productModel;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public void setSerialString(String serialString) {
		this.serialString = serialString;
	}
	public void setSetting(String setting) {
		this.setting = setting;
	}
	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}
	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	/**
	 * Builds a fixed-order summary of fourteen fields, from productName through broadcastName;
	 * password, macAddress and memberId are left out. A field set to null prints as the text null,
	 * for example productName:null,productModel:... at the start.
	 */
	@Override
	public String toString() {
		return "productName:"+productName+",productModel:"+productModel+",manufactureName:"+manufactureName+",softwareVersion:"+softwareVersion+",hardwareVersion:"+hardwareVersion+",modelNumber:"+modelNumber+",serialNumber:"+serialNumber
				+",serialString:"+serialString+",systemId:"+systemId+",data:"+data+",setting:"+setting+",firmwareVersion:"+firmwareVersion+",maxUserQuantity:"+maxUserQuantity+",broadcastName:"+broadcastName;
	}
}
