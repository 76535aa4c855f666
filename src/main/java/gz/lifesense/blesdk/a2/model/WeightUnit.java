package gz.lifesense.blesdk.a2.model;

/**
 * Chosen from flag bits 5–7 of a weight packet: 0 KG, 1 LB, 2 ST.
 */
public enum WeightUnit {
	/** 千克 */
	KG,
	/** 磅 */
	LB,
	/** 英石 */
	ST 
}
