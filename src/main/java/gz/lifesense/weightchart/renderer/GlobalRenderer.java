/*
 * Plain holder of an XYChart's settings and data, filled by XYChartTool or callers and read by
 * XYChart on every draw. The x axis spans xSpaceNum * xStep from xStart; each y axis range is
 * computed by the chart from the series, falling back to minY or minSecondY when a series has no
 * values. Series come as parallel lists of float arrays, x and y arrays paired by list index.
 * Nothing is validated here; null arrays and listeners are only tolerated where XYChart checks for
 * them.
 */
package gz.lifesense.weightchart.renderer;

import android.graphics.Paint;
import android.graphics.Typeface;

import gz.lifesense.weightchart.listener.OnXYTextUtilsListener;
import gz.lifesense.weightchart.model.XYType;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings and data of an XYChart: two series, the first (weight) on the left y axis and the
 * second (body fat) on the right one, over an x axis of xSpaceNum gaps from xStart by xStep.
 */
public class GlobalRenderer {

	// x axis
	private String xType = XYType.X_TYPE_WEEK;
	/**
	 * x value at the left edge of the plot and of the first label.
	 */
	private long xStart;
	/**
	 * A step of zero makes XYChart draw only the background.
	 */
	private long xStep;
	/**
	 * Number of x gaps; the axis has one label more than this.
	 */
	private int xSpaceNum = 6;
	/**
	 * Number of gaps on both y axes; each range is split into this many whole-number steps.
	 */
	private int ySpaceNum = 8;
	/**
	 * Week labels, indexed by Calendar.DAY_OF_WEEK modulo their count; with 7 entries, Saturday is
	 * index 0 and Sunday index 1. Must be set for the week axis.
	 */
	private String[] weekArray;
	/**
	 * Gives the month and year axis labels; XYChart calls it without a null check for those types.
	 */
	private OnXYTextUtilsListener callBackInterface;

	// data
	private List<float[]> xValue = new ArrayList<float[]>();
	/**
	 * Array j is one series and pairs with xValue's array j; arrays without a partner in the other
	 * list are not drawn.
	 */
	private List<float[]> yValue = new ArrayList<float[]>();
	private List<float[]> xSecondValue = new ArrayList<float[]>();
	private List<float[]> ySecondValue = new ArrayList<float[]>();
	/**
	 * Bottom of the left axis used only when the first series has no values; the axis then runs
	 * minY to minY + ySpaceNum.
	 */
	private int minY;
	private int minSecondY;
	/**
	 * When true, zeros of the second series are left out of its range, its line and its points.
	 */
	private boolean removeZeroSecondYValue;

	// look
	private int width;
	private int height;
	/**
	 * Insets of the plot area from the view's edges in pixels; the y labels, x labels and right
	 * labels are drawn inside them.
	 */
	private int marginTop, marginLeft, marginBottom, marginRight;
	private int backgroundColor;
	private int gridLineColor;
	private boolean showGrid = true;
	private int textColor;
	private float axisLineWidth = 1;
	private Typeface typeface;
	/**
	 * In dp; XYChart converts it with Utils.dip2px.
	 */
	private int textSize = 14;
	/**
	 * Switches off the right axis, its labels, the second series and its legend entry together.
	 */
	private boolean showSecondY = true;
	/**
	 * Only element 0 is read, as the first series' line colour; null falls back to textColor.
	 */
	private int[] lineColors;
	/**
	 * Element 0 colours first-series points, else the line colour; element 1 colours second-series
	 * points, else secondLineColor.
	 */
	private int[] pointColors;
	/**
	 * Element 0 styles first-series points, element 1 second-series points; FILL when null.
	 */
	private Paint.Style[] pointStyles;
	/**
	 * Element 0 is the first series' point radius; 3 when null.
	 */
	private float[] pointSizes;
	/**
	 * Stroke width of both series' lines.
	 */
	private int lineStrokeWidth = 2;
	private int secondPointSize = 3;
	private int secondLineColor;
	private boolean showLegend;
	/**
	 * Legend title of the first series, drawn in its line colour.
	 */
	private String xValueTitle = "";
	private String secondYValueTitle = "";
	/**
	 * Appended to every left y axis label.
	 */
	private String xValueUnit = "";
	private String secondYValueUnit = "";
	/**
	 * When set, chooses each first-series point's colour, overriding pointColors.
	 */
	private CallBackPointColorInterface callBackPointColorInterface;

	// Kept for the callers; the plain chart neither pans nor zooms nor draws a goal line.
	private long xPanMin;

	public String getXType() { return xType; }
	public void setXType(String xType) { this.xType = xType; }
	public long getXStart() { return xStart; }
	public void setXStart(long xStart) { this.xStart = xStart; }
	public long getXStep() { return xStep; }
	public void setXStep(long xStep) { this.xStep = xStep; }
	public int getXSpaceNum() { return xSpaceNum; }
	public void setXSpaceNum(int xSpaceNum) { this.xSpaceNum = xSpaceNum; }
	public int getYSpaceNum() { return ySpaceNum; }
	public void setYSpaceNum(int ySpaceNum) { this.ySpaceNum = ySpaceNum; }
	public String[] getWeekArray() { return weekArray; }
	public void setWeekArray(String[] weekArray) { this.weekArray = weekArray; }
	public OnXYTextUtilsListener getCallBackInterface() { return callBackInterface; }
	public void setCallBackInterface(OnXYTextUtilsListener callBackInterface) { this.callBackInterface = callBackInterface; }

	/**
	 * Getters hand out the stored list itself, not a copy, so edits to it show at the next redraw.
	 */
	public List<float[]> getXValue() { return xValue; }
	public void setXValue(List<float[]> xValue) { this.xValue = xValue; }
	public List<float[]> getYValue() { return yValue; }
	public void setYValue(List<float[]> yValue) { this.yValue = yValue; }
	public List<float[]> getXSecondValue() { return xSecondValue; }
	public void setXSecondValue(List<float[]> xSecondValue) { this.xSecondValue = xSecondValue; }
	public List<float[]> getYSecondValue() { return ySecondValue; }
	public void setYSecondValue(List<float[]> ySecondValue) { this.ySecondValue = ySecondValue; }
	public int getMinY() { return minY; }
	public void setMinY(int minY) { this.minY = minY; }
	public int getMinSecondY() { return minSecondY; }
	public void setMinSecondY(int minSecondY) { this.minSecondY = minSecondY; }
	public boolean isRemoveZeroSecondYValue() { return removeZeroSecondYValue; }
	public void setRemoveZeroSecondYValue(boolean remove) { this.removeZeroSecondYValue = remove; }

	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }

	/**
	 * Argument order is top, left, bottom, right.
	 */
	public void setMargins(int top, int left, int bottom, int right) {
		this.marginTop = top;
		this.marginLeft = left;
		this.marginBottom = bottom;
		this.marginRight = right;
	}

	public int getMarginTop() { return marginTop; }
	public int getMarginLeft() { return marginLeft; }
	public int getMarginBottom() { return marginBottom; }
	public int getMarginRight() { return marginRight; }
	public int getBackgroundColor() { return backgroundColor; }
	public void setBackgroundColor(int backgroundColor) { this.backgroundColor = backgroundColor; }
	public int getGridLineColor() { return gridLineColor; }
	public void setGridLineColor(int gridLineColor) { this.gridLineColor = gridLineColor; }
	public boolean isShowGrid() { return showGrid; }
	public void setShowGrid(boolean showGrid) { this.showGrid = showGrid; }
	public int getTextColor() { return textColor; }
	public void setTextColor(int textColor) { this.textColor = textColor; }
	public float getAxisLineWidth() { return axisLineWidth; }
	public void setAxisLineWidth(float axisLineWidth) { this.axisLineWidth = axisLineWidth; }
	public Typeface getTypeface() { return typeface; }
	public void setTypeface(Typeface typeface) { this.typeface = typeface; }
	public int getTextSize() { return textSize; }
	public void setTextSize(int textSize) { this.textSize = textSize; }
	public boolean isShowSecondY() { return showSecondY; }
	public void setShowSecondY(boolean showSecondY) { this.showSecondY = showSecondY; }
	public int[] getLineColors() { return lineColors; }
	public void setLineColors(int[] lineColors) { this.lineColors = lineColors; }
	public int[] getPointColors() { return pointColors; }
	public void setPointColors(int[] pointColors) { this.pointColors = pointColors; }
	public Paint.Style[] getPointStyles() { return pointStyles; }
	public void setPointStyles(Paint.Style[] pointStyles) { this.pointStyles = pointStyles; }
	public float[] getPointSizes() { return pointSizes; }
	public void setPointSizes(float[] pointSizes) { this.pointSizes = pointSizes; }
	public int getLineStrokeWidth() { return lineStrokeWidth; }
	public void setLineStrokeWidth(int lineStrokeWidth) { this.lineStrokeWidth = lineStrokeWidth; }
	public int getSecondPointSize() { return secondPointSize; }
	public void setSecondPointSize(int secondPointSize) { this.secondPointSize = secondPointSize; }
	public int getSecondLineColor() { return secondLineColor; }
	public void setSecondLineColor(int secondLineColor) { this.secondLineColor = secondLineColor; }
	public boolean isShowLegend() { return showLegend; }
	public void setShowLegend(boolean showLegend) { this.showLegend = showLegend; }
	public String getXValueTitle() { return xValueTitle; }
	public void setXValueTitle(String xValueTitle) { this.xValueTitle = xValueTitle; }
	public String getSecondYValueTitle() { return secondYValueTitle; }
	public void setSecondYValueTitle(String secondYValueTitle) { this.secondYValueTitle = secondYValueTitle; }
	public String getxValueUnit() { return xValueUnit; }
	public void setxValueUnit(String xValueUnit) { this.xValueUnit = xValueUnit; }
	public String getSecondYValueUnit() { return secondYValueUnit; }
	public void setSecondYValueUnit(String secondYValueUnit) { this.secondYValueUnit = secondYValueUnit; }
	public CallBackPointColorInterface getCallBackPointColorInterface() { return callBackPointColorInterface; }
	public void setCallBackPointColorInterface(CallBackPointColorInterface callBack) { this.callBackPointColorInterface = callBack; }

	public long getXPanMin() { return xPanMin; }
	public void setXPanMin(long xPanMin) { this.xPanMin = xPanMin; }
	/**
	 * From here on every setter drops its argument, and no getter reads any of these back.
	 */
	public void setYSpace(int ySpace) { }
	public void setXSpace(int xSpace) { }
	public void setTimeOfYear(int timeOfYear) { }
	public void setTimeOfMonth(String timeOfMonth) { }
	public void setDay(String day) { }
	public void setMonth(String month) { }
	public void setYear(String year) { }
	public void setXPixelsPerUnit(long xPixelsPerUnit) { }
	public void setXMinPixelsPerUnit(float xMinPixelsPerUnit) { }
	public void setPanLimits(float[] panLimits) { }
	public void setLineStyles(String[] lineStyles) { }
	public void setYGoalVale(int yGoalValue) { }
	public void setShowYGoal(boolean showYGoal) { }
	public void setPointGoalColors(int[] pointGoalColors) { }
	public void setShowYTextLength(int length) { }
	public void setShowYSecondTextLength(int length) { }
}
