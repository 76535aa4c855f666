package gz.lifesense.weightchart.renderer;

/**
 * Chooses the colour of a point of the first (weight) series.
 */
public interface CallBackPointColorInterface {

	/**
	 * @param index index of the point in its series
	 * @param time its x value
	 * @param value its y value
	 * @param startY lowest value of the y axis
	 * @param endY highest value of the y axis
	 * @param weightMonthYearFlag x axis type: 0 week, 1 month, 2 year
	 * @return the ARGB colour of the point
	 */
	public int calculatePointColor(int index, float time, float value,
			float startY, float endY, int weightMonthYearFlag);
}
