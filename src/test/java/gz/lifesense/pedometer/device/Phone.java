/*
 * Builds the phone side the device tests start from: Bluetooth is switched on in Robolectric's
 * adapter shadow, the server is started, and an account is either signed up or logged in through
 * the real screens. Both paths end in mainPage, which takes the activity the login flow opened and
 * only then runs BLEService, so the service starts against a signed-in app. other only registers
 * an account on the server; logIn then uses its email with the same password.
 */
package gz.lifesense.pedometer.device;

import static gz.lifesense.pedometer.Screens.loginScreen;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import gz.lifesense.pedometer.AppHost;
import gz.lifesense.pedometer.OtherPhone;
import gz.lifesense.pedometer.Screens;
import gz.lifesense.pedometer.bluetooth.BLEService;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.ui.MainPageActivity;
import gz.lifesense.pedometer.util.ApiUtils;
import gz.lifesense.standin.HealthServer;

/**
 * The phone around the device jobs: the app started from its launcher with Bluetooth on, signed up
 * or logged in through its screens, and the Bluetooth service it starts created as the system does.
 */
final class Phone {

    /** The stand-in server; the phone's Bluetooth is on. */
    static HealthServer server() throws Exception {
        // Enabled before the server and any screen, so the app sees Bluetooth on from its start.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return AppHost.server();
    }

    /** A new account signed up on the app's register screen; ends on the main page. */
    static MainPageActivity signUp() throws Exception {
        server();
        // nanoTime makes each sign-up address new, so repeated calls do not reuse an account
        // already on the server.
        Screens.signUp(loginScreen(), "dev" + System.nanoTime() + "@example.com", "secret12");
        return mainPage();
    }

    /** The account Ann's other phone registers on the server. */
    static OtherPhone other() throws Exception {
        server();
        return new OtherPhone("dev" + System.nanoTime() + "@example.com", "secret12", new Member(ApiUtils.randomToken(),
                "", "Ann", 2, "1990-05-20", 65.5, 170, 80, "", "", 3.5, 50, 175, 160, false, 60, "2030-01-01", false, true,
                true, true, false, false, 8000), null);
    }

    /** The other phone's account logged in on the app's login screen. */
    static MainPageActivity logIn(OtherPhone other) throws Exception {
        Screens.logIn(loginScreen(), other.email, "secret12");
        return mainPage();
    }

    private static MainPageActivity mainPage() {
        // The cast fails if the login flow ended on any screen but the main page.
        MainPageActivity main = (MainPageActivity) Screens.nextScreen();
        // Runs only after the main page is reached, so the pairing and data tests have a live
        // service behind a signed-in account.
        Screens.runService(BLEService.class);
        return main;
    }
}
