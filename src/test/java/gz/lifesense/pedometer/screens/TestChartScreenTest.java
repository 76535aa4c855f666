/*
 * Opens TestChartActivity directly, draws its bar chart and ring into bitmaps with native
 * graphics, and checks pixels. Each bar tall enough to show must give one column of bar colour,
 * the goal-line colour must appear somewhere, and the ring colour must sit at four points on the
 * ring's radius. The expected bar count comes from the chart's own random dataList, read by
 * reflection, so the test holds whatever values were drawn.
 */
package gz.lifesense.pedometer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.TestApplication;
import gz.lifesense.pedometer.ui.TestChartActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The developer's chart screen, opened by an intent (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TestChartScreenTest {

    @Test
    public void itDrawsItsSevenWeekBarsUnderTheGoalLineAndAFullRing() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TestChartActivity.class);
        // only a screen the manifest declares resolves
        assertEquals(TestChartActivity.class.getName(), open.resolveActivityInfo(
                RuntimeEnvironment.getApplication().getPackageManager(), 0).name);
        TestChartActivity screen = Robolectric.buildActivity(TestChartActivity.class, open).setup().get();
        View chart = screen.findViewById(R.id.barchart);
        Bitmap bars = frame(chart, 1);
        // Read after the first draw, the values the bars were drawn from.
        List<Float> values = ReflectionHelpers.getField(chart, "dataList");
        assertEquals(7, values.size());
        int tall = 0; // random values 0..499 on a scale to 510: a bar under a pixel high is not seen
        for (float v : values) {
            // A value v counts as visible when v / 510 of the height less 130 px reaches one
            // pixel. For example, v = 2 on a 300 px view gives 2 / 510 × 170 ≈ 0.67, so no bar.
            tall += v / 510 * (chart.getHeight() - 130) >= 1 ? 1 : 0;
        }
        int columns = 0;
        // Scans the row 71 px above the bottom and counts every start of a run of bar colour, one
        // per visible bar. x starts at 1 so the left neighbour exists.
        for (int x = 1, y = bars.getHeight() - 71; x < bars.getWidth(); x++) {
            columns += bars.getPixel(x, y) == 0xFFF5BA75 && bars.getPixel(x - 1, y) != 0xFFF5BA75 ? 1 : 0;
        }
        assertEquals(tall, columns);
        assertTrue(count(bars, 0xFFF7882D) > 0); // the dashed goal line

        View ring = screen.findViewById(R.id.circleview);
        Bitmap circle = frame(ring, 40); // the ring grows 10 degrees a frame, to 360 for 2800 of 2000
        // The ring's radius: 81 dp turned into pixels with the screen density.
        float radius = 81 * ring.getResources().getDisplayMetrics().density;
        int cx = circle.getWidth() / 2, cy = circle.getHeight() / 2;
        // The points below, right of, above and left of the centre must all have the ring colour,
        // so the arc is complete.
        for (int[] p : new int[][] {{0, 1}, {1, 0}, {0, -1}, {-1, 0}}) {
            assertEquals(0xFFF7882D, circle.getPixel(cx + Math.round(p[0] * radius), cy + Math.round(p[1] * radius)));
        }
    }

    private static Bitmap frame(View view, int frames) {
        // Every frame draws onto the same bitmap and nothing clears it between draws. The size
        // comes from the layout that setup ran.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < frames; i++) {
            view.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    private static int count(Bitmap bitmap, int colour) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Counts exact ARGB matches over every pixel.
                n += bitmap.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return n;
    }
}
