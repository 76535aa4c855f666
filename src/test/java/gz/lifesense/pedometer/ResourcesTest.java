/*
 * Checks that resource ids written in the code as literal numbers, or held in WeightCategory,
 * still resolve to the expected strings, and that one drawable id still loads as a bitmap.
 */
package gz.lifesense.pedometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.drawable.BitmapDrawable;

import gz.lifesense.pedometer.enums.WeightCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resources the code names by number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ResourcesTest {

    @Test
    public void numbersWrittenInTheCodeKeepTheirResources() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        assertEquals("应用将在5秒后退出", app.getString(2131165406));
        assertEquals("偏瘦", app.getString(WeightCategory.Underweight.getText()));
        assertEquals("标准", app.getString(WeightCategory.Kids_Normal.getText()));
        assertEquals("儿童偏胖", app.getString(WeightCategory.Kids_Overweight.getText()));
        // The cast fails unless the resource is a bitmap, and a non-zero width shows the bitmap
        // really decoded.
        assertNotEquals(0, ((BitmapDrawable) app.getDrawable(2130837671)).getBitmap().getWidth());
    }
}
