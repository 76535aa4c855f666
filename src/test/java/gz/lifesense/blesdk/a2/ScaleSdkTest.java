/*
 * Drives the scale SDK and its example activities end to end. Each test instance registers on
 * AppBus so onPair and onData collect events into its own list. The tests play scan results and an
 * A2Scale GATT peer, then check what the SDK writes, stores and posts. Flows follow the handshake
 * order: the scale indicates on the handshake characteristic, waits for each write the SDK makes
 * in turn, then indicates measurements. Events are read after idling the main looper. The
 * remaining tests check the example's buttons and some SDK rules directly.
 */
package gz.lifesense.blesdk.a2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import gz.lifesense.blesdk.a2.action.ActionManager;
import gz.lifesense.blesdk.a2.action.ActionType;
import gz.lifesense.blesdk.a2.common.A2BlePreferences;
import gz.lifesense.blesdk.a2.common.A2Controller;
import gz.lifesense.blesdk.a2.common.UUIDs;
import gz.lifesense.blesdk.a2.event.outside.A2PairEvent;
import gz.lifesense.blesdk.a2.event.outside.A2ReceivedDataEvent;
import gz.lifesense.blesdk.a2.example.activity.DeviceListActivity;
import gz.lifesense.blesdk.a2.example.activity.MainActivity;
import gz.lifesense.blesdk.a2.model.DeviceType;
import gz.lifesense.blesdk.a2.model.WeightInfo;
import gz.lifesense.blesdk.a2.model.WeightUnit;
import gz.lifesense.blesdk.a2.util.ByteUtils;
import gz.lifesense.blesdk.a2.util.DeviceTimeUtils;
import gz.lifesense.bus.AppBus;
import gz.lifesense.pedometer.AppHost;
import gz.lifesense.pedometer.protobuf.HexUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The scale SDK and its example screens. The scale is played by feeding its advertisement and its
 * GATT answers to the SDK's own callbacks; the phone's radio is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Host.ScaleApplication.class)
public class ScaleSdkTest {

    /**
     * Read by the SDK from the device-information service; the password is stored and looked up
     * under it.
     */
    static final String SERIAL = "0123456789AB";
    /** 70.5 kg at 2024-09-30 16:00 UTC+8, impedances 500 and 450, user 1. */
    static final byte[] WEIGHT_FRAME = A2Scale.weightFrame(705, 0x1BBD9000);

    final List<Object> events = new ArrayList<Object>();
    BluetoothAdapter adapter;

    @Before
    public void setUp() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Registration makes onPair and onData receive events; JUnit builds a new instance, and so
        // an empty list, for each test.
        AppBus.getInstance().register(this);
    }

    @Subscribe
    public void onPair(A2PairEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onData(A2ReceivedDataEvent e) {
        events.add(e);
    }

    // ---- the scale --------------------------------------------------------------------------

    /** Advertisement: flags, then a name of pair flag, 5-char model and 8-char id from offset 9. */
    static byte[] advertisement(boolean pairMode, String model, int flags) {
        // For example, pair mode with model "103b0" gives the 14-character name "1103b012345678",
        // whose id starts at offset 15.
        return A2Scale.advertisement((pairMode ? "1" : "0") + model + "12345678", flags);
    }

    A2Scale newScale() {
        return new A2Scale("00:11:22:33:44:55", SERIAL);
    }

    // ---- the example: scan, pick, pair ------------------------------------------------------

    BluetoothAdapter.LeScanCallback scanCallback() {
        // The scan starts asynchronously after the list opens, so the test waits for a registered
        // callback; getSingleLeScanCallback requires exactly one.
        AppHost.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        return shadowOf(adapter).getSingleLeScanCallback();
    }

    DeviceListActivity openList(MainActivity main, int buttonId) {
        main.findViewById(buttonId).performClick();
        // The main screen asks for a result; Robolectric does not start the activity, so the test
        // builds it from the recorded intent.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DeviceListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
    }

    static List<String> rows(DeviceListActivity list) {
        ListView view = list.findViewById(R.id.new_devices);
        // Measure and layout give the list a size before rows are built; each row becomes
        // name|address|rssi.
        view.measure(0, 0);
        view.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.address)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.rssi)).getText());
        }
        return rows;
    }

    @Test
    public void pairModeListsOnlyKnownScalesInPairMode() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceListActivity list = openList(main, R.id.btn_pair_auto);
        BluetoothAdapter.LeScanCallback scan = scanCallback();

        BluetoothDevice pairing = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(pairing).setName("A3");
        // The only record expected in the list: pair flag set, known model, connectable flags.
        scan.onLeScan(pairing, -60, advertisement(true, "103b0", 0x06));
        // Same model, but pair flag 0, so pair mode skips it.
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:66"), -50, advertisement(false, "103b0", 0x06));
        // Pair flag set, but an unknown model.
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:77"), -40, advertisement(true, "99999", 0x06));
        // A record whose flags say it is only broadcasting is not a scale to connect to.
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:88"), -40, advertisement(true, "103b0", 0x04));
        // Runs the list updates the scan posted before rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("A3|00:11:22:33:44:55|Rssi = -60"), rows(list));
    }

    @Test
    public void dataModeListsScalesInDataMode() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceListActivity list = openList(main, R.id.btn_readdata_auto);
        BluetoothAdapter.LeScanCallback scan = scanCallback();

        // The model is padded with a space to its 5 characters; data mode lists a record whose
        // pair flag is 0.
        scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:66"), -50, advertisement(false, "202B ", 0x06));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, rows(list).size());
        assertTrue(rows(list).get(0).contains("00:11:22:33:44:66"));
    }

    @Test
    public void pickingAScaleInPairModePairsIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        DeviceListActivity list = openList(main, R.id.btn_pair_auto);
        A2Scale scale = newScale();
        scanCallback().onLeScan(scale.device, -60, advertisement(true, "103b0", 0x06));
        shadowOf(Looper.getMainLooper()).idle();

        ListView view = list.findViewById(R.id.new_devices);
        // Clicking the first row finishes the list with a result, which the test hands to main by
        // hand; that starts the pairing connect.
        view.performItemClick(view.getAdapter().getView(0, null, view), 0, 0);
        assertTrue(list.isFinishing());
        shadowOf(main).receiveResult(new Intent(main, DeviceListActivity.class),
                shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        // Pairing order: take the link, wait for handshake indications, indicate the password,
        // which is answered by a 4-byte write, then indicate the random number, which is answered
        // by a result write, a time write and an end write.
        scale.accept();
        scale.waitIndicationsOn(scale.handshake);
        scale.indicate(scale.handshake, ByteUtils.concat(new byte[] {(byte) 0xA0}, A2Scale.PASSWORD));
        // Write 0 is the 4-byte address, whose completion A2Scale does not confirm to the SDK.
        assertEquals(4, scale.write(0).length);
        scale.indicate(scale.handshake, ByteUtils.concat(new byte[] {(byte) 0xA1}, A2Scale.RANDOM));
        byte[] result = scale.write(1);
        byte[] utc = scale.write(2);
        byte[] end = scale.write(3);
        // Dropping the link after the end write lets the SDK post its pair event.
        scale.dropLink();
        shadowOf(Looper.getMainLooper()).idle();

        // The password is stored under the serial as the hex of PASSWORD.
        assertEquals("11223344",
                A2BlePreferences.getInstance(RuntimeEnvironment.getApplication()).getDevicePassword(SERIAL));
        assertEquals("201e2c3e48", HexUtil.toHex(result));
        assertEquals(0x02, utc[0]);
        // Bytes 1-4 are read as unsigned little-endian seconds; the top byte is shifted as a long
        // so a value of 0x80 or more does not turn negative.
        long sent = (utc[1] & 0xFF) | (utc[2] & 0xFF) << 8 | (utc[3] & 0xFF) << 16 | (long) (utc[4] & 0xFF) << 24;
        // The time sent must be within 5 seconds of the SDK's own clock.
        assertTrue(Math.abs(sent - DeviceTimeUtils.nowSince2010Millis() / 1000) < 5);
        assertEquals("22", HexUtil.toHex(end));
        // The last event posted must be the pair result.
        A2PairEvent pair = (A2PairEvent) events.get(events.size() - 1);
        assertTrue(pair.isSuccess);
        assertEquals(SERIAL, pair.deviceInfo.getSerialString());
        assertEquals(2, pair.deviceInfo.getMaxUserQuantity());
    }

    @Test
    public void aPairingTellsTheTypeOfItsDevice() {
        // A device offering only a blood service with no characteristics; a pairing connect to it
        // must still post a pair event of type BLOOD once the link drops.
        Peripheral monitor = new Peripheral("00:11:22:33:44:99");
        monitor.services.add(Peripheral.service(UUIDs.UUID_BLOOD));
        A2Controller.getInstance().connect(RuntimeEnvironment.getApplication(), monitor.device, true);
        monitor.accept();
        monitor.dropLink();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(DeviceType.BLOOD, ((A2PairEvent) events.get(events.size() - 1)).type);
    }

    // ---- weight -----------------------------------------------------------------------------

    @Test
    public void weightFrameReachesTheApplication() {
        // Sets the zone in which getUtcDate's expected string is written.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        A2Scale scale = newScale();
        // A firmware version with a lone zero after its last dot.
        scale.services.get(0).getCharacteristic(UUIDs.FIRMWARE_REVISION_STRING).setValue("A3.1.0");
        // With the password already stored, the data connect skips that step: the first indication
        // is the random number.
        A2BlePreferences.getInstance(RuntimeEnvironment.getApplication()).saveDevicePassword(SERIAL, "11223344");
        A2Controller.getInstance().connect(RuntimeEnvironment.getApplication(), scale.device, false);
        scale.accept();
        scale.waitIndicationsOn(scale.handshake);
        scale.indicate(scale.handshake, ByteUtils.concat(new byte[] {(byte) 0xA1}, A2Scale.RANDOM));
        // Same result bytes as in pairing, since the password and random number are the same.
        assertEquals("201e2c3e48", HexUtil.toHex(scale.write(0)));
        assertEquals(0x02, scale.write(1)[0]);
        // Measurement indications are on before the end write arrives.
        scale.waitIndicationsOn(scale.measurement);
        assertEquals("22", HexUtil.toHex(scale.write(2)));

        // A 2-byte indication, too short for a frame; the check for exactly one event shows it
        // yields none.
        scale.indicate(scale.measurement, new byte[] {0x00, 0x01});
        scale.indicate(scale.measurement, WEIGHT_FRAME);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        WeightInfo info = (WeightInfo) ((A2ReceivedDataEvent) events.get(0)).data;
        assertEquals(70.5f, info.getWeight(), 0.001f);
        assertEquals(500f, info.getImpedance5KHz(), 0.001f);
        assertEquals(450f, info.getImpedance50KHz(), 0.001f);
        assertEquals(1, info.getUserId());
        assertEquals(WeightUnit.KG, info.getWeightUnit());
        assertEquals("2024-09-30 16:00:00", info.getUtcDate());
    }

    @Test
    public void disconnectAllClosesAConnectStillQueued() {
        A2Scale scale = newScale();
        // disconnectAll follows the connect at once, while the connect is still queued.
        A2Controller.getInstance().connect(RuntimeEnvironment.getApplication(), scale.device, false);
        A2Controller.getInstance().disconnectAll();
        // The link still opens afterwards; the test then waits until that gatt is closed and no
        // connected device remains.
        AppHost.waitFor(() -> scale.linkOpened());
        AppHost.waitFor(() -> shadowOf(shadowOf(scale.device).getBluetoothGatts().get(0)).isClosed()
                && A2Controller.getInstance().getConnectedDeviceList().isEmpty());
    }

    // ---- the example's buttons --------------------------------------------------------------

    @Test
    public void autoScanButtonTogglesScanningAndBackAsksBeforeClosing() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button auto = main.findViewById(R.id.btn_scan_auto);

        // The first click turns auto scan on and starts a scan, which scanCallback waits for.
        auto.performClick();
        assertTrue(A2Controller.getInstance().isAutoScanMode());
        assertEquals("关闭自动扫描", auto.getText().toString());
        scanCallback();
        auto.performClick();
        assertFalse(A2Controller.getInstance().isAutoScanMode());
        assertEquals("打开自动扫描", auto.getText().toString());
        // Turning auto scan off removes the scan callback asynchronously, hence the wait.
        AppHost.waitFor(() -> shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // On and at once off again: it stays off.
        auto.performClick();
        auto.performClick();
        // The sleep gives any delayed start time to happen; no scan callback may appear.
        Thread.sleep(1000);
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // Back shows a confirmation dialog; its positive button finishes the activity.
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    // ---- rules ------------------------------------------------------------------------------

    @Test
    public void actionListsOfPairingAndReading() {
        ActionManager manager = new ActionManager(RuntimeEnvironment.getApplication());
        manager.setActions(ActionManager.ACTION_PAIR_DEFAULT);
        // In the pair list, writing the address follows reading the password.
        assertEquals(ActionType.ACTION_WRITE_ADDRESS, manager.getNextAction(ActionType.ACTION_READ_PASSWORD));
        manager.setActions(ActionManager.ACTION_DATA_DEFAULT);
        // In the data list, reading the random number follows reading the serial, and nothing
        // follows the end write.
        assertEquals(ActionType.ACTION_READ_RANDOMNUMBER, manager.getNextAction(ActionType.ACTION_READ_SERIALNUMBER));
        assertEquals(ActionType.NONE, manager.getNextAction(ActionType.ACTION_WRITE_END));
    }

    @Test
    public void unitBitsOfTheWeightFrame() {
        // Bits 5-6 of the flags byte select the unit: 0x20 LB, 0x40 ST, 0x60 KG.
        assertEquals(WeightUnit.LB, unitOf(0x20));
        assertEquals(WeightUnit.ST, unitOf(0x40));
        assertEquals(WeightUnit.KG, unitOf(0x60));
    }

    static WeightUnit unitOf(int flags) {
        // Properties 0 add no CCC descriptor; only the value matters to WeightInfo.
        BluetoothGattCharacteristic c = Peripheral.characteristic(UUIDs.UUID_WEIGHT_MEASUREMENT, 0, null);
        byte[] frame = WEIGHT_FRAME.clone();
        frame[0] = (byte) flags;
        c.setValue(frame);
        return new WeightInfo(c).getWeightUnit();
    }

    @Test
    public void deviceTimeCountsFrom2010InChina() {
        // With the default zone set elsewhere, a count of zero must still give the asserted
        // instant, and converting now there and back must stay within a second.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        assertEquals(1262275200000L, DeviceTimeUtils.fromSince2010Millis(0));
        long back = DeviceTimeUtils.fromSince2010Millis(DeviceTimeUtils.nowSince2010Millis());
        assertTrue(Math.abs(back - System.currentTimeMillis()) < 1000);
    }
}
