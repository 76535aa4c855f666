/*
 * Lets tests act as a second device of one account by calling the server's HTTP endpoints
 * directly, without the app's screens. The constructor creates the account and keeps the session
 * id and access token from the reply. Every later instance call goes through post, which signs the
 * path with that token and adds the session. upload and download use the sync record service;
 * download fetches the zip file the reply names and unpacks it to JSON. The static steps and
 * weight helpers build app model records that upload turns into JSON through Gson.
 */
package gz.lifesense.pedometer;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.google.gson.Gson;

import gz.lifesense.pedometer.api.JsonConverter;
import gz.lifesense.pedometer.model.Account;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.model.PedometerRecord;
import gz.lifesense.pedometer.model.WeightRecord;
import gz.lifesense.pedometer.util.ApiUtils;
import gz.lifesense.pedometer.util.ZipUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A second phone of the same account, talking to the health server stand-in over HTTP as the app
 * does (the app's JSON and signature): it registers the account with its member, binds devices,
 * uploads records and reads back what the server keeps.
 */
public final class OtherPhone {

    public final String email;
    public final Member member;
    /**
     * Both are null until the create call in the constructor returns, and post sends a path
     * unsigned while sessionId is null. That is how account creation itself goes out.
     */
    private String sessionId, accessToken;

    /** Registers the account with its member (and the member's picture, if any) on the server. */
    public OtherPhone(String email, String password, Member member, byte[] picture) throws Exception {
        this.email = email;
        this.member = member;
        // Each phone's account gets a fresh random id, and the e-mail is passed twice, once in the
        // login position and once as the last named argument.
        Account account = new Account(ApiUtils.randomToken(), "lifesensehealth", "lifesense", email, password, email,
                "", "mmHg", "m", "kg", "0");
        // The member must carry the account id before it becomes JSON, so the server can link the
        // member to the account created in the same call.
        member.setAccountId(account.getId());
        JSONObject m = JsonConverter.memberToJson(member);
        if (picture != null) {
            // The picture travels inside the member's profile as Base64 text; with a null picture
            // the key is left out altogether.
            m.getJSONObject("memberProfile").put("pictureBytes", Base64.encodeToString(picture, Base64.DEFAULT));
        }
        // Sent before any session exists, so post sends it unsigned; the session and token in the
        // reply sign every call made after it.
        JSONObject reply = post("account_service/create_new_account",
                new JSONObject().put("account", JsonConverter.accountToJson(account)).put("member", new JSONArray().put(m)));
        sessionId = reply.getString("sessionId");
        accessToken = reply.getString("accessToken");
    }

    /** Binds the member to a device the server knows; broadcast and password as the app keeps them. */
    public void bind(String deviceId, String sn, String mac, String broadcast, String password) throws Exception {
        JSONObject b = new JSONObject().put("deviceId", deviceId).put("deviceSn", sn).put("memberId", member.getId())
                .put("userNo", 1).put("mac", mac).put("serviceNo", "").put("broadcast", broadcast)
                .put("password", password).put("deleted", 0);
        post("device_service/bind_device", new JSONObject().put("deviceBinding", new JSONArray().put(b)));
    }

    /** Uploads records (JSON, or the app's models) under the key, such as "weightRecords". */
    public void upload(String key, Object... records) throws Exception {
        JSONArray list = new JSONArray();
        for (Object r : records) {
            // A JSONObject goes as it is; any other object becomes JSON through Gson, so the
            // model's field names are the keys the server receives.
            list.put(r instanceof JSONObject ? r : new JSONObject(new Gson().toJson(r)));
        }
        post("sync_record_service/upload", new JSONObject().put(key, list));
    }

    /** What the server holds for the account (its sync download from the start). */
    public JSONObject download() {
        // Reads with this phone's own session; the static overload lets a test read with the app's
        // session instead.
        return download(sessionId, accessToken);
    }

    /** What the server holds for the account of the session. */
    public static JSONObject download(String sessionId, String accessToken) {
        try {
            // A ts of 0 asks for the whole history rather than the changes since a later point.
            JSONObject reply = http(signed("sync_record_service/download", sessionId, accessToken),
                    new JSONObject().put("ts", 0));
            // The reply does not carry the records itself; it names a file URL whose bytes are a
            // zip holding one UTF-8 JSON document.
            byte[] zip = new URL(reply.getString("fileUrl")).openStream().readAllBytes();
            return new JSONObject(new String(ZipUtils.unzip(zip), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // I/O and JSON failures become unchecked, so callers such as waitFor lambdas need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    private JSONObject post(String path, JSONObject body) throws Exception {
        return http(sessionId == null ? path : signed(path, sessionId, accessToken), body);
    }

    /** The path with the app's signature of the key; with the session, if any. */
    public static String signed(String path, String sessionId, String key) {
        String timestamp = ApiUtils.currentTimestamp(), nonce = ApiUtils.nonce();
        // The signature is built from the key with a fresh timestamp and nonce, and both go in the
        // query so the server can check it. For a login the key is the password hash and sessionId
        // is null, so no sessionId parameter is added.
        return path + "?signature=" + ApiUtils.generateSignature(key, timestamp, nonce) + "&timestamp="
                + timestamp + "&nonce=" + nonce + (sessionId == null ? "" : "&sessionId=" + sessionId);
    }

    /** Posts the body to the server's path (with its query); returns the reply, which must say 200. */
    private static JSONObject http(String path, JSONObject body) throws Exception {
        JSONObject reply = send(path, body);
        // The message carries the path and the whole reply, so a refused call shows the server's
        // code; send is the variant that does not check.
        assertEquals(path + ": " + reply, "200", reply.getString("responseCode"));
        return reply;
    }

    /** Posts the body to the server's path (with its query) and returns the reply. */
    public static JSONObject send(String path, JSONObject body) throws Exception {
        // Every path goes under the personal service prefix of the server's HTTP base, and
        // AppHost.server() is asked each time, so the current server is the one reached.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().httpBase() + "/healthcenter-personal/personal/"
                + path).openConnection();
        // With output enabled, writing the body makes the request a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status, so only a successful status is parsed; a
        // failure reported inside the JSON is returned as it is.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A band reading: the running totals of a day at one time (distance 0.7 m, 0.04 kcal a step). */
    public static PedometerRecord steps(String memberId, String deviceId, String date, int steps) {
        PedometerRecord r = new PedometerRecord();
        r.setId(ApiUtils.randomToken());
        r.setMemberId(memberId);
        r.setDeviceId(deviceId);
        r.setMeasurementDate(date);
        r.setSteps(steps);
        // For 1000 steps this gives a distance of 700.0 and 40.0 calories.
        r.setDistance(steps * 0.7);
        r.setCalories(steps * 0.04);
        return r;
    }

    /**
     * A scale reading with a fresh random id, for the member and measurement date given.
     */
    public static WeightRecord weight(String memberId, String date, double kg, double pbf, int resistance) {
        WeightRecord r = new WeightRecord();
        r.setId(ApiUtils.randomToken());
        r.setMemberId(memberId);
        r.setMeasurementDate(date);
        r.setWeight(kg);
        // BMI assumes a height of 1.7, so 65 kg gives 65 / 2.89, about 22.5.
        r.setBmi(kg / 1.7 / 1.7);
        r.setPbf(pbf);
        r.setResistance(resistance);
        return r;
    }
}
