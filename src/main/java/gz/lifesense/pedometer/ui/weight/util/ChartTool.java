/*
 * Turns a list of averaged weight records into the x and y arrays that a GlobalRenderer chart
 * draws. setXYChartValuesWithWeightRecordAvgList drives it. It first fills the y lists with weight
 * and body-fat values, then fills the x lists with positions chosen by the renderer's x type. It
 * then hands the x lists to the renderer and the y lists to XYChartTool, together with each y
 * axis's fallback minimum. Each list ends up holding one array, and that array has one entry per
 * record.
 */
package gz.lifesense.pedometer.ui.weight.util;

import gz.lifesense.pedometer.model.WeightRecordAvg;
import gz.lifesense.pedometer.util.DateUtils;
import gz.lifesense.pedometer.util.NumberUtils;
import gz.lifesense.weightchart.model.XYType;
import gz.lifesense.weightchart.renderer.GlobalRenderer;
import gz.lifesense.weightchart.tool.XYChartTool;

import java.util.ArrayList;
import java.util.List;

public class ChartTool {

	/**
	 * Picks each record's x position from the renderer's x type: the parsed measurement timestamp
	 * for week charts, the day of month for month charts, and the month of year for year charts.
	 * Any other x type leaves the entry at 0. Entry i lines up with the y value at index i from
	 * setYValueWithWeightRecordAvgList.
	 */
	public static void setXValueWithWeightRecordAvgList(
			GlobalRenderer gRenderer, List<float[]> xValueList,
			List<float[]> xSecondValueList, List<WeightRecordAvg> list) {
		// Zero-length defaults, so an empty record list still adds one empty array to each output
		// list.
		float[] result = new float[0];
		float[] xSecondResult = new float[0];
		if (list != null && list.size() >= 1) {
			result = new float[list.size()];
			xSecondResult = new float[list.size()];
		}
		for (int i = 0; i < list.size(); i++) {
			// 横坐标值设置
			if (gRenderer.getXType().equals(XYType.X_TYPE_WEEK)) {
				result[i] = DateUtils.parseTimestamp(list.get(i)
						.getMeasurementDate());
				xSecondResult[i] = DateUtils.parseTimestamp(list.get(i)
						.getMeasurementDate());
			} else if (gRenderer.getXType().equals(XYType.X_TYPE_MONTH)) {
				result[i] = DateUtils.getDayOfMonth(list.get(i)
						.getMeasurementDate());
				xSecondResult[i] = result[i];
			} else if (gRenderer.getXType().equals(XYType.X_TYPE_YEAR)) {
				result[i] = DateUtils.getMonthOfYear(list.get(i)
						.getMeasurementDate());
				xSecondResult[i] = result[i];
			}
		}
		xValueList.add(result);
		xSecondValueList.add(result);
	}

	/**
	 * 组装XYChart数据，并且设置值轴数据和最小单位
	 * 
	 * @param gRenderer
	 * @param list
	 * @param minY
	 * @param secondMinY
	 */
	public static void setXYChartValuesWithWeightRecordAvgList(
			GlobalRenderer gRenderer, List<WeightRecordAvg> list,
			int minY, int secondMinY) {
		// Fresh lists on every call; each receives exactly one array from the two fill methods.
		List<float[]> xValueList = new ArrayList<float[]>();
		List<float[]> yValueList = new ArrayList<float[]>();
		List<float[]> xSecondValueList = new ArrayList<float[]>();
		List<float[]> ySecondValueList = new ArrayList<float[]>();

		// 设置Y轴数据
		setYValueWithWeightRecordAvgList(yValueList, ySecondValueList, list);
		// 设置X轴数据
		setXValueWithWeightRecordAvgList(gRenderer, xValueList, xSecondValueList,
				list);
		// The X arrays are set before the Y arrays; the XYChartTool calls also set the bottom of
		// each y axis for when there is no data (minY, secondMinY).
		gRenderer.setXValue(xValueList);
		gRenderer.setXSecondValue(xSecondValueList);
		XYChartTool.setYValueAndPanMinUnitWithList(gRenderer, yValueList,
				minY);
		XYChartTool.setYSecondValueAndPanMinUnitWithList(gRenderer,
				ySecondValueList, secondMinY);
	}

	/**
	 * Fills the primary series with each record's weight passed through NumberUtils.roundDouble
	 * with 1. It fills the secondary series with getPbf passed through roundDouble with 0. Both
	 * are cast to float, and index i matches record i.
	 */
	public static void setYValueWithWeightRecordAvgList(List<float[]> yValueList,
			List<float[]> ySecondValueList, List<WeightRecordAvg> list) {
		float[] result = new float[0];
		float[] xSecondResult = new float[0];
		float[] ySecondResult = new float[0];
		if (list != null && list.size() >= 1) {
			result = new float[list.size()];
			xSecondResult = new float[list.size()];
			ySecondResult = new float[list.size()];
		}
		for (int i = 0; i < list.size(); i++) {
			result[i] = (float) NumberUtils
					.roundDouble(list.get(i).getWeight(), 1);
			ySecondResult[i] = (float) NumberUtils.roundDouble(list.get(i)
					.getPbf(), 0);
		}
		yValueList.add(result);
		ySecondValueList.add(ySecondResult);
	}

}
