/*
 * Draws a bar chart on a light gray background: one bar per value, evenly spread across the area
 * inside the margins, with a label under each bar and an optional dashed target line. showDayChart
 * and showWeekChart copy the values, pick the label set, set the target and maxY, and request a
 * redraw. onDraw takes its size from the clip bounds and calls draw only when values exist. Bar
 * heights scale against maxY, which draw raises above the target when the target is higher.
 */
package gz.lifesense.pedometer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class BarChartView extends View {

	private Rect mRect = new Rect();
	private Paint mPaint = new Paint();

	/**
	 * 柱状图颜色
	 */
	private int barColor = 0xFFF5BA75;
	/**
	 * 文字颜色
	 */
	private int textColor = 0xFF999999;
	/**
	 * 控件背景颜色
	 */
	private int bgColor = 0xFFF5F5F5;

	/**
	 * 柱子的宽度
	 */
	private float barWidth = 10;
	/**
	 * 文字大小
	 */
	private float textSize = 30;

	/**
	 * 控件左边的距离
	 */
	private int marginLeft = 70;
	/**
	 * 控件右边的距离
	 */
	private int marginRight = 70;
	/**
	 * 控件上边的距离
	 */
	private int marginTop = 60;
	/**
	 * 控件下边的距离
	 */
	private int marginBottom = 70;

	/**
	 * Above 0, this turns on the dashed line and may raise maxY; showDayChart resets it to 0.
	 */
	private float targetValue = 0;

	/**
	 * 25 slots labeled only at 0, 6, 12, 18 and 24; bars beyond a label array's length get empty
	 * text.
	 */
	private String[] textDay = { "0", "", "", "", "", "", "6", "", "", "", "",
			"", "12", "", "", "", "", "", "18", "", "", "", "", "", "24" };
	private String[] textWeek = { "一", "二", "三", "四", "五", "六", "日" };

	private String[] barTexts = {};

	/**
	 * Top of the y scale: the largest value from the show methods, possibly raised in draw.
	 */
	private float maxY = 0;
	/**
	 * Y轴最小值
	 */
	private float minY = 0;
	/**
	 * 输入的值数组
	 */
	private ArrayList<Float> dataList = new ArrayList<Float>();

	/**
	 * 创建新的BarChartView
	 */
	public BarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * 创建新的BarChartView
	 */
	public BarChartView(Context context) {
		super(context);
	}

	/**
	 * Bar i's top is marginTop + height × (1 − value / maxY), so a value equal to maxY reaches the
	 * top and 0 sits on the bottom. Example: width 500 with 7 bars of width 10 leaves (500 − 70) /
	 * 6 ≈ 71.7 between bars.
	 */
	private void draw(Canvas canvas, Paint paint, ArrayList<Float> values,
			String[] texts, float marginLeft, float marginTop, float width,
			float height) {

		// 设置最大值，并预留10
		if (targetValue > 0 && maxY < targetValue) {
			maxY = targetValue + 10;
		}
		paint.setColor(barColor);

		Paint textPaint = new Paint();
		textPaint.setColor(textColor);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 总共有几个区间
		int sectionCount = values.size();
		// 柱子之间的距离
		float spaceWidth = (1.0f * width - barWidth * sectionCount)
				/ (sectionCount - 1);
		float left = marginLeft;
		for (int i = 0; i < sectionCount; i++) {
			// 算出每一个柱子的高度
			float top = height - (values.get(i) / maxY) * height + marginTop;
			// 柱子右边的坐标
			float right = left + barWidth;
			// 统计图底部的坐标
			float chartBottom = marginTop + height;

			RectF rect = new RectF();
			rect.set(left, top, right, chartBottom);

			String text = "";
			if (i < texts.length) {
				text = texts[i];
			}

			// 文字在柱子下方居中
			float centerX = left + barWidth / 2;
			// A negative value puts top below the bottom, so that bar is skipped while its label
			// is still drawn.
			if (top <= chartBottom) {
				canvas.drawRect(rect, paint);
			}
			// Labels sit 40 px below the chart bottom, inside the 70 px bottom margin.
			canvas.drawText(text, centerX, chartBottom + 40, textPaint);

			left = right + spaceWidth;
		}

		// 画目标线
		if (targetValue > 0) {
			// Uses the same scale as the bars and overhangs the chart by 10 px on each side.
			float linePositionY = height - targetValue / maxY * height
					+ marginTop;
			Paint linePaint = new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setColor(0xFFF7882D);
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setStrokeWidth(2);
			linePaint
					.setPathEffect(new DashPathEffect(new float[] { 15, 5 }, 1));
			Path path = new Path();
			path.moveTo(marginLeft - 10, linePositionY);
			path.lineTo(marginLeft + width + 10, linePositionY);
			canvas.drawPath(path, linePaint);
		}
	}

	/**
	 * Returns 0 for an empty list or when every value is 0 or below.
	 */
	private float getMaxValue(ArrayList<Float> values) {
		float max = 0.0f;
		for (int i = 0; i < values.size(); i++) {
			if (values.get(i) > max) {
				max = values.get(i);
			}
		}
		return max;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The chart area comes from the canvas clip rectangle and is placed by the margins alone.
		canvas.getClipBounds(mRect);
		int top = mRect.top;
		int left = mRect.left;
		int width = mRect.width();
		int height = mRect.height();
		mPaint.setAntiAlias(true);

		mPaint.setColor(bgColor);
		canvas.drawColor(bgColor);

		int chartWidth = width - marginLeft - marginRight;
		int chartHeight = height - marginTop - marginBottom;

		// With no values, only the background is drawn.
		if (dataList.size() > 0) {
			draw(canvas, mPaint, dataList, barTexts, marginLeft, marginTop,
					chartWidth, chartHeight);
		}

	}

	/**
	 * 显示全天的柱状统计图
	 * 
	 * @param values
	 */
	public void showDayChart(ArrayList<Float> values) {
		// Copies into the owned list so later changes to the caller's list don't reach the chart.
		dataList.clear();
		dataList.addAll(values);
		barTexts = textDay;
		targetValue = 0;
		maxY = getMaxValue(values);
		invalidate();
	}

	/**
	 * 显示一周的柱状图标
	 * 
	 * @param values
	 */
	public void showWeekChart(ArrayList<Float> values, float targetValue) {
		dataList.clear();
		dataList.addAll(values);
		barTexts = textWeek;
		this.targetValue = targetValue;
		maxY = getMaxValue(values);
		invalidate();
	}

}
