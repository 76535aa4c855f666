/*
 * Lays out an activity's decor view at 480×800 and collects its visible, non-empty texts
 * depth-first. It then draws the view into a bitmap saved as a PNG under target, and prints and
 * returns the text report. Measure and layout must come before both the text walk and the drawing,
 * or views have zero size.
 */
package gz.lifesense.blesdk.a2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Prints the screen an activity shows (its name and visible texts) and saves a PNG of it. */
public final class ScreenPrinter {

    private ScreenPrinter() {
    }

    public static String print(Activity activity, String pngName) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        StringBuilder out = new StringBuilder("Activity: " + activity.getClass().getName() + "\n");
        // Texts follow depth-first child order, each on its own line with two spaces in front.
        texts(root, out);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", pngName);
        // Creates target if missing; a failure surfaces as an IOException from the
        // FileOutputStream.
        png.getParentFile().mkdirs();
        try (FileOutputStream file = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        out.append("Picture: ").append(png.getAbsolutePath()).append('\n');
        System.out.print(out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // An invisible or gone view hides its whole subtree, so the walk returns before its
        // children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
