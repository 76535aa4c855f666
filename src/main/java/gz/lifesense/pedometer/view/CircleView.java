/*
 * Draws a progress ring: a white ring with a gray shadow, overlaid by a round-capped orange arc
 * starting at the bottom (90 degrees). The arc's length is number / totalNumber of a full turn,
 * capped at 360. show sets the target angle and restarts the sweep at 0. Each onDraw draws the
 * current sweep and, while it is below the target, adds 10 degrees and posts another redraw, so
 * the arc grows in steps.
 */
package gz.lifesense.pedometer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import gz.lifesense.weightchart.util.Utils;

@SuppressLint("NewApi")
public class CircleView extends View {

	private Rect mRect = new Rect();
	/**
	 * 圆弧颜色
	 */
	private int barColor = 0xFFF7882D;
	/**
	 * 扇形当前扫过的角度值
	 */
	private float sweepAngle = 0;
	/**
	 * 扇形起始角度值
	 */
	private float startAngle = 90;

	/**
	 * Target sweep in degrees from show; sweepAngle climbs toward it.
	 */
	private float angle = 0;

	private float number = 0;

	private float totalNumber = 0;

	private Context context;

	/**
	 * 创建新的CircleView
	 */
	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		this.context = context;
	}

	/**
	 * Radius is 95dp minus half the ring width and the shadow radius (95 − 9 − 5 = 81dp), so
	 * stroke plus shadow end 95dp from the center whatever the view size.
	 */
	private void draw(Canvas canvas, Paint paint, float width, float height) {
		/**
		 * 圆环的宽度
		 */
		float ringWidth = Utils.dip2px(getContext(), 18);
		float shadowRadius = Utils.dip2px(getContext(), 5);

		float centerX = width / 2;
		float centerY = height / 2;
		float radius = Utils.dip2px(context, 95) - ringWidth / 2
				- shadowRadius;

		// 画背景圆圈线
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setShadowLayer(shadowRadius, 0f, 0f, Color.LTGRAY);
		canvas.drawCircle(centerX, centerY, radius, paint);

		// Copied from the ring paint, so the arc keeps its stroke width and shadow.
		Paint sweepPaint = new Paint(paint);
		sweepPaint.setColor(barColor);
		sweepPaint.setStyle(Style.STROKE);

		sweepPaint.setStrokeCap(Cap.ROUND);

		RectF rect = new RectF();

		rect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

		canvas.drawArc(rect, startAngle, sweepAngle, false, sweepPaint);

		// 每次重绘增加10度，直到达到目标角度
		if (sweepAngle < angle) {
			sweepAngle += 10;
			if (sweepAngle > angle) {
				sweepAngle = angle;
			}
			postInvalidate();
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.getClipBounds(mRect);
		int top = mRect.top;
		int left = mRect.left;
		int width = mRect.width();
		int height = mRect.height();

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		draw(canvas, paint, width, height);
	}

	/**
	 * 7500 of 10000 gives 270 degrees. A totalNumber of 0 yields infinity, which is capped at 360,
	 * or NaN, which fails every comparison and leaves no arc.
	 */
	public void show(float number, float totalNumber) {
		this.number = number;
		this.totalNumber = totalNumber;
		angle = (this.number * 1.0f / this.totalNumber) * 360;
		if (angle > 360) {
			angle = 360;
		}
		// Restarting at 0 replays the growing arc on every call.
		sweepAngle = 0;
		invalidate();
	}
}
