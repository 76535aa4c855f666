/*
 * Drives the app's protobuf data path and its pairing screen with band frames, a bind reply and
 * two simulated scales, then checks what ends up in the database or on screen. receive wraps a
 * text payload in a SendDataToManufacturerSvrRequest, frames it with Band.frame and feeds it as
 * upper-case hex to the BluetoothProtobufManager singleton, the same entry point the
 * malformed-body test calls directly. Several tests assert nothing and pass only if the app drops
 * bad input without throwing. The pairing test needs Phone.signUp first, so the main page and the
 * Bluetooth service exist before the device list opens.
 */
package gz.lifesense.pedometer.device;

import static gz.lifesense.pedometer.Screens.clickInPopup;
import static gz.lifesense.pedometer.Screens.db;
import static gz.lifesense.pedometer.Screens.text;
import static gz.lifesense.pedometer.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.google.protobuf.ByteString;

import gz.lifesense.pedometer.AppHost;
import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.TestApplication;
import gz.lifesense.pedometer.api.ApiConstants;
import gz.lifesense.pedometer.api.DataReceiver;
import gz.lifesense.pedometer.model.PedometerRecord;
import gz.lifesense.pedometer.protobuf.BluetoothProtobuf.BaseRequest;
import gz.lifesense.pedometer.protobuf.BluetoothProtobuf.SendDataToManufacturerSvrRequest;
import gz.lifesense.pedometer.protobuf.BluetoothProtobufManager;
import gz.lifesense.pedometer.protobuf.HexUtil;
import gz.lifesense.pedometer.util.QrCodeGenerator;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the device jobs rest on: the band's record layouts, pairing that does not finish. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class DeviceRulesTest {

    /**
     * The payload string becomes the request's data field as UTF-8 bytes, so the record reaches
     * the app as hex characters, not as decoded bytes.
     */
    static void receive(String data) {
        byte[] body = SendDataToManufacturerSvrRequest.newBuilder().setBaseRequest(BaseRequest.getDefaultInstance())
                .setData(ByteString.copyFromUtf8(data)).build().toByteArray();
        BluetoothProtobufManager.getInstance(RuntimeEnvironment.getApplication())
                .onDataReceived(HexUtil.toHex(Band.frame(10002, 1, body)).toUpperCase());
    }

    @Test
    public void recordLayoutsOfC4C9AndCA() throws Exception {
        // A phone that writes numbers with a decimal comma.
        Locale.setDefault(Locale.GERMANY);
        AppHost.server();
        // One C4 payload holds two step records back to back, at hours 8 and 9, so it yields two
        // rows.
        receive("C4" + Band.stepRecord(1000, 8) + Band.stepRecord(1500, 9));
        // The C9 and CA payloads each carry one step record, C9 with four more bytes of hex text
        // before it, and each ends with one more byte after it; in the expected rows below, only
        // these two layouts give a battery voltage.
        receive("C9" + "00020001" + Band.stepRecord(2500, 10) + "e6");
        receive("CA" + Band.stepRecord(4000, 11) + "d2");
        // Waits for all four rows, so every layout must have been parsed; a layout that failed
        // would leave this wait unmet.
        AppHost.waitFor(() -> db().TPedometerRecord().getAll().size() == 4);

        // The trailing space in the pattern makes the replace strip both the date and its
        // separator, so a row stamped today keeps only its time, such as 08:00:00.
        String today = new SimpleDateFormat("yyyy-MM-dd ").format(new Date());
        List<String> rows = new ArrayList<String>();
        for (PedometerRecord r : db().TPedometerRecord().getAll()) {
            rows.add(r.getMeasurementDate().replace(today, "") + " " + r.getSteps() + " " + r.getCalories() + " "
                    + r.getDistance() + " " + r.getExerciseTime() + " " + r.getExamount() + " " + r.getBattery()
                    + " " + r.getBatteryVoltage());
        }
        // Natural string order sorts the rows by time, so the check does not depend on the order
        // getAll returns.
        rows.sort(null);
        // Calories and distance come out with a decimal point although the default locale writes a
        // comma, so stored numbers must not pass through locale-dependent formatting.
        assertEquals(List.of("08:00:00 1000 123.4 800.0 30 100 5 0.0", "09:00:00 1500 123.4 800.0 30 100 5 0.0",
                "10:00:00 2500 123.4 800.0 30 100 5 3.9", "11:00:00 4000 123.4 800.0 30 100 5 3.7"), rows);
    }

    @Test
    public void aSerialNumberTooLongForAQrCodeGivesNoPicture() {
        // 1500 copies of one character: the expectation is null, not an exception, for a text
        // longer than the generator fits.
        assertNull(QrCodeGenerator.createQrBitmap(RuntimeEnvironment.getApplication(), "s".repeat(1500), R.drawable.logo,
                200, 200));
    }

    /**
     * No assertions: the test passes when neither input throws. The first body is a protobuf field
     * 2 claiming a length of 5 with only 1 byte after it, so it cannot parse; the CB record
     * arrives while no member is signed in.
     */
    @Test
    public void aBodyThatDoesNotParseAndAGoalWithNoMemberAreDropped() {
        // Data of 5 bytes announced, 1 sent.
        BluetoothProtobufManager.getInstance(RuntimeEnvironment.getApplication())
                .onDataReceived(HexUtil.toHex(Band.frame(10002, 1, new byte[] {0x12, 0x05, 0x43})).toUpperCase());
        // No one has signed in.
        receive("CB" + String.format("%08x", 70000));
    }

    /**
     * No assertions: both bind replies must be handled without throwing, the second after the
     * application's binding list has been emptied.
     */
    @Test
    public void aBindReplyWithNoBindingLeftIsDropped() throws Exception {
        LifesenseApplication app = (LifesenseApplication) RuntimeEnvironment.getApplication();
        JSONObject ok = new JSONObject("{\"responseCode\":\"200\"}");
        DataReceiver.getInstance().receiveData(ok, app, ApiConstants.bindDevicePath);
        app.setDeviceBindingList(new ArrayList<>());
        DataReceiver.getInstance().receiveData(ok, app, ApiConstants.bindDevicePath);
    }

    @Test
    public void pairingThatFailsOrGetsNoAnswer() throws Exception {
        // Signing up first gives the main page and BLEService; the weight device entry then opens
        // the pairing screen, which AppHost.next returns.
        Phone.signUp().findViewById(R.id.layout_device_weight).performClick();
        Activity pairing = AppHost.next();
        Scale scale = new Scale("00:11:22:33:46:01", "103b0"), silent = new Scale("00:11:22:33:46:02", "14112");
        scale.advertise(true);
        silent.advertise(true);
        // Running the main looper lets both advertisements reach the device list before any item
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = pairing.findViewById(R.id.lv_device);

        // The scale hangs up before the handshake is done.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        clickInPopup("确定");
        // The scale accepts the link and drops it at once, before any handshake, which the app
        // must report as a failed pairing.
        scale.accept();
        scale.dropLink();
        waitForToast("配对失败，请重试");

        // The other one never answers.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        clickInPopup("确定");
        // The second scale never accepts; advancing the main looper's clock 12 seconds lets the
        // app's pairing timeout fire, shown as a popup message rather than a toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("配对超时，请重新搜索设备", text(shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView(), R.id.dialog_msg));
        clickInPopup("确定");
        // Dismissing the timeout popup clears the list, and a fresh advertisement of the first
        // scale adds it back, so scanning must resume after the timeout.
        assertEquals(0, list.getAdapter().getCount());
        scale.advertise(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
    }
}
