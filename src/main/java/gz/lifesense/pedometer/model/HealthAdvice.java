/*
 * Plain data holder for one health advice entry, which THealthAdvice reads and writes field by
 * field. The strings start empty, so unset fields are stored as empty text rather than null.
 */
package gz.lifesense.pedometer.model;

/**
 * 健康建议。字段名即healthAdvices表的列名和服务器JSON的键名（Gson按字段名读取）。
 */
public class HealthAdvice {
	private String id = "";
	private String measurementDate = "";
	private String memberId = "";
	private String accountId = "";
	/**
	 * An int flag that defaults to 0. THealthAdvice reads it back with getInt.
	 */
	private int deleted;
	private String advice = "";

	public HealthAdvice() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMeasurementDate() {
		return measurementDate;
	}

	public void setMeasurementDate(String measurementDate) {
		this.measurementDate = measurementDate;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}

	public String getAdvice() {
		return advice;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}
}
