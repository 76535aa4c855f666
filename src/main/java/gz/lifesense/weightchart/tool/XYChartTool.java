/*
 * Static front for configuring a GlobalRenderer: the setting methods copy only the arguments the
 * renderer keeps and ignore the rest. Only resetXYChart touches the view, so call it last for the
 * other settings to show.
 */
package gz.lifesense.weightchart.tool;

import android.graphics.Typeface;

import gz.lifesense.weightchart.renderer.GlobalRenderer;
import gz.lifesense.weightchart.view.XYChart;

import java.util.List;

/**
 * Fills a GlobalRenderer's settings and data and redraws its chart.
 */
public class XYChartTool {

	public static void setChartBaseSettings(GlobalRenderer renderer,
			int backgroundColor, int gridTextLabelColor, int gridLineColor,
			boolean showGrid, boolean zoomEnabled, boolean panXEnabled,
			boolean panYEnabled, int xSpaceNum, int ySpaceNum, String title) {
		// Only background, grid colour and visibility, and gap counts are kept; the label colour,
		// zoom and pan flags and title are ignored.
		renderer.setBackgroundColor(backgroundColor);
		renderer.setGridLineColor(gridLineColor);
		renderer.setShowGrid(showGrid);
		renderer.setXSpaceNum(xSpaceNum);
		renderer.setYSpaceNum(ySpaceNum);
	}

	public static void setChartXYTextSettings(GlobalRenderer renderer,
			int textColor, float axisLineWidth, Typeface typeface, int textSize) {
		renderer.setTextColor(textColor);
		renderer.setAxisLineWidth(axisLineWidth);
		renderer.setTypeface(typeface);
		renderer.setTextSize(textSize);
	}

	public static void setChartTwoYSettings(GlobalRenderer renderer,
			String yTitle, String ySecondTitle, int textSize, int labelPadding,
			int yTitleColor, int ySecondTitleColor, int distanceFromBottom,
			int ySpaceNumPixels, boolean showSecondY) {
		// Only showSecondY is kept; titles, colours, padding and sizes are ignored.
		renderer.setShowSecondY(showSecondY);
	}

	/** Sets the first series' y values; minY is the bottom of the axis when there is no data. */
	public static void setYValueAndPanMinUnitWithList(GlobalRenderer renderer,
			List<float[]> yValue, int minY) {
		renderer.setYValue(yValue);
		renderer.setMinY(minY);
	}

	/** Sets the second series' y values; minY is the bottom of the axis when there is no data. */
	public static void setYSecondValueAndPanMinUnitWithList(
			GlobalRenderer renderer, List<float[]> ySecondValue, int minY) {
		renderer.setYSecondValue(ySecondValue);
		renderer.setMinSecondY(minY);
	}

	/**
	 * Sets the x axis to xGaps gaps from xStart by xStep (so xGaps + 1 labels) and redraws the
	 * chart.
	 */
	public static void resetXYChart(XYChart chart, GlobalRenderer renderer,
			float xGaps, String xType, long xStart, long xStep, int width) {
		// The float gap count is truncated, e.g. 6.9 gives 6 gaps; width is ignored.
		renderer.setXSpaceNum((int) xGaps);
		renderer.setXType(xType);
		renderer.setXStart(xStart);
		renderer.setXStep(xStep);
		// The chart stores the renderer and invalidates itself, so the redraw happens on the next
		// frame.
		chart.setGlobalRendererData(renderer);
	}
}
