/*
 * Starts the server before the launch, so the app's first screens already have it running. It then
 * follows the launched screen for five seconds of timers and saves an image of where the app
 * stopped to app.png.
 */
package gz.lifesense.pedometer;

import android.app.Activity;

import gz.lifesense.blesdk.a2.ScreenPrinter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher in Robolectric, with the health server stand-in running, runs
 * the screens' own timers and prints the screen it ends on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        AppHost.server();
        // follow takes the launched activity and a timer budget, and returns the screen the app
        // shows afterwards, which need not be the launcher.
        Activity screen = AppHost.follow(AppHost.launch(), Duration.ofSeconds(5));
        ScreenPrinter.print(screen, "app.png");
    }
}
