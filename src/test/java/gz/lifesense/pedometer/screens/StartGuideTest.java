/*
 * Drives the app from its launch, following the splash for set durations. On a first start the
 * splash gives way to the three-page UserGuideActivity, swipes move between the pages, and the
 * last page's button opens LoginActivity. A later launch then goes straight to the login. A second
 * test lowers the reported SDK below 18 and checks that the splash shows two toasts, finishes
 * itself and starts nothing. swipe sends the down, move and up events a horizontal swipe needs.
 */
package gz.lifesense.pedometer.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import gz.lifesense.pedometer.AppHost;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.TestApplication;
import gz.lifesense.pedometer.ui.LoginActivity;
import gz.lifesense.pedometer.ui.StartActivity;
import gz.lifesense.pedometer.ui.UserGuideActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The app's first and later starts: the splash, the three-page guide and the way to the login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class StartGuideTest {

    @Test
    public void firstStartSwipesThroughTheGuideToTheLoginAndLaterStartsSkipIt() throws Exception {
        AppHost.server();
        Activity splash = AppHost.launch();
        // The splash still shows at 2.9 s and has handed over to the guide by 3.1 s.
        assertSame(splash, AppHost.follow(splash, Duration.ofMillis(2900)));
        UserGuideActivity guide = (UserGuideActivity) AppHost.follow(splash, Duration.ofMillis(200));
        ViewFlipper pages = guide.findViewById(R.id.viewflipper);
        assertEquals(3, pages.getChildCount());
        // A left swipe moves one page on and a right swipe one page back. The third left swipe on
        // the last page leaves it there, so the pages read 1, 2, 2, 1, 2.
        int[] shown = new int[5];
        for (int i = 0; i < shown.length; i++) {
            swipe(guide, i == 3 ? 100 : 400, i == 3 ? 400 : 100); // left, left, left, right, left
            shown[i] = pages.getDisplayedChild();
        }
        assertEquals("[1, 2, 2, 1, 2]", Arrays.toString(shown));
        // The finish button is hidden on the middle page, and the last page hides its icon text
        // image.
        assertEquals(View.GONE, pages.getChildAt(1).findViewById(R.id.finished).getVisibility());
        assertEquals(View.GONE, pages.getCurrentView().findViewById(R.id.icon_text_image).getVisibility());
        // The finish button starts the login and finishes the guide.
        pages.getCurrentView().findViewById(R.id.finished).performClick();
        assertEquals(LoginActivity.class, AppHost.next().getClass());
        assertTrue(guide.isFinishing());

        // Once the guide is done, a new launch reaches the login within 1.1 s without showing the
        // guide.
        assertEquals(LoginActivity.class, AppHost.follow(AppHost.launch(), Duration.ofMillis(1100)).getClass());
    }

    @Test
    public void belowApi18TheSplashWarnsTwiceAndCloses() throws Exception {
        AppHost.server();
        // Only the string field SDK is changed, and the finally block restores it so later tests
        // see the real value.
        String sdk = Build.VERSION.SDK;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "17");
        try {
            Activity splash = AppHost.launch();
            assertEquals(StartActivity.class, splash.getClass());
            // The first toast comes at launch and the second, with its fixed text, 4 s later. The
            // splash closes only after another 4 s, with exactly two toasts and no next screen.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.android_sdk_notlow18),
                    ShadowToast.getTextOfLatestToast());
            assertSame(splash, AppHost.follow(splash, Duration.ofMillis(4000)));
            assertEquals("应用将在5秒后退出", ShadowToast.getTextOfLatestToast());
            assertFalse(splash.isFinishing());
            assertSame(splash, AppHost.follow(splash, Duration.ofMillis(4000)));
            assertTrue(splash.isFinishing());
            assertEquals(2, ShadowToast.shownToastCount());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
        }
    }

    /** A finger moving across the screen from x = from to x = to. */
    private static void swipe(Activity activity, float from, float to) {
        // All three events share the down time t, with the move at the midpoint 30 ms in and the
        // up at x = to 60 ms in, all at y 300.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, 300, 0));
    }
}
