package gz.lifesense.blesdk.a2.model;

/**
 * Device categories; the constants carry no fields, only a name and position.
 */
public enum DeviceType {
	/** 体重 */
	WEIGHT,
	/** 血压 */
	BLOOD,
	/** 运动手环 */
	ACTIVITY,
	/** 身高仪 */
	HEIGHT
}
