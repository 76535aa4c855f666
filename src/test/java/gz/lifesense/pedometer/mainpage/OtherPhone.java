package gz.lifesense.pedometer.mainpage;

import android.util.Base64;

import com.google.gson.Gson;

import gz.lifesense.pedometer.api.JsonConverter;
import gz.lifesense.pedometer.model.Account;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.model.PedometerRecord;
import gz.lifesense.pedometer.model.WeightRecord;
import gz.lifesense.pedometer.util.IdGenerator;
import gz.lifesense.pedometer.util.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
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
final class OtherPhone {

    private final String base;
    private String sessionId, accessToken;

    OtherPhone(String hostPort) {
        base = "http://" + hostPort + "/healthcenter-personal/personal/";
    }

    void register(String email, String password, Member member, byte[] picture) throws Exception {
        Account account = new Account(IdGenerator.randomToken(), "lifesensehealth", "lifesense", email, password, email,
                "", "mmHg", "m", "kg", "0");
        member.setAccountId(account.getId());
        JSONObject m = JsonConverter.memberToJson(member);
        m.getJSONObject("memberProfile").put("pictureBytes", Base64.encodeToString(picture, Base64.DEFAULT));
        JSONObject reply = post("account_service/create_new_account",
                new JSONObject().put("account", JsonConverter.accountToJson(account)).put("member", new JSONArray().put(m)), false);
        sessionId = reply.getString("sessionId");
        accessToken = reply.getString("accessToken");
    }

    /** Binds the member to a device the server knows. */
    void bind(String deviceId, String memberId) throws Exception {
        JSONObject b = new JSONObject().put("deviceId", deviceId).put("deviceSn", "SN" + deviceId).put("memberId", memberId)
                .put("userNo", 1).put("mac", "").put("deleted", 0);
        post("device_service/bind_device", new JSONObject().put("deviceBinding", new JSONArray().put(b)), true);
    }

    void upload(PedometerRecord[] steps, WeightRecord[] weights) throws Exception {
        Gson gson = new Gson();
        post("sync_record_service/upload", new JSONObject().put("pedometerRecords", new JSONArray(gson.toJson(steps)))
                .put("weightRecords", new JSONArray(gson.toJson(weights))), true);
    }

    /** What the server holds for the account, as a sync download from the start gives it. */
    JSONObject download() throws Exception {
        JSONObject reply = post("sync_record_service/download", new JSONObject().put("ts", 0), true);
        byte[] zip = read((HttpURLConnection) new URL(reply.getString("fileUrl")).openConnection());
        return new JSONObject(new String(ZipUtils.unzip(zip), StandardCharsets.UTF_8));
    }

    private JSONObject post(String path, JSONObject body, boolean signed) throws Exception {
        String url = base + path;
        if (signed) {
            String timestamp = IdGenerator.currentTimestamp(), nonce = IdGenerator.nonce();
            url += "?signature=" + IdGenerator.generateSignature(accessToken, timestamp, nonce) + "&timestamp="
                    + timestamp + "&nonce=" + nonce + "&sessionId=" + sessionId;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = new JSONObject(new String(read(c), StandardCharsets.UTF_8));
        if (!"200".equals(reply.getString("responseCode"))) {
            throw new AssertionError(path + ": " + reply);
        }
        return reply;
    }

    /** A band reading: the running totals of a day at one time (distance 0.7 m, 0.04 kcal a step). */
    static PedometerRecord steps(String memberId, String deviceId, String date, int steps) {
        PedometerRecord r = new PedometerRecord();
        r.setId(IdGenerator.randomToken());
        r.setMemberId(memberId);
        r.setDeviceId(deviceId);
        r.setMeasurementDate(date);
        r.setSteps(steps);
        r.setDistance(steps * 0.7);
        r.setCalories(steps * 0.04);
        return r;
    }

    static WeightRecord weight(String memberId, String date, double kg, double pbf, int resistance) {
        WeightRecord r = new WeightRecord();
        r.setId(IdGenerator.randomToken());
        r.setMemberId(memberId);
        r.setMeasurementDate(date);
        r.setWeight(kg);
        r.setBmi(kg / 1.7 / 1.7);
        r.setPbf(pbf);
        r.setResistance(resistance);
        return r;
    }

    private static byte[] read(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
