/*
 * A weight record tagged with the kind of average it holds. All other fields and their handling
 * come from WeightRecord.
 */
package gz.lifesense.pedometer.model;

/**
 * 体重平均值：WeightRecord的字段加上avgType（DBManager.AvgType的序号）
 */
public class WeightRecordAvg extends WeightRecord {
	/**
	 * 0 when the no-argument constructor is used.
	 */
	private int avgType;

	public WeightRecordAvg() {
	}

	public WeightRecordAvg(String id, String accountId, String memberId,
			String deviceId, String deviceSn, String measurementDate,
			double weight, double bmi, double pbf, int wtstate, int pbfstate,
			int resistance, double bodyWater, double muscle, double bone,
			String remark, int deleted, int avgType) {
		// Every argument except the last is passed on to WeightRecord in the same order; only
		// avgType is kept here.
		super(id, accountId, memberId, deviceId, deviceSn, measurementDate,
				weight, bmi, pbf, wtstate, pbfstate, resistance, bodyWater,
				muscle, bone, remark, deleted);
		this.avgType = avgType;
	}

	public int getAvgType() {
		return avgType;
	}

	public void setAvgType(int avgType) {
		this.avgType = avgType;
	}
}
