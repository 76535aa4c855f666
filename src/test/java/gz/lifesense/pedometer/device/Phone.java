package gz.lifesense.pedometer.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import gz.lifesense.pedometer.AppHost;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.api.JsonConverter;
import gz.lifesense.pedometer.bluetooth.BLEService;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.Account;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.ui.MainPageActivity;
import gz.lifesense.pedometer.util.IdGenerator;
import gz.lifesense.standin.HealthServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone around the device jobs: the app started from its launcher with Bluetooth on, signed up
 * or logged in through its screens; the services the app starts created as the system does; and a
 * second phone of the same account that talks to the health server stand-in over HTTP.
 */
final class Phone {

    final String email = "dev" + System.nanoTime() + "@example.com";
    final Member member = new Member(IdGenerator.randomToken(), "", "Ann", 2, "1990-05-20", 65.5, 170, 80, "",
            "", 3.5, 50, 175, 160, false, 60, "2030-01-01", false, true, true, true, false, false, 8000);
    private String sessionId, accessToken;

    /** The stand-in server; the phone's Bluetooth is on and the app was started before (no guide). */
    static HealthServer server() throws Exception {
        HealthServer server = AppHost.server();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new ShareManager(RuntimeEnvironment.getApplication()).setFirstLogin(false);
        return server;
    }

    /** A new account signed up on the app's register screen; ends on the main page. */
    static MainPageActivity signUp() throws Exception {
        server();
        Activity login = AppHost.follow(AppHost.launch(), Duration.ofSeconds(2));
        login.findViewById(R.id.btn_user_register).performClick();
        Activity reg = AppHost.next();
        type(reg, R.id.et_Common_Email, "dev" + System.nanoTime() + "@example.com");
        type(reg, R.id.et_six_password, "secret12");
        type(reg, R.id.et_confirm_password, "secret12");
        reg.findViewById(R.id.btn_user_commit).performClick();
        return mainPage();
    }

    /** This account (made on the other phone) logged in on the app's login screen. */
    MainPageActivity logIn() throws Exception {
        Activity login = AppHost.follow(AppHost.launch(), Duration.ofSeconds(2));
        type(login, R.id.et_login_email, email);
        type(login, R.id.et_security_code, "secret12");
        login.findViewById(R.id.btn_user_login).performClick();
        return mainPage();
    }

    private static MainPageActivity mainPage() {
        MainPageActivity main = (MainPageActivity) nextScreen();
        // The system creates the Bluetooth service the main page starts.
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(BLEService.class.getName())) {
                Robolectric.buildService(BLEService.class, service).create();
            }
        }
        return main;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits until the app starts a screen, and opens it. */
    static Activity nextScreen() {
        AppHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppHost.next();
    }

    // ---- the other phone of the account --------------------------------------------------------

    /** Registers the account with its member on the server, as another phone of the user does. */
    Phone register() throws Exception {
        server();
        Account account = new Account(IdGenerator.randomToken(), "lifesensehealth", "lifesense", email, "secret12",
                email, "", "mmHg", "m", "kg", "0");
        member.setAccountId(account.getId());
        JSONObject reply = post("account_service/create_new_account", new JSONObject()
                .put("account", JsonConverter.accountToJson(account))
                .put("member", new JSONArray().put(JsonConverter.memberToJson(member))));
        sessionId = reply.getString("sessionId");
        accessToken = reply.getString("accessToken");
        return this;
    }

    /** Binds the member to a device the server knows; broadcast and password as the app keeps them. */
    void bind(String deviceId, String sn, String mac, String broadcast, String password) throws Exception {
        JSONObject b = new JSONObject().put("deviceId", deviceId).put("deviceSn", sn).put("memberId", member.getId())
                .put("userNo", 1).put("mac", mac).put("serviceNo", "").put("broadcast", broadcast)
                .put("password", password).put("deleted", 0);
        post("device_service/bind_device", new JSONObject().put("deviceBinding", new JSONArray().put(b)));
    }

    void upload(String key, JSONObject record) throws Exception {
        post("sync_record_service/upload", new JSONObject().put(key, new JSONArray().put(record)));
    }

    /** What the server holds for the account (its sync download from the start). */
    JSONObject serverData() {
        return download(sessionId, accessToken);
    }

    /** What the server holds for the account logged in on the app, read with the app's session. */
    static JSONObject serverDataOfApp() {
        return download(prefs().getSessionId(), prefs().getAccessToken());
    }

    private static JSONObject download(String sessionId, String accessToken) {
        try {
            JSONObject reply = http(signed("sync_record_service/download", sessionId, accessToken),
                    new JSONObject().put("ts", 0));
            try (ZipInputStream zip = new ZipInputStream(new URL(reply.getString("fileUrl")).openStream())) {
                zip.getNextEntry();
                return new JSONObject(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject post(String path, JSONObject body) throws Exception {
        return http(sessionId == null ? path : signed(path, sessionId, accessToken), body);
    }

    private static String signed(String path, String sessionId, String accessToken) {
        String timestamp = IdGenerator.currentTimestamp(), nonce = IdGenerator.nonce();
        return path + "?signature=" + IdGenerator.generateSignature(accessToken, timestamp, nonce) + "&timestamp="
                + timestamp + "&nonce=" + nonce + "&sessionId=" + sessionId;
    }

    private static JSONObject http(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().httpBase() + "/healthcenter-personal/personal/"
                + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertEquals(path + ": " + reply, "200", reply.getString("responseCode"));
            return reply;
        }
    }

    // ---- the screens ----------------------------------------------------------------------------

    static DBManager db() {
        return DBManager.getInstance(RuntimeEnvironment.getApplication());
    }

    static ShareManager prefs() {
        return new ShareManager(RuntimeEnvironment.getApplication());
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Clicks the button with this label in the popup in front, as the user does. */
    static void clickInPopup(String label) {
        View button = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView(), label);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View v, String label) {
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

    static Bitmap shown(Activity a, int id) {
        return shown(a.getWindow().getDecorView(), id);
    }

    static Bitmap shown(View v, int id) {
        return ((BitmapDrawable) ((ImageView) v.findViewById(id)).getDrawable()).getBitmap();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static Bitmap drawable(int id) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
    }
}
