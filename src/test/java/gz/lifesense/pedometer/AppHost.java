package gz.lifesense.pedometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import gz.lifesense.standin.HealthServer;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone around the app: the health server stand-in on 127.0.0.1 that the app is pointed at,
 * the launcher that starts the app, and the screens it opens one after another.
 */
public final class AppHost {

    private static HealthServer server;

    private AppHost() {
    }

    /** The stand-in server, started once; the app's setting points at it. */
    public static synchronized HealthServer server() throws IOException {
        if (server == null) {
            server = HealthServer.start(0, 0);
            // Set only on the first call; the app must read the properties after this call to
            // reach the server.
            System.setProperty("lifesense.server", server.httpHostPort());
            System.setProperty("lifesense.websocket", server.wsHostPort());
        }
        return server;
    }

    /** Starts the activity the manifest names as the launcher, as the home screen does. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; an empty result throws an IndexOutOfBoundsException.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        // NEW_TASK, as for a start from outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return open(intent);
    }

    /** Lets the app's timers run for the given time, opening each screen it starts. */
    public static Activity follow(Activity current, Duration time) {
        // Time is cut into 100 ms steps, at least one: 250 ms gives 2 steps (200 ms), and 50 ms
        // gives 1.
        long steps = Math.max(1, time.toMillis() / 100);
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // At most one started activity is opened per step; several started in one step are
            // picked up one per later step.
            Activity next = next();
            if (next != null) {
                current = next;
            }
        }
        return current;
    }

    /** Opens the next screen the app started, if any. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Intents without an explicit component are dropped and give null.
        return intent == null || intent.getComponent() == null ? null : open(intent);
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup runs the activity through create, start and resume until it is visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for work on other threads (server replies, Bluetooth), running the main looper meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        // A 15-second wall-clock limit.
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before idling, so one already true returns without running the
        // looper.
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The short sleep gives background threads time to run; an interrupt fails the
                // test.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
