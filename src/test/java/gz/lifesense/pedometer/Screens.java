/*
 * Gives tests the user's actions on the app and what its screens show, built on AppHost's launch,
 * follow, next and waitFor. A flow runs in order: a launch, follow to run that screen's timers,
 * then clicks whose started activity next opens. Text and image reads go through the window's
 * decor view, so any view in the activity's window is found. Popup clicks search the newest popup
 * window for a button by its label, then idle the main looper so the click's posted work runs.
 */
package gz.lifesense.pedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.ui.LoginActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** What the user does on the app's screens, and what they show. */
public final class Screens {

    private Screens() {
    }

    public static DBManager db() {
        return DBManager.getInstance(RuntimeEnvironment.getApplication());
    }

    public static ShareManager prefs() {
        return new ShareManager(RuntimeEnvironment.getApplication());
    }

    /** The first start of the app: its guide, its last page's button, then the login screen. */
    public static Activity firstLoginScreen() {
        // Four seconds of timers are run so the screen returned is the guide; its flipper's third
        // child, index 2, holds the finish button.
        Activity guide = AppHost.follow(AppHost.launch(), Duration.ofSeconds(4));
        ((ViewFlipper) guide.findViewById(R.id.viewflipper)).getChildAt(2).findViewById(R.id.finished).performClick();
        return AppHost.next();
    }

    /** A later start of the app: the login screen. */
    public static Activity loginScreen() throws Exception {
        AppHost.server();
        // Marking the first login as done makes the launch skip the guide; the assertion fails on
        // any screen other than login.
        prefs().setFirstLogin(false);
        Activity a = AppHost.follow(AppHost.launch(), Duration.ofSeconds(2));
        assertEquals(LoginActivity.class, a.getClass());
        return a;
    }

    /** Logs in by e-mail on the login screen. */
    public static Activity logIn(Activity login, String email, String password) {
        type(login, R.id.et_login_email, email);
        type(login, R.id.et_security_code, password);
        login.findViewById(R.id.btn_user_login).performClick();
        return login;
    }

    /** Signs up a new account on the register screen the login screen opens. */
    public static void signUp(Activity login, String email, String password) {
        login.findViewById(R.id.btn_user_register).performClick();
        Activity reg = AppHost.next();
        type(reg, R.id.et_Common_Email, email);
        type(reg, R.id.et_six_password, password);
        type(reg, R.id.et_confirm_password, password);
        reg.findViewById(R.id.btn_user_commit).performClick();
    }

    /** Waits until the app starts a screen, and opens it. */
    public static Activity nextScreen() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        AppHost.waitFor(() -> {
            Intent next = app.peekNextStartedActivity();
            // An intent with no component is implicit and is not opened here. It is taken off the
            // queue rather than only skipped, because peek would keep returning it and the wait
            // could never see the app's screen behind it.
            if (next != null && next.getComponent() == null) {
                app.getNextStartedActivity(); // a system screen (Bluetooth, browser): not opened here
                return false;
            }
            return next != null;
        });
        return AppHost.next();
    }

    /** Waits until the latest toast shows this text. */
    public static void waitForToast(String text) {
        AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs a service the app started, as the system does. */
    public static void runService(Class<? extends Service> type) {
        // Matches by class name among all services started so far. The first match runs through
        // create and a single start command with flags 0 and start id 1, and an unmatched type
        // fails the test.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                Robolectric.buildService(type, i).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError(type + " not started");
    }

    /**
     * Sets the text directly, so text watchers fire but no key events are sent.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static Bitmap shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    public static Bitmap shown(View v, int id) {
        // Throws a cast error when the image view holds anything other than a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) v.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Clicks the button with this label in the popup in front, as the user does. */
    public static void clickInPopup(String label) {
        // Clicking runs the button's listener at once, and idling the main looper then runs
        // whatever that click posted before the test goes on.
        find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), label)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String label) {
        // Only Button views match, so a TextView with the same text is passed over; the search is
        // depth-first and the first match in child order wins.
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
