/*
 * Plain holder for one binding of a device to an account and member, with the device's
 * identifiers, a user number, connection fields and a deleted value, plus getters, setters and a
 * debug string.
 */
package gz.lifesense.pedometer.model;

/**
 * 账号中绑定的设备
 */
public class DeviceBinding {
	/**
	 * Unlike the other String fields, id has no initial value, so it stays null until the full
	 * constructor or setId sets it.
	 */
	private String id; 
	private String deviceId = "";
	private String deviceSn = "";
	private String accountId = ""; 
	private String memberId = ""; //成员id
	/**
	 * userNo and deleted default to 0; deleted is stored as an int and nothing here reads it as a
	 * boolean.
	 */
	private int userNo; //用户编号
	
	private String mac = ""; //设备地址
	private String serviceNo = "";
	private String broadcast = "";
	private String password = "";
	private int deleted;

	public DeviceBinding() {
	}

	/**
	 * userNo comes third, between deviceSn and accountId, not in field order. The six String
	 * parameters after it, from accountId to password, can be swapped without a compile error.
	 */
	public DeviceBinding(String id, String deviceId, String deviceSn,int userNo,
			String accountId, String memberId,String mac,String serviceNo, String broadcast, String password,
			int deleted) {
		super();
		this.id = id;
		this.deviceId = deviceId;
		this.deviceSn = deviceSn;
		this.userNo = userNo;
		this.accountId = accountId;
		this.memberId = memberId;
		this.mac = mac;
		this.serviceNo = serviceNo;
		this.broadcast = broadcast;
		this.password = password;
		this.deleted = deleted;
	}

	public String getAccountId() {
		return accountId;
	}

	public String getBroadcast() {
		return broadcast;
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

	public String getMac() {
		return mac;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getPassword() {
		return password;
	}

	public String getServiceNo() {
		return serviceNo;
	}
	
	public int getUserNo() {
		return userNo;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setBroadcast(String broadcast) {
		this.broadcast = broadcast;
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

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setServiceNo(String serviceNo) {
		this.serviceNo = serviceNo;
	}
	
	public void setUserNo(int userNo) {
		this.userNo = userNo;
	}

	@Override
	public String toString() {
		// A null id prints as "null"; the trailing blank line separates records in logs.
		return "DeviceBinding [id=" + id + ", deviceId=" + deviceId
				+ ", deviceSn=" + deviceSn + ", userNo=" + userNo
				+ ", accountId=" + accountId + ", memberId=" + memberId
				+ ", mac=" + mac + ", serviceNo=" + serviceNo
				+ ", broadcast=" + broadcast + ", password=" + password
				+ ", deleted=" + deleted + "]\n\n";
	}

}
