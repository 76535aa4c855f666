package gz.lifesense.pedometer.enums;

public enum Gender {

	/**
	 * Two constants; declaration order fixes their ordinal values.
	 */
	Male, // 男

	Female; // 女

}
