/*
 * Callback through which XYChart turns x values into label text for the month and year axis types.
 */
package gz.lifesense.weightchart.listener;

/**
 * Gives the texts of the x axis labels.
 */
public interface OnXYTextUtilsListener {

	/** Label of a day of the week or a month of the year. */
	public String getDateMonthTextValue(int value);

	/** Label of a day of the month. */
	public String getMonthDayValue(int value);

	public String getYearValue(int value);
}
