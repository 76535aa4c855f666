/*
 * Runs the main page end to end: account seeds a member, a band, a scale, step totals and weights
 * as another phone would, login walks the guide and login screen, and mainPage waits out the first
 * sync. Each test then works the page through real clicks, idling the main looper after each so
 * posted work is done before asserting, and reads views, popups, started intents and private chart
 * fields. Drawn captures what a custom view draws instead of its pixels. Every test calls account
 * before login, since the downloaded data is what it checks.
 */
package gz.lifesense.pedometer.mainpage;

import static gz.lifesense.pedometer.Screens.firstLoginScreen;
import static gz.lifesense.pedometer.Screens.logIn;
import static gz.lifesense.pedometer.Screens.nextScreen;
import static gz.lifesense.pedometer.Screens.runService;
import static gz.lifesense.pedometer.Screens.shown;
import static gz.lifesense.pedometer.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.tauth.Tencent;

import gz.lifesense.blesdk.a2.event.outside.A2ReceivedDataEvent;
import gz.lifesense.blesdk.a2.model.DeviceType;
import gz.lifesense.blesdk.a2.model.WeightInfo;
import gz.lifesense.blesdk.a2.model.WeightUnit;
import gz.lifesense.pedometer.AppHost;
import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.OtherPhone;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.TestApplication;
import gz.lifesense.pedometer.bluetooth.BLEService;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.device.Band;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.model.PedometerRecord;
import gz.lifesense.pedometer.protobuf.HexUtil;
import gz.lifesense.pedometer.service.DownloadImageService;
import gz.lifesense.pedometer.ui.DeviceDetailActivity;
import gz.lifesense.pedometer.ui.MainPageActivity;
import gz.lifesense.pedometer.ui.SettingActivity;
import gz.lifesense.pedometer.ui.UserInformationActivity;
import gz.lifesense.pedometer.ui.view.SlideMenu;
import gz.lifesense.pedometer.ui.weight.WeightDeviceDetailActivity;
import gz.lifesense.pedometer.ui.weight.view.SemicircleView;
import gz.lifesense.pedometer.util.ImageUtils;
import gz.lifesense.standin.HealthServer;
import gz.lifesense.weightchart.view.XYChart;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main page's jobs, from the app's start: the account and its readings were made on another
 * phone, this one logs in through the guide and the login screen and opens the main page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MainPageJobsTest {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * A base-36 nanoTime stamp makes the email, member id and device ids unique per test instance,
     * so records made by other tests do not match these.
     */
    final String tag = Long.toString(System.nanoTime(), 36);
    final String memberId = "m" + tag, band = "band" + tag, scale = "scale" + tag;
    /**
     * Read once, so every date the test builds uses the same day.
     */
    final LocalDate today = LocalDate.now();
    /**
     * Set by account and used to upload more readings or read the server's copy; null until
     * account runs.
     */
    OtherPhone phone;

    /**
     * Another phone makes the account: member 小明 (170 cm, 60 kg, goal 8000) with a picture, a band
     * and a scale bound to him, the band's running totals of today and yesterday, two weights.
     */
    void account() throws Exception {
        HealthServer server = AppHost.server();
        JsonObject b = new JsonObject();
        // The band's mac AABBCCDDEE01 is the address the goal test's Band listens on as
        // AA:BB:CC:DD:EE:01, so the app's connection reaches it.
        b.addProperty("id", band);
        b.addProperty("sn", "SN" + band);
        b.addProperty("deviceType", "04");
        b.addProperty("modelNum", "405A0");
        b.addProperty("mac", "AABBCCDDEE01");
        server.addDevice(b);
        server.addDevice(scale, "SN" + scale, "qr" + scale, "A2-1", "112233445566", "scale.png");
        phone = new OtherPhone(tag + "@example.com", "abc123", new Member(memberId, "", "小明", 1, "1990-01-01", 60, 170, 80,
                "", null, 0, 0, 0, 0, false, 0, "", true, true, true, true, false, false, 8000), picture());
        phone.bind(band, "SN" + band, "", "", "");
        phone.bind(scale, "SN" + scale, "", "", "");
        String t = today + " ", y = today.minusDays(1) + " ";
        // Running totals, not increments: hourly bars come from the differences, 2000 by 08:50 for
        // hour 8, 3500 − 2000 = 1500 for hour 9, nothing in hours 10 to 13 and 5000 − 3500 = 1500
        // for hour 14, and the day's total is the last value, 5000.
        phone.upload("pedometerRecords", steps(t + "08:10:00", 1000), steps(t + "08:50:00", 2000),
                steps(t + "09:20:00", 3500), steps(t + "14:30:00", 5000), steps(y + "20:00:00", 4000));
        // The newer weight, a minute old, is the one the weight panel shows; the other is a week
        // old.
        phone.upload("weightRecords", OtherPhone.weight(memberId, at(LocalDateTime.now().minusMinutes(1)), 65.2, 21.3, 500),
                OtherPhone.weight(memberId, today.minusDays(7) + " 07:30:00", 66.0, 22, 500));
    }

    static String at(LocalDateTime time) {
        return time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    PedometerRecord steps(String date, int steps) {
        return OtherPhone.steps(memberId, band, date, steps);
    }

    static byte[] picture() {
        // A blank 7 × 5 bitmap; its width of 7 is what the avatar check waits for.
        return ImageUtils.toBytes(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888));
    }

    /** From the app's start (the guide, then the login screen), logs in with the account, then the main page. */
    MainPageActivity login() {
        logIn(firstLoginScreen(), tag + "@example.com", "abc123");
        return mainPage();
    }

    /** The main page the app opened, once its sync's progress has closed. */
    MainPageActivity mainPage() {
        MainPageActivity main = (MainPageActivity) nextScreen();
        // Waiting for the sync dialog to hide means the download is stored before any view is
        // read.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // as on a phone, the window gets the focus back when the progress dialog closes
        main.onWindowFocusChanged(true);
        return main;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs whatever the click posted, so the next assertion sees its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen the app asked to open next. */
    Class<?> started() throws Exception {
        // Robolectric hands out each started intent once, so each call reads the activity started
        // since the previous call; with none started it fails with an exception.
        return Class.forName(shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** What a view draws: its texts and the colours of its dots. */
    static final class Drawn extends Canvas {
        final List<String> texts = new ArrayList<String>();
        final List<Integer> dots = new ArrayList<Integer>();

        /**
         * The canvas is backed by a bitmap the size of the view, so the view must already be laid
         * out with a non-zero size; the overrides only record, so only this drawText overload and
         * drawCircle are captured and nothing is painted.
         */
        Drawn(View v) {
            super(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
            v.draw(this);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            dots.add(paint.getColor());
        }
    }

    @Test
    public void openingTheMainPageDownloadsTheAccount() throws Exception {
        account();
        MainPageActivity main = login();
        DBManager db = DBManager.getInstance(app);
        Member m = db.TMember().get(memberId);
        assertEquals(8000, m.getPedometerGoal());
        // Two bindings: the band and the scale.
        assertEquals(2, db.TDeviceBinding().getDeviceBindingListByAccountId(m.getAccountId()).size());
        assertEquals("405A0", db.TDevice().get(band).getModelNum());
        // All five step rows, yesterday's included.
        assertEquals(5, db.TPedometerRecord().getPedometerListByMemberId(memberId).size());
        assertEquals(2, db.TWeightRecord().getWeightRecordListByMemberId(memberId).size());
        assertEquals("小明", text(main, R.id.father_tv_name));
        runService(DownloadImageService.class);
        // The width of 7 matches the uploaded bitmap, so the avatar shows the downloaded picture.
        AppHost.waitFor(() -> shown(main, R.id.father_riimg_avatar).getWidth() == 7);

        // The other phone's new reading, a day of 10 km, is pushed and downloaded: the tip shows.
        PedometerRecord far = steps(today + " 21:00:00", 14286);
        // Distance is set to 10000 m directly, so the 10 km shown comes from the record, not from
        // a step length.
        far.setDistance(10000);
        phone.upload("pedometerRecords", far);
        // The upload reaches this phone with no action on it; the sync tip is the sign the new
        // reading arrived.
        AppHost.waitFor(() -> "同步数据中...".equals(text(main, R.id.tv_tips_content)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_bind).getVisibility());
        assertEquals("10", text(main, R.id.txt_item_distance));
        // layout_center switches the ring to distance, so the same 10000 m shows as 10 km.
        click(main, R.id.layout_center);
        assertEquals("10公里", text(main, R.id.txt_circle_value) + text(main, R.id.txt_circle_unit));
    }

    @Test
    public void stepsShowTheDayAndTheWeekByTheChosenMetric() throws Exception {
        account();
        MainPageActivity main = login();
        assertEquals("今天", text(main, R.id.txt_time));
        // 5000 of the 8000 goal is 62.5%, shown rounded as 63%.
        assertEquals("63%", text(main, R.id.txt_circle_percent));
        assertEquals("5000 3.5 200", text(main, R.id.txt_item_step) + " " + text(main, R.id.txt_item_distance) + " "
                + text(main, R.id.txt_item_calorie));
        // bars is read once; the later checks rely on the chart refilling this same list, 25
        // entries for the day view and 7 for the week view.
        List<Float> bars = ReflectionHelpers.getField(main.findViewById(R.id.chartView), "dataList");
        assertEquals(25, bars.size());
        assertEquals("2000.0 1500.0 0.0 1500.0", bars.get(8) + " " + bars.get(9) + " " + bars.get(10) + " " + bars.get(14));

        click(main, R.id.layout_center);
        assertEquals("3.5公里", text(main, R.id.txt_circle_value) + text(main, R.id.txt_circle_unit));
        // In distance mode hour 8's 2000 steps show as 1400, 0.7 per step, and yesterday evening's
        // 4000 as 2800 at index 20.
        assertEquals(1400f, bars.get(8), 0.01);
        click(main, R.id.txt_prev);
        assertEquals("昨天 4000", text(main, R.id.txt_time) + " " + text(main, R.id.txt_item_step));
        assertEquals(2800f, bars.get(20), 0.01);
        click(main, R.id.txt_next);
        assertEquals("今天", text(main, R.id.txt_time));
        // Next is hidden on today, so there is no way forward past the current day; the same holds
        // for the current week below.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.txt_next).getVisibility());

        click(main, R.id.txt_timeType);
        assertEquals("本周", text(main, R.id.txt_time));
        // ISO days start with Monday as 1, so day is today's bar index with Monday at 0;
        // yesterday's bar is checked only when it falls in this week.
        int day = today.getDayOfWeek().getValue() - 1;
        assertEquals(7, bars.size());
        assertEquals(3500f, bars.get(day), 0.01);
        if (day > 0) {
            assertEquals(2800f, bars.get(day - 1), 0.01);
        }
        // The week chart's target line is 1.7 × 0.4 × 8000 = 5440, the height in metres times 0.4
        // times the step goal.
        assertEquals(1.7f * 0.4f * 8000, (float) ReflectionHelpers.getField(main.findViewById(R.id.chartView), "targetValue"),
                0.1);
        click(main, R.id.txt_prev);
        assertEquals("上周", text(main, R.id.txt_time));
        click(main, R.id.txt_next);
        assertEquals("本周", text(main, R.id.txt_time));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.txt_next).getVisibility());
    }

    @Test
    public void theGoalPopupSavesTheGoalToTheMemberTheServerAndTheBand() throws Exception {
        // Bluetooth must be on before login, so the BLE service can open the band connection the
        // goal is written over.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        account();
        MainPageActivity main = login();
        runService(BLEService.class);
        // the band answers the connection the app opens to it
        Band band = new Band("AA:BB:CC:DD:EE:01");
        // The band accepts the link the app opens to the address bound in account.
        band.accept();
        shadowOf(Looper.getMainLooper()).idle();

        click(main, R.id.img_target);
        View box = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("8000", text(box, R.id.step_num));
        box.findViewById(R.id.plus).performClick();
        assertEquals("9000", text(box, R.id.step_num));
        // Held past the long-press time, minus takes 2000 in all, from 9000 to 7000, while a tap
        // moves 1000.
        longPress(box.findViewById(R.id.minus));
        assertEquals("7000", text(box, R.id.step_num));
        box.findViewById(R.id.minus).performClick();
        assertEquals("6000", text(box, R.id.step_num));
        box.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        // 5000 steps of the new 6000 goal is 83.3%, shown as 83%.
        assertEquals("83%", text(main, R.id.txt_circle_percent));
        assertEquals(6000, DBManager.getInstance(app).TMember().get(memberId).getPedometerGoal());
        AppHost.waitFor(() -> serverGoal() == 6000);
        // the band's frame carries the goal as 8 hex digits, written as text
        String goal = String.format("%08x", 6000);
        // 6000 is 1770 in hex, so the band's writes must contain the ASCII text 00001770, compared
        // here as the hex of both.
        AppHost.waitFor(() -> HexUtil.toHex(band.written(0)).contains(HexUtil.toHex(goal.getBytes())));
    }

    int serverGoal() {
        try {
            // Wraps checked exceptions in AssertionError so it can run inside a waitFor condition.
            return phone.download().getJSONArray("member").getJSONObject(0).getJSONObject("memberProfile").getInt("pedometerGoal");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A press held past the long-press time, then released. */
    static void longPress(View v) {
        // Both events share the down time; one second of looper time between them passes the
        // platform's long-press timeout, so the view's long-press handling runs before the
        // release.
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWeightPanelShowsTheLatestWeightItsChartAndANewReading() throws Exception {
        account();
        MainPageActivity main = login();
        click(main, R.id.txt_timeType);
        click(main, R.id.layout_user_weight);
        // The latest weight, 65.2, with body fat 21.3 shown as a whole 21%.
        assertEquals("65.2kg 体脂率：21%", text(main, R.id.middle_weight) + text(main, R.id.middle_weight_unit) + " "
                + text(main, R.id.top_pbf_or_bmi));
        SemicircleView pointer = main.findViewById(R.id.semiv_view);
        // The pointer sweeps toward its target; the wait holds until flagAngle has reached the
        // angle for the shown weight.
        AppHost.waitFor(() -> pointer.flagAngle == pointer.get360AngleWithFlagAngle());
        assertTrue(pointer.flagAngle > 110);

        XYChart chart = main.findViewById(R.id.char_view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("本周", text(main, R.id.tv_currentdate));
        int category = ((TextView) main.findViewById(R.id.tv_result)).getCurrentTextColor();
        // The chart's dots include the result's text colour, so the weight's dot is drawn in its
        // category colour.
        assertTrue(new Drawn(chart).dots.contains(category));
        click(main, R.id.btn_chart_left);
        assertNotEquals("本周", text(main, R.id.tv_currentdate));
        click(main, R.id.btn_chart_right);
        // The same button steps the range from week to month to year.
        click(main, R.id.btn_chart_week);
        assertEquals("本月", text(main, R.id.tv_currentdate));
        click(main, R.id.btn_chart_week);
        assertEquals(today.getYear() + "年", text(main, R.id.tv_currentdate));
        List<String> labels = new Drawn(chart).texts;
        // The year view labels its months from 1月 to 12月; the drawn texts are printed on failure.
        assertTrue(labels.toString(), labels.contains("1月") && labels.contains("12月"));

        WeightInfo reading = new WeightInfo();
        reading.setWeight(63.4f);
        reading.setImpedance50KHz(480);
        reading.setUtcDate(at(LocalDateTime.now()));
        reading.setWeightUnit(WeightUnit.KG);
        // the scale SDK's event, handed to the app's subscriber as the bus does on a phone (Otto
        // looks for subscribers in the concrete class only, here the host's TestApplication)
        ((LifesenseApplication) app).onA2ReceivedData(new A2ReceivedDataEvent(DeviceType.WEIGHT, null, reading));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("63.4kg", text(main, R.id.middle_weight) + text(main, R.id.middle_weight_unit));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_bind).getVisibility());
        assertEquals("同步数据中...", text(main, R.id.tv_tips_content));
        // however often it was refreshed, the pointer has one set of segments
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(pointer, "colorList")).size());

        // the page closed while its pointer sweeps: the sweep stops with it
        click(main, R.id.tv_result);
        // Real sleeps, since the sweep is not driven by the main looper: after destroy, flagAngle
        // must not move across 150 ms.
        new Instrumentation().callActivityOnDestroy(main);
        Thread.sleep(50);
        float stopped = pointer.flagAngle;
        Thread.sleep(150);
        assertEquals(stopped, pointer.flagAngle, 0);
    }

    @Test
    public void theMenuOpensClosesAndOpensEachScreen() throws Exception {
        account();
        MainPageActivity main = login();
        SlideMenu menu = main.findViewById(R.id.slideMenu);
        // img_list opens the menu and ll_main_page closes it; each menu entry then starts one
        // screen, checked through started.
        click(main, R.id.img_list);
        assertFalse(menu.isMainScreenShowing());
        click(main, R.id.ll_main_page);
        assertTrue(menu.isMainScreenShowing());
        click(main, R.id.img_list);
        click(main, R.id.llfather);
        assertEquals(UserInformationActivity.class, started());
        click(main, R.id.layout_more);
        assertEquals(SettingActivity.class, started());
        click(main, R.id.layout_device_pedometer);
        assertEquals(DeviceDetailActivity.class, started());
        click(main, R.id.layout_device_weight);
        assertEquals(WeightDeviceDetailActivity.class, started());
    }

    @Test
    public void shareTakesAScreenshotToQq() throws Exception {
        account();
        MainPageActivity main = login();
        // With testShareAllowed set, the share goes through and its bundle is kept in
        // lastSharedBundle.
        Tencent.testShareAllowed = true;
        click(main, R.id.bt_right);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.img_popup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        // The screenshot is saved to a file whose path travels in the bundle; decoding it shows
        // the picture is as wide as the window.
        assertEquals(5, Tencent.lastSharedBundle.getInt("req_type"));
        Bitmap shot = BitmapFactory.decodeFile(Tencent.lastSharedBundle.getString("imageLocalUrl"));
        assertEquals(main.getWindow().getDecorView().getWidth(), shot.getWidth());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesPopupsAndTheMenuThenExitLeavesTheApp() throws Exception {
        account();
        MainPageActivity main = login();
        // Back closes things in order: the share popup, the goal popup, the menu, and only then
        // asks to exit.
        click(main, R.id.bt_right);
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        main.onBackPressed();
        assertFalse(share.isShowing());
        click(main, R.id.img_target);
        PopupWindow goal = shadowOf(app).getLatestPopupWindow();
        main.onBackPressed();
        assertFalse(goal.isShowing());
        click(main, R.id.img_list);
        main.onBackPressed();
        assertTrue(((SlideMenu) main.findViewById(R.id.slideMenu)).isMainScreenShowing());

        main.onBackPressed();
        PopupWindow exit = shadowOf(app).getLatestPopupWindow();
        assertEquals("确定要退出应用吗？", text(exit.getContentView(), R.id.dialog_title));
        // System.exit is caught by a security manager that records the code and throws instead, so
        // the JVM running the tests stays up; checkPermission allows everything else, including
        // putting the old manager back in finally.
        SecurityManager system = System.getSecurityManager();
        int[] status = { -1 };
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission p) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            exit.getContentView().findViewById(R.id.bt_ok).performClick();
        } catch (SecurityException e) {
            // the process would end here
        } finally {
            System.setSecurityManager(system);
        }
        // One OK click must give exit code 0, finish the activity and close the dialog.
        assertEquals(0, status[0]);
        assertTrue(main.isFinishing());
        assertFalse(exit.isShowing());
    }
}
