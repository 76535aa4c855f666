/*
 * String constants matched with equals against the renderer's xType; XYChart labels any other
 * value like the year axis.
 */
package gz.lifesense.weightchart.model;

/**
 * The x axis types of the chart and the line style of a series.
 */
public class XYType {

	public static final String X_TYPE_WEEK = "week";
	public static final String X_TYPE_MONTH = "month";
	public static final String X_TYPE_YEAR = "year";

	public static final String LINE = "line";
}
