/*
 * Drives the band and scale jobs through the app's real screens, with the devices played by Band
 * and Scale and a second client, OtherPhone, reading and writing the same server account. The
 * helpers build camera frames holding a QR code, read QR codes back out of shown pictures,
 * register fresh bands on the server and log in with a scale already paired and bound. Each test
 * then checks three places for the same outcome: the screen, the local database and the server's
 * copy.
 */
package gz.lifesense.pedometer.device;

import static gz.lifesense.pedometer.Screens.clickInPopup;
import static gz.lifesense.pedometer.Screens.db;
import static gz.lifesense.pedometer.Screens.nextScreen;
import static gz.lifesense.pedometer.Screens.prefs;
import static gz.lifesense.pedometer.Screens.shown;
import static gz.lifesense.pedometer.Screens.text;
import static gz.lifesense.pedometer.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import gz.lifesense.blesdk.a2.util.ByteUtils;
import gz.lifesense.pedometer.AppHost;
import gz.lifesense.pedometer.OtherPhone;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.Screens;
import gz.lifesense.pedometer.TestApplication;
import gz.lifesense.pedometer.enums.Area;
import gz.lifesense.pedometer.enums.Gender;
import gz.lifesense.pedometer.model.DeviceBinding;
import gz.lifesense.pedometer.model.WeightRecord;
import gz.lifesense.pedometer.protobuf.BluetoothProtobuf.AuthRequest;
import gz.lifesense.pedometer.protobuf.BluetoothProtobuf.BaseRequest;
import gz.lifesense.pedometer.protobuf.BluetoothProtobuf.InitRequest;
import gz.lifesense.pedometer.ui.CaptureActivity;
import gz.lifesense.pedometer.ui.DeviceDetailActivity;
import gz.lifesense.pedometer.ui.DeviceNotExitActivity;
import gz.lifesense.pedometer.ui.MainPageActivity;
import gz.lifesense.pedometer.ui.weight.WeightDeviceDetailActivity;
import gz.lifesense.pedometer.ui.weight.WeightDevicePairActivity;
import gz.lifesense.pedometer.util.BodyCalculator;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The band and scale jobs end to end: the app's screens and classes, the devices played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DeviceJobsTest {

    /** A camera preview frame (NV21, 640x480) showing a QR code of the text. */
    static byte[] qrFrame(String text) throws Exception {
        // The code is drawn as a 480 by 480 square, the frame's height, so it fits the 640 by 480
        // preview.
        int w = 640, h = 480;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h, h);
        // NV21 is a full-size luminance plane followed by a half-size interleaved chroma plane, so
        // 640 by 480 needs 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // 128 is neutral chroma. Only the first w times h bytes (luminance) are overwritten below,
        // so the picture stays grey-scale.
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < w * h; i++) {
            // Centres the code horizontally: columns 80 to 559 map to code columns 0 to 479.
            // Column 80 gives x 0, and anything outside is white (255).
            int x = i % w - (w - h) / 2;
            frame[i] = (byte) (x >= 0 && x < h && code.get(x, i / w) ? 0 : 255);
        }
        return frame;
    }

    static Camera cameraOf(CaptureActivity capture) {
        // The capture screen keeps its camera in a private field named camera, read by reflection
        // so the test can push preview frames into it.
        return ReflectionHelpers.getField(capture, "camera");
    }

    static Bitmap drawable(int id) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id);
    }

    /** The text of the QR code in a picture (transparent counts as white). */
    static String qrText(Bitmap bitmap) throws Exception {
        int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < argb.length; i++) {
            // An alpha below 128 becomes white, so a transparent background is not read as dark
            // modules; the decoder throws if no code is found.
            argb[i] = Color.alpha(argb[i]) < 128 ? Color.WHITE : argb[i];
        }
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), argb)))).getText();
    }

    /** A new band the server knows (SN and QR its id after "SN" and "QR"); its id. */
    static String band(String mac) throws Exception {
        // nanoTime makes the id unique on each call, so bands registered by different tests on the
        // same server do not collide.
        String id = "band" + System.nanoTime();
        Phone.server().addDevice(id, "SN" + id, "QR" + id, "405A", mac, "band.png");
        return id;
    }

    @Test
    public void bindABandByItsQrCode() throws Exception {
        String id = band("AABBCCDDEE01");
        MainPageActivity main = Phone.signUp();

        // With no band bound yet, the device tile leads to the not-bound screen, whose scan button
        // opens the capture screen.
        main.findViewById(R.id.layout_device_pedometer).performClick();
        Activity none = AppHost.next();
        assertEquals(DeviceNotExitActivity.class, none.getClass());
        none.findViewById(R.id.btn_scan_bind).performClick();
        CaptureActivity capture = (CaptureActivity) AppHost.next();
        // A code the server does not know: the scanner stays on.
        shadowOf(cameraOf(capture)).invokePreviewCallback(qrFrame("QR-unknown"));
        waitForToast("device not found");
        // Only after the known code does the app move on. The binding must then appear on the
        // detail screen, in prefs, in the local table under the current account, and on the
        // server.
        shadowOf(cameraOf(capture)).invokePreviewCallback(qrFrame("QR" + id));

        Activity detail = nextScreen();
        assertEquals(DeviceDetailActivity.class, detail.getClass());
        waitForToast("手环绑定成功");
        assertEquals("SN:SN" + id, text(detail, R.id.tv_device_sn));
        assertEquals(id, prefs().getCurrentDeviceId());
        assertEquals("SN" + id, db().TDeviceBinding().getDeviceBindingByDeviceId(id, prefs().getCurrentAccountId())
                .getDeviceSn());
        // The server is read with this phone's own session and token, so the binding there was
        // uploaded by the app.
        JSONObject binding = OtherPhone.download(prefs().getSessionId(), prefs().getAccessToken())
                .getJSONArray("deviceBindings").getJSONObject(0);
        assertEquals(id, binding.getString("deviceId"));
        assertEquals(prefs().getCurrentMemberId(), binding.getString("memberId"));
    }

    @Test
    public void bandDetailShowsItsPictureBatteryAndCodeAndUnbinds() throws Exception {
        OtherPhone other = Phone.other();
        String id = band("AABBCCDDEE02");
        // The band is bound and its first record uploaded from the other client, so everything
        // here reaches the app by download after login.
        other.bind(id, "SN" + id, "AABBCCDDEE02", "", "");
        other.upload("pedometerRecords", new JSONObject().put("id", "r" + id).put("memberId", other.member.getId())
                .put("deviceId", id).put("deviceSn", "SN" + id).put("measurementDate", "2024-05-01 10:00:00")
                .put("steps", 1200).put("batteryVoltage", 3.9));
        MainPageActivity main = Phone.logIn(other);
        Band band = new Band("AA:BB:CC:DD:EE:02");
        band.accept();

        main.findViewById(R.id.layout_device_pedometer).performClick();
        Activity detail = AppHost.next();
        // The detail screen asks for the picture. The test waits until it is stored locally, then
        // runs the main looper so it is shown.
        AppHost.waitFor(() -> db().TImageData().getBitmapByObjId(id) != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The server's picture for "band.png" is one colour; the built-in one by model is not.
        Bitmap picture = shown(detail, R.id.iv_device_pic);
        // Only the RGB bits are compared, with alpha masked off, against the colour taken from the
        // name's hash.
        assertEquals("band.png".hashCode() & 0xffffff, picture.getPixel(picture.getWidth() / 2, 0) & 0xffffff);
        assertEquals("51%", text(detail, R.id.tv_battery));
        assertEquals("SN" + id, qrText(shown(detail, R.id.iv_qrcode)));
        // A later record with a battery level and no voltage, downloaded after the push.
        other.upload("pedometerRecords", new JSONObject().put("id", "l" + id).put("memberId", other.member.getId())
                .put("deviceId", id).put("deviceSn", "SN" + id).put("measurementDate", "2024-05-02 10:00:00")
                .put("steps", 1300).put("battery", 2));
        // The record with only a battery level must become the device's newest one locally before
        // the screen is opened again.
        AppHost.waitFor(() -> db().TPedometerRecord().getFirstPedometerByDeviceIdOrderByMeasurementDate(id).getBattery() == 2);
        // Opened again, the picture kept from the server is shown without asking for it.
        Activity again = Robolectric.buildActivity(DeviceDetailActivity.class).setup().get();
        // A freshly built detail screen shows the same pixel as before and the battery from the
        // newer record.
        assertEquals(picture.getPixel(0, 0), shown(again, R.id.iv_device_pic).getPixel(0, 0));
        assertEquals("29%", text(again, R.id.tv_battery));

        // refused by the server (the session ran out): once it answers, a tap asks again
        String session = prefs().getSessionId();
        prefs().setSessionId("expired");
        again.findViewById(R.id.btn_unbind).performClick();
        clickInPopup("解除绑定");
        // With an expired session the unbind request is refused. The loop taps again until the
        // confirm popup reappears, showing that the button works again after the failure.
        AppHost.waitFor(() -> {
            again.findViewById(R.id.btn_unbind).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
        });
        // The real session is restored before confirming, so this second request succeeds and the
        // app moves to the not-bound screen.
        prefs().setSessionId(session);
        clickInPopup("解除绑定");
        assertEquals(DeviceNotExitActivity.class, nextScreen().getClass());
        // Unbinding must also close the connection to the band.
        AppHost.waitFor(() -> shadowOf(band.gatt).isClosed());
        // The server keeps the binding row marked deleted 1, while the local row is removed
        // entirely.
        assertEquals(1, other.download().getJSONArray("deviceBindings").getJSONObject(0).getInt("deleted"));
        assertEquals(null, db().TDeviceBinding().getDeviceBindingByDeviceId(id, prefs().getCurrentAccountId()));
    }

    static int count(JSONObject data, String key) {
        // A missing key counts as zero records, not an error.
        return data.optJSONArray(key) == null ? 0 : data.optJSONArray(key).length();
    }

    @Test
    public void bandSyncsOverBluetooth() throws Exception {
        OtherPhone other = Phone.other();
        String id = band("AABBCCDDEE03");
        other.bind(id, "SN" + id, "AABBCCDDEE03", "", "");
        MainPageActivity main = Phone.logIn(other);
        String memberId = other.member.getId();

        // The main page's Bluetooth watch connects to the bound band.
        Band band = new Band("AA:BB:CC:DD:EE:03");
        // accept lets the app's connection attempt reach the band; the looper is then run so the
        // main page can show the connected status.
        band.accept();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已连接", text(main, R.id.device_status));
        // The digest of its type and id has the bytes FE 01 inside its second packet.
        byte[] md5 = {0x5d, 0x41, 0x40, 0x2a, (byte) 0xbc, 0x4b, 0x2a, 0x76, (byte) 0xb9, 0x71, (byte) 0xfe, 0x01,
                (byte) 0x9d, (byte) 0x91, 0x1b, 0x0c};
        Band.Reply auth = band.send(10001, AuthRequest.newBuilder().setBaseRequest(BaseRequest.getDefaultInstance())
                .setMd5DeviceTypeAndDeviceId(ByteString.copyFrom(md5)).setProtoVersion(1).setAuthProto(1)
                .setAuthMethod(1).build().toByteArray());
        // The phone's answers carry the command plus 10000 (10001 gives 20001) and echo the band's
        // sequence, which is 1 for this first frame.
        assertEquals(20001, auth.cmd);
        assertEquals(1, auth.seq);
        assertEquals(20003, band.send(10003, InitRequest.newBuilder().setBaseRequest(BaseRequest.getDefaultInstance())
                .build().toByteArray()).cmd);
        // The band names its model and gets the member's weight, height (m), goal for a week.
        String userInfo = band.sendData("C74050");
        // The model sent after C7 is stored as the device type.
        assertEquals("4050", prefs().getDeviceType());
        assertEquals("C7", userInfo.substring(0, 2));
        // The first 10 characters of the answer are skipped, and the rest is compared as a whole.
        assertEquals("fe001996" + "fe0000aa" + "01" + "0000dac0" + "000000" + "00", userInfo.substring(10));
        // Every packet the phone wrote during these exchanges must fit the 20-byte limit.
        for (byte[] write : band.written) {
            assertTrue(write.length <= 20);
        }
        // Each record command is acknowledged with its own command byte followed by 01.
        assertEquals("C401", band.sendData("C4" + Band.stepRecord(1000, 8)));
        assertEquals("C901", band.sendData("C9" + "00030000" + Band.stepRecord(2500, 9) + "e6"));
        assertEquals("CA01", band.sendData("CA" + Band.stepRecord(4000, 10) + "e6"));
        // A packet without a header after a complete frame belongs to no frame.
        band.indicate(band.indicate, new byte[] {0x00});

        AppHost.waitFor(() -> "同步数据中...".equals(text(main, R.id.tv_tips_content)));
        // Three records are stored locally and the same three reach the server.
        assertEquals(3, db().TPedometerRecord().getPedometerListByMemberId(memberId).size());
        AppHost.waitFor(() -> count(other.download(), "pedometerRecords") == 3);
        // Six seconds on the main looper let delayed work run, after which the step field shows
        // the newest record, 4000.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals("4000", text(main, R.id.txt_item_step));

        // The band's new week target becomes the member's daily goal.
        assertEquals("CB01", band.sendData("CB" + String.format("%08x", 70000)));
        assertEquals(10000, db().TMember().get(memberId).getPedometerGoal());
    }

    @Test
    public void pairAScale() throws Exception {
        MainPageActivity main = Phone.signUp();
        main.findViewById(R.id.layout_device_weight).performClick();
        Activity pairing = AppHost.next();
        assertEquals(WeightDevicePairActivity.class, pairing.getClass());
        // back from another app (or the Bluetooth prompt): the page still lists what the scan finds
        new Instrumentation().callActivityOnPause(pairing);
        new Instrumentation().callActivityOnResume(pairing);
        Scale scale = new Scale("00:11:22:33:44:55", "103b0");
        scale.advertise(true);
        // The second scale advertises with false and must not be listed, so the list holds only
        // the first.
        new Scale("00:11:22:33:44:66", "103b0").advertise(false);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = pairing.findViewById(R.id.lv_device);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("电子体重秤\n(A3(BT))", text(row, R.id.device_name));
        assertTrue(drawable(R.drawable.scale_a3_bt).sameAs(shown(row, R.id.device_icon)));
        // Choosing the row and confirming starts pairing, and pair plays the scale's side of it.
        list.performItemClick(row, 0, 0);
        clickInPopup("确定");
        scale.pair();

        Activity detail = nextScreen();
        assertEquals(WeightDeviceDetailActivity.class, detail.getClass());
        // The device id is the scale's serial in lower case; it becomes the current weight device
        // and the key of the device and binding rows.
        String id = scale.serial.toLowerCase();
        assertEquals(id, prefs().getCurrentWeightDeviceId());
        assertEquals("103b0", db().TDevice().get(id).getModelNum());
        DeviceBinding binding = db().TDeviceBinding().getDeviceBindingByDeviceId(id, prefs().getCurrentAccountId());
        assertEquals(scale.sn, binding.getDeviceSn());
        // The id the scale took and its password, as numbers read little-endian.
        assertEquals(String.valueOf(Integer.reverseBytes((int) Long.parseLong(scale.id, 16)) & 0xffffffffL),
                binding.getBroadcast());
        assertEquals(String.valueOf(ByteUtils.readIntLE(Scale.PASSWORD, 0)), binding.getPassword());
        JSONObject server = OtherPhone.download(prefs().getSessionId(), prefs().getAccessToken());
        assertEquals(id, server.getJSONArray("devices").getJSONObject(0).getString("id"));
        assertEquals(id, server.getJSONArray("deviceBindings").getJSONObject(0).getString("deviceId"));
    }

    @Test
    public void aPhoneWithoutBluetoothLeShowsTheBandUnconnectedAndKeepsThePairingPage() throws Exception {
        OtherPhone other = Phone.other();
        String id = band("AABBCCDDEE04");
        other.bind(id, "SN" + id, "AABBCCDDEE04", "", "");
        Activity login = Screens.loginScreen();
        String sdk = Build.VERSION.SDK;
        // Build.VERSION.SDK is swapped for 17 by reflection and always restored in finally, so
        // later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "17");
        try {
            Screens.logIn(login, other.email, "secret12");
            MainPageActivity main = (MainPageActivity) nextScreen();
            // The test waits until the downloaded binding is stored locally before reading the
            // band's status.
            AppHost.waitFor(() -> !db().getDeviceBindList(prefs().getCurrentAccountId(), true).isEmpty());
            main.findViewById(R.id.layout_user_pedometer).performClick();
            assertEquals("未连接", text(main, R.id.device_status));

            main.findViewById(R.id.layout_device_weight).performClick();
            Activity pairing = AppHost.next();
            assertEquals(WeightDevicePairActivity.class, pairing.getClass());
            // The Bluetooth state broadcast reaches the pairing page under the old SDK value; an
            // exception while the looper runs would fail the test.
            pairing.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", sdk);
        }
    }

    static int age(int year, int month, int day) {
        // Whole years from the given date to today, used as the age the body-fat formula expects.
        return java.time.Period.between(java.time.LocalDate.of(year, month, day), java.time.LocalDate.now()).getYears();
    }

    /** The account's scale, paired earlier (its id 12345678, its password) and bound on the server. */
    static MainPageActivity logInWithScale(OtherPhone other, Scale scale) throws Exception {
        // The id is set before the bind below, so the broadcast value stored on the server matches
        // what the scale will advertise.
        scale.id = "12345678";
        String id = scale.serial.toLowerCase(), mac = scale.device.getAddress().replace(":", "");
        JsonObject device = new JsonObject();
        device.addProperty("id", id);
        device.addProperty("sn", scale.sn);
        device.addProperty("deviceType", "01");
        device.addProperty("deviceName", "电子体重秤");
        device.addProperty("modelNum", "103b0");
        device.addProperty("mac", mac);
        device.addProperty("maxUserQuantity", 2);
        Phone.server().addDevice(device);
        // Kept as the app keeps them: the id's bytes and the password read as little-endian numbers.
        other.bind(id, scale.sn, mac, String.valueOf(Integer.reverseBytes(0x12345678) & 0xffffffffL),
                String.valueOf(ByteUtils.readIntLE(Scale.PASSWORD, 0)));
        MainPageActivity main = Phone.logIn(other);
        // Login is treated as complete only once the downloaded binding has made this scale the
        // current weight device.
        AppHost.waitFor(() -> id.equals(prefs().getCurrentWeightDeviceId()));
        return main;
    }

    @Test
    public void scaleDetailShowsItAndUnbinds() throws Exception {
        OtherPhone other = Phone.other();
        Scale scale = new Scale("00:11:22:33:45:01", "103b0");
        MainPageActivity main = logInWithScale(other, scale);
        main.findViewById(R.id.layout_device_weight).performClick();
        Activity detail = AppHost.next();
        assertEquals(WeightDeviceDetailActivity.class, detail.getClass());
        AppHost.waitFor(() -> ((ImageView) detail.findViewById(R.id.iv_device_pic)).getDrawable() != null);

        assertEquals("电子体重秤A3(BT)", text(detail, R.id.tv_device_name));
        assertEquals("SN:" + scale.sn, text(detail, R.id.tv_device_sn));
        Bitmap model = drawable(R.drawable.r1030b), picture = shown(detail, R.id.iv_device_pic);
        // The shown picture is the model drawable at twice its width, with the same centre pixel.
        assertEquals(model.getWidth() * 2, picture.getWidth());
        assertEquals(model.getPixel(model.getWidth() / 2, model.getHeight() / 2),
                picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        // A scale tells no battery level.
        assertEquals(View.GONE, detail.findViewById(R.id.layout_battery).getVisibility());

        detail.findViewById(R.id.btn_unbind).performClick();
        clickInPopup("解除绑定");
        // After unbinding, the app goes to the pairing page. The server marks the binding deleted,
        // and the local list with the false flag is empty.
        assertEquals(WeightDevicePairActivity.class, nextScreen().getClass());
        assertEquals(1, other.download().getJSONArray("deviceBindings").getJSONObject(0).getInt("deleted"));
        assertTrue(db().getDeviceBindList(prefs().getCurrentAccountId(), false).isEmpty());
    }

    @Test
    public void aMeasurementOfTheBoundScaleIsSavedOnceUploadedAndShown() throws Exception {
        OtherPhone other = Phone.other();
        Scale scale = new Scale("00:11:22:33:45:02", "103b0");
        MainPageActivity main = logInWithScale(other, scale);
        scale.advertise(false);
        byte[] frame = Scale.weightFrame(705);
        // The same frame arrives twice, yet only one record may be stored.
        scale.measure(frame, frame);
        shadowOf(Looper.getMainLooper()).idle();

        List<WeightRecord> records = db().TWeightRecord().getWeightRecordListByMemberId(other.member.getId());
        assertEquals(1, records.size());
        WeightRecord r = records.get(0);
        // 705 is read as 70.5. The BMI uses a height of 1.7 m (70.5 / 2.89, about 24.39), and body
        // fat is recomputed with the same inputs the app uses.
        assertEquals(70.5, r.getWeight(), 0);
        assertEquals(scale.serial.toLowerCase(), r.getDeviceId());
        assertEquals(70.5 / 1.7 / 1.7, r.getBmi(), 1e-9);
        assertEquals(BodyCalculator.bodyFatPercent(Area.China, Gender.Female, 70.5, 1.7, 80, age(1990, 5, 20),
                r.getBmi(), 450), r.getPbf(), 1e-9);
        // The measurement must also update the average row of type 1 for the member.
        assertEquals("70.5", DatabaseUtils.stringForQuery(db().getDb(),
                "select weight from weight_record_avg where memberId = ? and avgType = 1", new String[] {r.getMemberId()}));
        AppHost.waitFor(() -> count(other.download(), "weightRecords") > 0);
        assertEquals(r.getId(), other.download().getJSONArray("weightRecords").getJSONObject(0).getString("id"));
        // The record uploaded is the one stored locally, and it is uploaded only once.
        assertEquals(1, count(other.download(), "weightRecords"));
        assertEquals("70.5", text(main, R.id.middle_weight));
    }

    @Test
    public void theBoundScaleReconnectsWhenItAdvertisesInDataMode() throws Exception {
        OtherPhone other = Phone.other();
        Scale scale = new Scale("00:11:22:33:45:03", "103b0");
        logInWithScale(other, scale);
        Scale stranger = new Scale("00:11:22:33:45:04", "103b0");
        stranger.id = "87654321";
        // A scale with a different id advertising in the same mode must be ignored.
        stranger.advertise(false);
        scale.advertise(true);
        scale.advertise(false);
        scale.measure(Scale.weightFrame(612));

        assertEquals(61.2, db().TWeightRecord().getFirstWeightRecord(other.member.getId()).getWeight(), 0);
        // Advertising first with true and then with false gives exactly one connection to the
        // bound scale, and no link to the stranger.
        assertEquals(1, shadowOf(scale.device).getBluetoothGatts().size());
        assertFalse(stranger.linkOpened());
    }
}
