/*
 * Smoke run of the example: it enables Robolectric's adapter, opens the main screen, lets five
 * seconds of main-looper time pass, and prints the screen's texts and a PNG through ScreenPrinter.
 * It asserts nothing and fails only on an exception.
 */
package gz.lifesense.blesdk.a2;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import gz.lifesense.blesdk.a2.example.activity.MainActivity;
import gz.lifesense.pedometer.TestApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the scale SDK's example in the manifest's Application and prints the screen it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchSdkExample {

    @Test
    public void start() throws Exception {
        // Enabled before setup so the screen starts with Bluetooth already on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idleFor advances the looper's clock, so anything posted with a delay of up to five
        // seconds runs before printing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ScreenPrinter.print(main, "sdk-example.png");
    }
}
