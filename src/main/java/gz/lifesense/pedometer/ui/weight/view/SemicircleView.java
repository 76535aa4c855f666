/*
 * Draws a segmented gauge arc spanning 320 degrees from the 110-degree canvas angle, plus a round
 * dot on an inner circle at flagAngle. setSemicircleView supplies per-level color and sweep
 * arrays, radii in dp, a ratio table and the level, and initData copies that level's arrays into
 * lineColor and lineAngle. Every onDraw reloads those arrays, rebuilds the paints in init, chooses
 * the dot color from the segment the ratio falls in, then draws the arc, the empty-data text and
 * the dot. When isEmpty is set, the dot is skipped and a centered gray hint string appears
 * instead.
 */
package gz.lifesense.pedometer.ui.weight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.util.LogUtils;
import gz.lifesense.weightchart.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SemicircleView extends View {

	private String TAG = "SemicircleView";
	/**
	 * One int[] of segment colors per level; initData takes the entry at index level.
	 */
	List<int[]> colorList = new ArrayList<int[]>();
	/**
	 * Per-level segment sweeps in degrees; angleList.get(level)[i] is the sweep drawn with
	 * colorList.get(level)[i].
	 */
	List<float[]> angleList = new ArrayList<float[]>();
	int lineColor[];
	float[] lineAngle;
	Paint mPaint;
	Paint mShadowPaint;
	Paint startCapPaint;
	Paint endCapPaint;
	Paint flagPaint;
	Paint flagShadowPaint;
	/**
	 * drawPoint draws the dot at this canvas angle; nothing in this class changes it from 110.
	 */
	public float flagAngle = 110f;
	int flagColor;
	int bigRadius;
	int smallRadius;
	/**
	 * Per-level position as a fraction of ratio; flagRatio[level] / ratio of 0.5 means 160 degrees
	 * into the 320-degree span.
	 */
	Float[] flagRatio;
	float ratio = 1f;
	int level = 0;
	int strokeWidth = 20;
	boolean showShadow = false;
	boolean isEmpty;

	Context mContext;

	public SemicircleView(Context context) {
		this(context, null);
	}

	public SemicircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	/**
	 * Runs on every draw and rebuilds all the paints. It resets strokeWidth to 15dp, replacing the
	 * default 20 before any arc is drawn. startCapPaint only gets its round cap here; its style,
	 * color and width are set in drawSemicircle.
	 */
	protected void init(Canvas canvas) {

		if (lineColor == null || lineAngle == null || lineColor.length == 0
				|| lineAngle.length == 0) {
			return;
		}
		strokeWidth = Utils.dip2px(mContext, 15f);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		startCapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		endCapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		flagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		flagShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRGB(255, 255, 255);
		mShadowPaint.setStrokeWidth(strokeWidth);
		mShadowPaint.setStyle(Style.STROKE);
		mShadowPaint.setColor(Color.GRAY);
		mShadowPaint.setStrokeCap(Cap.ROUND);
		// Gray blur for the shadow arc; drawCircleText later clears it and turns this paint into a
		// text fill.
		mShadowPaint.setShadowLayer(6.5f, 0f, 0f, Color.GRAY);

		mPaint.setStrokeWidth(strokeWidth);
		mPaint.setStyle(Style.STROKE);

		startCapPaint.setStrokeCap(Cap.ROUND);
	}

	/**
	 * Lays the segments end to end from 110 degrees inside a square of side bigRadius centered in
	 * the view. A 1-degree round-capped piece goes before the first segment and after the last, so
	 * only the outer ends look rounded. Example with sweeps {100, 120, 100}: cap 110–111, first
	 * segment 111–211, second 210–330, last 330–429, cap 429–430.
	 */
	protected void drawSemicircle(Canvas canvas) {

		float startAngle = 110;
		int left = (getWidth() - bigRadius) / 2;
		int right = left + bigRadius;
		int top = (getHeight() - bigRadius) / 2;
		int bottom = top + bigRadius;

		// 用于包容此椭圆的矩形 图形的边界，即半径。
		if (showShadow) {
			canvas.drawArc(new RectF(left, top, right, bottom), 110, 320, false,
					mShadowPaint);
		}

		// Must come after the shadow arc, since drawCircleText reconfigures mShadowPaint for text.
		drawCircleText(canvas, top);

		for (int index = 0; index < lineColor.length; index++) {

			mPaint.setColor(lineColor[index]);
			/**
			 * 等于0说明当前是第1部分，
			 * 先用圆头画笔画1度，再画该部分的弧
			 */
			if (index == 0) {
				startCapPaint.setStyle(Style.STROKE);
				startCapPaint.setColor(lineColor[index]);
				startCapPaint.setStrokeWidth(strokeWidth);

				canvas.drawArc(new RectF(left, top, right, bottom), startAngle,
						1, false, startCapPaint);
				canvas.drawArc(new RectF(left, top, right, bottom),
						startAngle + 1, lineAngle[index], false, mPaint);
			} else if (index < lineColor.length - 1) {
				canvas.drawArc(new RectF(left, top, right, bottom), startAngle,
						lineAngle[index], false, mPaint);
			} else if (index == (lineColor.length - 1)) {
				endCapPaint.setStyle(Style.STROKE);
				endCapPaint.setColor(lineColor[index]);
				endCapPaint.setStrokeWidth(strokeWidth);

				canvas.drawArc(new RectF(left, top, right, bottom), startAngle,
						lineAngle[index] - 1, false, mPaint);
				endCapPaint.setStrokeCap(Cap.ROUND);
				canvas.drawArc(new RectF(left, top, right, bottom),
						lineAngle[index] + startAngle - 1, 1, false, endCapPaint);
			}
			// Advancing by the full sweep makes the first segment, shifted by its 1-degree cap,
			// overlap the next by one degree.
			startAngle += lineAngle[index];
		}
	}

	/**
	 * 数据为空时在圆弧的中心显示提示文字
	 */
	protected void drawCircleText(Canvas canvas, int top) {
		mShadowPaint.setColor(Color.GRAY);
		mShadowPaint.setStyle(Style.FILL);
		mShadowPaint.setStrokeWidth(1);
		mShadowPaint.setAntiAlias(true);
		mShadowPaint.setTextAlign(Paint.Align.CENTER);
		mShadowPaint.setTextSize(Utils.dip2px(mContext, 18));
		mShadowPaint.setShadowLayer(0f, 0f, 0f, Color.GRAY);

		FontMetrics fm = mShadowPaint.getFontMetrics();
		float textHeight = fm.descent - fm.ascent;
		FontMetrics fm1 = mShadowPaint.getFontMetrics();
		float monthHeight = fm1.leading - fm1.ascent;
		if (isEmpty) {
			canvas.drawText(mContext.getResources().getString(
					R.string.empty_measurement_data), this.getWidth() / 2,
					textHeight / 3 + this.getHeight() / 2, mShadowPaint);
		}
	}

	/**
	 * Draws a 0.1-degree round-capped stroke on a circle whose square has side smallRadius, so it
	 * shows as a dot about strokeWidth across at flagAngle. With showShadow, a blurred gray dot is
	 * drawn underneath it first.
	 */
	protected void drawPoint(Canvas canvas) {
		// 画指针所在位置和指针的阴影背景颜色
		if (isEmpty) {
			LogUtils.logInfo(TAG, "do nothing" + flagAngle);
		} else {
			int left = (getWidth() - smallRadius) / 2;
			int right = left + smallRadius;
			int top = (getHeight() - smallRadius) / 2;
			int bottom = top + smallRadius;
			RectF rect = new RectF(left, top, right, bottom);

			// 画指针的阴影部分
			if (showShadow) {
				flagShadowPaint.setStrokeWidth(strokeWidth);
				flagShadowPaint.setStyle(Style.STROKE);
				flagShadowPaint.setColor(Color.GRAY);
				flagShadowPaint.setStrokeCap(Cap.ROUND);
				flagShadowPaint
						.setShadowLayer(2.5f, 0f, 0f, Color.GRAY);
				canvas.drawArc(rect, flagAngle, 0.1f, false, flagShadowPaint);
			}

			flagPaint.setStrokeWidth(strokeWidth);
			flagPaint.setStyle(Style.STROKE);
			flagPaint.setColor(flagColor);
			flagPaint.setStrokeCap(Cap.ROUND);
			canvas.drawArc(new RectF(left, top, right, bottom), flagAngle,
					0.1f, false, flagPaint);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Reloaded on every draw so a changed level takes effect.
		initData();
		// Until arrays exist for the level, nothing is drawn, not even the white background.
		if (lineColor == null || lineAngle == null || lineColor.length == 0
				|| lineAngle.length == 0) {
			return;
		}
		init(canvas);

		// flagColor must be chosen before drawPoint uses it.
		setPointColor();
		drawSemicircle(canvas);
		drawPoint(canvas);

	}

	/**
	 * Maps flagRatio[level] / ratio onto 320 degrees and takes the color of the first segment
	 * whose running end angle is strictly past it. Example: sweeps {100, 120, 100}, ratio 1 and
	 * flagRatio 0.5 give 160; the running sums are 100 and 220, so the second color is chosen.
	 * Exactly 320 takes the last color. If no sum passes the value, flagColor keeps its previous
	 * value.
	 */
	protected void setPointColor() {
		if (lineAngle == null) {
			return;
		}
		// 指针在320度圆弧上的角度，取其所在部分的颜色
		float pointerAngle = 320 * (flagRatio[level] / ratio);
		if (pointerAngle == 320) {
			flagColor = lineColor[lineColor.length - 1];
		} else {
			float angleSum = 0;
			for (int index = 0; index < lineAngle.length; index++) {
				angleSum += lineAngle[index];
				if (angleSum > pointerAngle) {
					flagColor = lineColor[index];
					break;
				}
			}
		}
	}

	/**
	 * Turns the same fraction into an absolute canvas angle by adding the 110-degree start; for
	 * example, 0.25 gives 110 + 80 = 190. Without flagRatio, the result is 110.
	 */
	public float get360AngleWithFlagAngle() {
		float angle360 = 110;
		if (flagRatio != null) {
			float angle320 = 320 * (flagRatio[level] / ratio);
			angle360 += angle320;
		}

		return angle360;
	}

	public float getFlagAngle() {
		return flagAngle;
	}

	/**
	 * Reloads the level's arrays first, so the color reflects the current level before any redraw.
	 */
	public int getPointColor() {
		initData();
		setPointColor();
		return flagColor;
	}

	public void setSemicircleView(Context context, List<int[]> colorList,
			List<float[]> angleList, int startAngle, int flagColor, int bigRadius,
			int smallRadius, Float[] flagRatio, float ratio,
			int level, boolean isEmpty) {
		this.mContext = context;
		this.colorList = colorList;
		this.angleList = angleList;
		this.flagColor = flagColor;
		// 大圆弧
		this.bigRadius = Utils.dip2px(mContext, bigRadius);
		// 小圆弧
		this.smallRadius = Utils.dip2px(mContext, smallRadius);
		this.flagRatio = flagRatio;
		this.ratio = ratio;
		this.level = level;
		this.isEmpty = isEmpty;

		initData();
	}

	/**
	 * Keeps the previous arrays when either list is null or empty; level must be a valid index
	 * into both lists.
	 */
	public void initData() {
		if (colorList == null || angleList == null || colorList.size() == 0
				|| angleList.size() == 0) {
			return;
		}
		lineColor = colorList.get(level);
		lineAngle = angleList.get(level);
	}

	/**
	 * Only stores the level; the arrays change at the next initData, which onDraw and
	 * getPointColor both run.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

}
