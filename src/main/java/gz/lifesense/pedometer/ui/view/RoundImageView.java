/*
 * The circle clip is applied only while drawing and the drawable itself is never changed, so
 * switching back to ROUND_NO_AUTO redraws the whole image.
 */
package gz.lifesense.pedometer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that, set to ROUND_YES, shows its image cut to the largest centred circle;
 * ROUND_NO_AUTO shows it as a plain ImageView does.
 */
public class RoundImageView extends ImageView {

	public static final int ROUND_NO_AUTO = 0;
	public static final int ROUND_YES = 1;

	/**
	 * Any value other than ROUND_YES also draws without clipping.
	 */
	private int roundStatic = ROUND_NO_AUTO;
	private final Path clipPath = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRoundStatic(int roundStatic) {
		this.roundStatic = roundStatic;
		// invalidate makes the new mode show without waiting for another redraw.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (roundStatic != ROUND_YES) {
			super.onDraw(canvas);
			return;
		}
		clipPath.reset();
		// For example, a 200 × 120 view clips to a circle of radius 60 centred at (100, 60).
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f,
				Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip from affecting whatever is drawn on this canvas after the
		// image.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
