/*
 * Custom View drawing a line chart from the GlobalRenderer it is handed: setGlobalRendererData
 * stores it and invalidates, then onDraw paints background, grid with y labels on both sides, x
 * labels, axes, clipped series lines with points, and an optional legend. range derives each y
 * axis from its data, drawSeries maps x linearly over xSpaceNum * xStep and y over that range, and
 * xLabel turns each tick value into text by axis type. One Paint and one Path serve every step, so
 * each step sets the style, colour and width it needs before drawing.
 */
package gz.lifesense.weightchart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import gz.lifesense.weightchart.listener.OnXYTextUtilsListener;
import gz.lifesense.weightchart.model.XYType;
import gz.lifesense.weightchart.renderer.CallBackPointColorInterface;
import gz.lifesense.weightchart.renderer.GlobalRenderer;
import gz.lifesense.weightchart.util.Utils;

import java.util.Calendar;
import java.util.List;

/**
 * Line chart of a GlobalRenderer's two series: the first (weight) against the left y axis, the
 * second (body fat) against the right one, over the x axis the renderer holds. No pan or zoom.
 */
public class XYChart extends View {

	private GlobalRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public XYChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGlobalRendererData(GlobalRenderer renderer) {
		this.renderer = renderer;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		GlobalRenderer r = renderer;
		// Nothing but the view's own background is drawn until a renderer is set.
		if (r == null) {
			return;
		}
		canvas.drawColor(r.getBackgroundColor());
		RectF plot = new RectF(r.getMarginLeft(), r.getMarginTop(), getWidth()
				- r.getMarginRight(), getHeight() - r.getMarginBottom());
		// Counts below 1 are treated as 1 so grid spacing never divides by zero.
		int xGaps = Math.max(1, r.getXSpaceNum());
		int yGaps = Math.max(1, r.getYSpaceNum());
		// An empty plot area or a zero x step leaves only the background.
		if (plot.width() <= 0 || plot.height() <= 0 || r.getXStep() == 0) {
			return;
		}
		// Each y axis gets its own range; the second leaves out zeros when removeZeroSecondYValue
		// is set.
		float[] yRange = range(r.getYValue(), r.getMinY(), yGaps, false);
		float[] ySecondRange = range(r.getYSecondValue(), r.getMinSecondY(),
				yGaps, r.isRemoveZeroSecondYValue());
		float textSize = Utils.dip2px(getContext(), r.getTextSize());
		paint.setTextSize(textSize);
		paint.setTypeface(r.getTypeface());

		// grid with the y labels above its lines: weight on the left, body fat on the right
		for (int i = 0; i <= yGaps; i++) {
			float y = plot.bottom - plot.height() * i / yGaps;
			if (r.isShowGrid()) {
				line(canvas, plot.left, y, plot.right, y, r.getGridLineColor(), 1);
			}
			paint.setColor(r.getTextColor());
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.LEFT);
			// Labels sit 3 px above their line but never above one text height from the top, so
			// the top label stays visible.
			float baseline = Math.max(textSize, y - 3);
			// Left labels start 2 px from the left edge and right labels end 2 px from the right
			// edge, inside the margins.
			canvas.drawText(label(yRange, yGaps, i) + r.getxValueUnit(), 2, baseline, paint);
			if (r.isShowSecondY()) {
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(label(ySecondRange, yGaps, i) + r.getSecondYValueUnit(),
						getWidth() - 2, baseline, paint);
			}
		}
		for (int k = 0; k <= xGaps; k++) {
			float x = plot.left + plot.width() * k / xGaps;
			if (r.isShowGrid()) {
				line(canvas, x, plot.top, x, plot.bottom, r.getGridLineColor(), 1);
			}
			paint.setColor(r.getTextColor());
			paint.setStyle(Paint.Style.FILL);
			paint.setTextAlign(Paint.Align.CENTER);
			// Tick k is labelled from xStart + k * xStep; e.g. xStart 1, step 1 and 6 gaps give
			// values 1 to 7.
			canvas.drawText(xLabel(r, r.getXStart() + k * r.getXStep()), x,
					plot.bottom + textSize + 2, paint);
		}
		line(canvas, plot.left, plot.bottom, plot.right, plot.bottom, r.getTextColor(), r.getAxisLineWidth());
		line(canvas, plot.left, plot.top, plot.left, plot.bottom, r.getTextColor(), r.getAxisLineWidth());
		if (r.isShowSecondY()) {
			line(canvas, plot.right, plot.top, plot.right, plot.bottom, r.getTextColor(), r.getAxisLineWidth());
		}

		// The first element of each array serves the first series, the second element the second
		// series; a missing array or element falls back as coded here.
		int lineColor = r.getLineColors() != null ? r.getLineColors()[0] : r.getTextColor();
		int pointColor = r.getPointColors() != null ? r.getPointColors()[0] : lineColor;
		int secondPointColor = r.getPointColors() != null && r.getPointColors().length > 1 ? r.getPointColors()[1] : r.getSecondLineColor();
		float pointSize = r.getPointSizes() != null ? r.getPointSizes()[0] : 3;
		Paint.Style style = r.getPointStyles() != null ? r.getPointStyles()[0] : Paint.Style.FILL;
		Paint.Style secondStyle = r.getPointStyles() != null && r.getPointStyles().length > 1 ? r.getPointStyles()[1] : style;

		canvas.save();
		// The clip reaches past the plot by the larger point radius plus 1 px, so points on the
		// edges stay whole while values far outside the range are cut.
		float pad = Math.max(pointSize, r.getSecondPointSize()) + 1;
		canvas.clipRect(plot.left - pad, plot.top - pad, plot.right + pad, plot.bottom + pad);
		// x and y arrays pair by list index; unpaired arrays in the longer list are skipped.
		for (int j = 0; j < Math.min(r.getXValue().size(), r.getYValue().size()); j++) {
			drawSeries(canvas, plot, r, r.getXValue().get(j), r.getYValue().get(j), yRange,
					lineColor, pointColor, pointSize, style, false, r.getCallBackPointColorInterface());
		}
		if (r.isShowSecondY()) {
			for (int j = 0; j < Math.min(r.getXSecondValue().size(), r.getYSecondValue().size()); j++) {
				drawSeries(canvas, plot, r, r.getXSecondValue().get(j), r.getYSecondValue().get(j),
						ySecondRange, r.getSecondLineColor(), secondPointColor, r.getSecondPointSize(),
						secondStyle, r.isRemoveZeroSecondYValue(), null);
			}
		}
		// Restoring lifts the clip before the legend, which is drawn over the plot.
		canvas.restore();

		// legend: the two titles in their line colours, side by side at the top centre
		if (r.isShowLegend()) {
			float y = plot.top + textSize;
			float x = plot.centerX();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(lineColor);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(r.getXValueTitle(), x - 8, y, paint);
			// measureText gives the title width, so the dot lands 8 px left of the right-aligned
			// title; textSize / 3 lifts it to about mid-text.
			canvas.drawCircle(x - 16 - paint.measureText(r.getXValueTitle()), y - textSize / 3, pointSize, paint);
			if (r.isShowSecondY()) {
				paint.setColor(r.getSecondLineColor());
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawCircle(x + 16, y - textSize / 3, r.getSecondPointSize(), paint);
				canvas.drawText(r.getSecondYValueTitle(), x + 24, y, paint);
			}
		}
	}

	/** One polyline with its points; zero values skipped when skipZero. */
	private void drawSeries(Canvas canvas, RectF plot, GlobalRenderer r, float[] xs,
			float[] ys, float[] yRange, int lineColor, int pointColor, float pointSize,
			Paint.Style style, boolean skipZero, CallBackPointColorInterface pointColorCallBack) {
		// A point at xStart lands on plot.left and one at xStart + xSpan on plot.right.
		float xSpan = (float) r.getXSpaceNum() * r.getXStep();
		int n = Math.min(xs.length, ys.length);
		float[] px = new float[n];
		float[] py = new float[n];
		path.reset();
		boolean started = false;
		for (int i = 0; i < n; i++) {
			// A skipped zero is bridged: the line runs straight from the previous kept point to
			// the next.
			if (skipZero && ys[i] == 0) {
				continue;
			}
			px[i] = plot.left + (xs[i] - r.getXStart()) / xSpan * plot.width();
			// e.g. range 60..76 and value 68 puts the point half way up the plot.
			py[i] = plot.bottom - (ys[i] - yRange[0]) / (yRange[1] - yRange[0]) * plot.height();
			if (started) {
				path.lineTo(px[i], py[i]);
			} else {
				path.moveTo(px[i], py[i]);
				started = true;
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r.getLineStrokeWidth());
		paint.setColor(lineColor);
		canvas.drawPath(path, paint);
		paint.setStyle(style);
		// Points come after the whole line so they sit on top of it.
		for (int i = 0; i < n; i++) {
			if (skipZero && ys[i] == 0) {
				continue;
			}
			// The callback, passed only for the first series, overrides pointColor per point and
			// gets the point's index within its own array.
			paint.setColor(pointColorCallBack != null ? pointColorCallBack.calculatePointColor(i,
					xs[i], ys[i], yRange[0], yRange[1], typeIndex(r)) : pointColor);
			canvas.drawCircle(px[i], py[i], pointSize, paint);
		}
	}

	private void line(Canvas canvas, float x1, float y1, float x2, float y2, int color, float width) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setColor(color);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	/** 0 week, 1 month, 2 year. */
	private static int typeIndex(GlobalRenderer r) {
		if (XYType.X_TYPE_MONTH.equals(r.getXType())) {
			return 1;
		}
		// Any type other than month or year counts as week.
		return XYType.X_TYPE_YEAR.equals(r.getXType()) ? 2 : 0;
	}

	/**
	 * Week: the renderer's week array by Calendar.DAY_OF_WEEK of the time; month: the listener's
	 * day of the month; year: the listener's month of the year.
	 */
	private static String xLabel(GlobalRenderer r, long value) {
		OnXYTextUtilsListener listener = r.getCallBackInterface();
		if (XYType.X_TYPE_WEEK.equals(r.getXType())) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(value);
			String[] week = r.getWeekArray();
			// DAY_OF_WEEK (Sunday 1 to Saturday 7) modulo the array length picks the label; with 7
			// entries, Saturday is index 0.
			return week[calendar.get(Calendar.DAY_OF_WEEK) % week.length];
		}
		if (XYType.X_TYPE_MONTH.equals(r.getXType())) {
			// Month and year values are cast to int before they reach the listener.
			return listener.getMonthDayValue((int) value);
		}
		return listener.getDateMonthTextValue((int) value);
	}

	private static String label(float[] range, int gaps, int i) {
		// Value at tick i, rounded; e.g. range 60..76 with 8 gaps gives 60, 62, up to 76.
		return String.valueOf(Math.round(range[0] + (range[1] - range[0]) * i / gaps));
	}

	/**
	 * Bottom and top of an axis of gaps whole-number steps holding all values (zeros left out
	 * when skipZero); from minY by steps of 1 when there is no value.
	 */
	private static float[] range(List<float[]> values, int minY, int gaps, boolean skipZero) {
		float min = Float.MAX_VALUE;
		float max = -Float.MAX_VALUE;
		for (float[] array : values) {
			for (float v : array) {
				if (!(skipZero && v == 0)) {
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
			}
		}
		// min above max means no value was counted, either because the lists are empty or because
		// all were skipped zeros.
		if (min > max) {
			return new float[] { minY, minY + gaps };
		}
		// One below the floor of the minimum, never below 0; e.g. min 61.4 gives 60.
		float bottom = Math.max(0, (float) Math.floor(min) - 1);
		// Step is the whole number that covers max + 1 - bottom in gaps steps, at least 1; e.g.
		// max 74.6, bottom 60, 8 gaps: ceil(15.6 / 8) = 2, so the top is 76.
		int step = Math.max(1, (int) Math.ceil((max + 1 - bottom) / gaps));
		return new float[] { bottom, bottom + step * gaps };
	}
}
