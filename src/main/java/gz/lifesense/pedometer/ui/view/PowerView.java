/*
 * Draws a fill bar whose width is a percentage of a decoded bitmap's width, clipped to a rounded
 * rectangle. The constructor decodes the bitmap, converts the percentage to pixels and sizes the
 * mask; onDraw paints the grey rounded mask, then draws the bitmap over it with SRC_IN so only
 * pixels inside the mask show. The view always measures itself to the bitmap's size.
 */
package gz.lifesense.pedometer.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

public class PowerView extends View {

    Bitmap powerBitmap;
    Bitmap dstBitmap;

    private Rect bitmapRect = new Rect();

    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private Paint paint;

    int currentPower;
    int power;
    Bitmap maskBitmap;
    int bitMapWidth;
    int bitMapHeight;

    Rect rect1;
    int round = 15;

    public PowerView(Context context, int power) {
        super(context);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        this.power = power;
        powerBitmap = BitmapFactory.decodeResource(context.getResources(), 2130837671);
        bitMapWidth = powerBitmap.getWidth();
        bitMapHeight = powerBitmap.getHeight();
        // Integer percentage of the bitmap width, e.g. width 200 and power 40 give 80 pixels;
        // power is not clamped to 0–100.
        currentPower = bitMapWidth * power / 100;
        maskBitmap = Bitmap.createBitmap(bitMapWidth, bitMapHeight, Bitmap.Config.ARGB_8888);
        try {
            // Software layer so the SRC_IN blend in onDraw composites against the mask drawn
            // earlier into the same layer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        firstY = 0;
        // Places the second copy one full bitmap height above the first, outside the view with
        // these starting values.
        secondY = -bitMapHeight;
    }

    /**
     * The power argument is not read; the mask always covers the full bitmap bounds with corners
     * of radius round.
     */
    private Bitmap makeMask(float power) {
        Canvas canvas = new Canvas(maskBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#ececec"));
        canvas.drawRoundRect(new RectF(0, 0, bitMapWidth, bitMapHeight),round,round,paint);
        return maskBitmap;
    }

    int firstY;
    int secondY;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dstBitmap = makeMask(currentPower);
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(dstBitmap, 0, 0, paint);
        paint.setXfermode(xfermode); //设置叠加效果
        // The bitmap is stretched to 2×currentPower wide starting at -currentPower, so only its
        // right half, from 0 to currentPower, lands inside the view.
        bitmapRect.set(-currentPower, firstY, currentPower, bitMapHeight + firstY);
        canvas.drawBitmap(powerBitmap, null, bitmapRect, paint);
        bitmapRect.set(-currentPower, secondY, currentPower, bitMapHeight + secondY);
        canvas.drawBitmap(powerBitmap, null, bitmapRect, paint);
        // Cleared so the next onDraw paints the mask without the blend mode.
        paint.setXfermode(null);
    }

    private int measureWidth(int pWidthMeasureSpec) {
        return bitMapWidth;
    }

    private int measureHeight(int pHeightMeasureSpec) {
        return bitMapHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

}
