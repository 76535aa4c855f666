/*
 * Runs two phones of one user against the app. An OtherPhone registers the account and uploads
 * weight records, then this phone logs in, opens the weight page's list and reads each row's text
 * and colour. Deleting in edit mode, pulling down to refresh and the per-day average rows are
 * checked against those uploads. The last tests check the BMI categories, date strings and ages
 * the rows rest on. The helpers share the stamp-derived account, member and record ids, and every
 * read of the list first idles the main looper.
 */
package gz.lifesense.pedometer.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gz.lifesense.pedometer.AppHost;
import gz.lifesense.pedometer.LifesenseApplication;
import gz.lifesense.pedometer.OtherPhone;
import gz.lifesense.pedometer.R;
import gz.lifesense.pedometer.Screens;
import gz.lifesense.pedometer.TestApplication;
import gz.lifesense.pedometer.api.JsonConverter;
import gz.lifesense.pedometer.enums.Area;
import gz.lifesense.pedometer.enums.Gender;
import gz.lifesense.pedometer.enums.WeightCategory;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.model.WeightRecord;
import gz.lifesense.pedometer.model.WeightRecordAvg;
import gz.lifesense.pedometer.ui.view.refresh.PullToRefreshListView;
import gz.lifesense.pedometer.ui.weight.WeightListActivity;
import gz.lifesense.pedometer.util.BodyCalculator;
import gz.lifesense.pedometer.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The weight history list (WeightListActivity) and the rules its rows rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class WeightListTest {

    /**
     * nanoTime in base 36, appended to the mail, member id and record ids so that they differ
     * between tests.
     */
    private final String stamp = Long.toString(System.nanoTime(), 36);
    private final String mail = "w" + stamp + "@example.cn";
    private final String memberId = "m" + stamp;
    /**
     * Created by the first upload and reused, so later uploads go to the same account.
     */
    private OtherPhone otherPhone;

    @Test
    public void theListShowsDeletesAndRefreshesTheMembersRecords() throws Exception {
        // Records a and b share 2024-03-02, and c has no body fat.
        upload(record("a", "2024-03-02 08:05:00", 80, 30.4), record("b", "2024-03-02 19:30:00", 65.3, 25.4),
                record("c", "2024-03-01 07:00:00", 45, 0));
        WeightListActivity list = openList();
        // Rows run newest first and the date shows only on a day's first row. Body fat is rounded
        // to a whole percent and left blank at 0, and the last word is the category whose colour
        // the weight text has.
        assertEquals(Arrays.asList("2024-03-02 19:30 65.3kg 25% Overweight", "08:05 80kg 30% Obesity",
                "2024-03-01 07:00 45.0kg  Underweight"), rows(list));
        // (80 + 65.3) / 2 = 72.65.
        assertEquals(72.65, dayAverage("2024-03-02"), 0.001);

        // Edit mode, in which delete() finds a delete button on each row.
        list.findViewById(R.id.header_layout_right).performClick();
        delete(list);
        // Removing the 19:30 row makes 08:05 the day's first row, so its date appears and the
        // day's average becomes 80.
        assertEquals(Arrays.asList("2024-03-02 08:05 80kg 30% Obesity", "2024-03-01 07:00 45.0kg  Underweight"), rows(list));
        assertEquals(80, dayAverage("2024-03-02"), 0.001);

        // The new record reaches this phone's database but not the list until the pull-down
        // refresh.
        upload(record("d", "2024-03-03 09:00:00", 50, 20));
        AppHost.waitFor(() -> records().size() == 3);
        assertEquals(2, listView(list).getAdapter().getCount());
        pullDown(list.findViewById(R.id.lst_pull_to_refresh));
        AppHost.waitFor(() -> listView(list).getAdapter().getCount() == 3);
        assertEquals("2024-03-03 09:00 50kg 20% Normal", rows(list).get(0));

        // Deletes until empty and clicks the header button again, after which the empty-list text
        // is visible.
        while (listView(list).getAdapter().getCount() > 0) {
            delete(list);
        }
        list.findViewById(R.id.header_layout_right).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_null).getVisibility());
    }

    @Test
    public void aDeleteAfterTheScreenComesBackInEditModeStillRemovesTheRow() throws Exception {
        upload(record("a", "2024-03-02 08:05:00", 80, 30.4), record("b", "2024-03-01 07:00:00", 45, 0));
        WeightListActivity list = openList();
        list.findViewById(R.id.header_layout_right).performClick();
        // Pause and resume while in edit mode must keep the delete buttons working and the
        // averages updated.
        new Instrumentation().callActivityOnPause(list); // the phone locks and unlocks
        new Instrumentation().callActivityOnResume(list);
        delete(list);
        assertEquals(Arrays.asList("2024-03-01 07:00 45.0kg  Underweight"), rows(list));
        assertEquals(45, dayAverage("2024-03-01"), 0.001);
    }

    @Test
    public void bodyCategoriesFollowTheAreaBandsOfTheRoundedBmi() {
        // Bands compare the BMI rounded to one decimal, so a value just under a bound can land on
        // it.
        assertEquals(WeightCategory.Underweight, category(Area.China, 59.7, 1.8)); // 18.43
        assertEquals(WeightCategory.Normal, category(Area.China, 59.8, 1.8)); // 18.46 rounds to 18.5
        assertEquals(WeightCategory.Overweight, category(Area.China, 77.8, 1.8)); // 24.01
        assertEquals(WeightCategory.Obesity, category(Area.China, 90.7, 1.8)); // 27.99 rounds to 28.0
        assertEquals(WeightCategory.Obesity, category(Area.Japan, 81, 1.8)); // 25.0: no overweight band
        assertEquals(WeightCategory.Overweight, BodyCalculator.categorizeBody(Area.America, Gender.Male, false, false,
                176, 70, 80, 30, 500)); // pounds and inches: 25.3
        WeightCategory normal = BodyCalculator.categorizeBody(Area.China, Gender.Female, true, false, 55, 1.6, 70, 30, 0);
        assertEquals(21.5, normal.getBMI(), 0.001);
        assertEquals(0.441, normal.getAnglePercent(), 0.001); // (21.5 - 18.5) / 5.5 * 0.57 + 0.13
        assertEquals(0, normal.getBFP(), 0); // no impedance, no body fat
    }

    @Test
    public void datesAndAgeOfTheListRows() throws Exception {
        // normalizeDate cuts off the time and pads month and day, returns a non-date as it is and
        // keeps the empty string.
        assertEquals("2024-03-02", DateUtils.normalizeDate("2024-03-02 23:59:59"));
        assertEquals("2024-03-02", DateUtils.normalizeDate("2024-3-2"));
        assertEquals("yesterday", DateUtils.normalizeDate("yesterday"));
        assertEquals("", DateUtils.normalizeDate(""));
        assertEquals("08:05", DateUtils.toTimeOfDay("2024-03-02 08:05:59"));

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        LifesenseApplication app = (LifesenseApplication) RuntimeEnvironment.getApplication();
        // getAge counts whole years. The birthday itself completes the year and the day before it
        // does not, and a birth after the reference date gives 0.
        assertEquals(44, app.getAge(day.parse("1980-03-02"), day.parse("2024-03-02")));
        assertEquals(43, app.getAge(day.parse("1980-03-03"), day.parse("2024-03-02")));
        assertEquals(43, app.getAge(day.parse("1980-12-01"), day.parse("2024-03-02")));
        assertEquals(0, app.getAge(day.parse("2024-12-01"), day.parse("2024-03-02"))); // not born yet
    }

    private static WeightCategory category(Area area, double kg, double m) {
        // Male with fixed 80, 30 and 500 for the other inputs, so only area, weight and height
        // vary.
        return BodyCalculator.categorizeBody(area, Gender.Male, true, true, kg, m, 80, 30, 500);
    }

    /** Another phone of the same user: registers the account (with its member) and uploads records. */
    private void upload(JSONObject... records) throws Exception {
        // The first call registers the account with a member from JsonConverter given this test's
        // member id. Uploaded records and local queries then name the same member.
        if (otherPhone == null) {
            Member member = JsonConverter.createMember(null);
            member.setId(memberId);
            otherPhone = new OtherPhone(mail, "secret1", member, null);
        }
        // The cast passes the records as the varargs array itself rather than as one element.
        otherPhone.upload("weightRecords", (Object[]) records);
    }

    private JSONObject record(String id, String date, double kg, double pbf) throws Exception {
        // Ids carry the stamp, and every record has resistance 500 and deleted 0.
        return new JSONObject().put("id", id + stamp).put("memberId", memberId).put("deviceId", "").put("deviceSn", "")
                .put("measurementDate", date).put("weight", kg).put("pbf", pbf).put("resistance", 500).put("deleted", 0);
    }

    /** This phone: the app from its start, the e-mail login, the weight page and its list button. */
    private WeightListActivity openList() {
        Screens.logIn(Screens.firstLoginScreen(), mail, "secret1");
        Activity main = Screens.nextScreen();
        // Waits until the uploaded records are in this phone's database before opening the weight
        // page.
        AppHost.waitFor(() -> records().size() > 0);
        main.findViewById(R.id.layout_user_weight).performClick();
        main.findViewById(R.id.bt_list).performClick();
        return (WeightListActivity) AppHost.next();
    }

    private List<WeightRecord> records() {
        return Screens.db().TWeightRecord().getWeightRecordListByMemberId(memberId);
    }

    private double dayAverage(String day) {
        for (WeightRecord avg : Screens.db().TWeightRecordAvg().getAll()) {
            // Picks the average row of type 1 dated noon of that day, and returns -1 when there is
            // none.
            if (avg.getMemberId().equals(memberId) && avg.getMeasurementDate().equals(day + " 12:00:00")
                    && ((WeightRecordAvg) avg).getAvgType() == 1) {
                return avg.getWeight();
            }
        }
        return -1;
    }

    private static ListView listView(Activity list) {
        // Runs pending main-thread work first, so list changes posted there are applied before
        // reading.
        shadowOf(Looper.getMainLooper()).idle();
        return ((PullToRefreshListView) list.findViewById(R.id.lst_pull_to_refresh)).getRefreshableView();
    }

    /** Deletes the top row in edit mode and waits for the server's answer to reach the list. */
    private static void delete(Activity list) {
        int count = listView(list).getAdapter().getCount();
        // Child 0 is the top row on screen, and the wait ends once the adapter holds one row
        // fewer.
        listView(list).getChildAt(0).findViewById(R.id.btn_delete).performClick();
        AppHost.waitFor(() -> listView(list).getAdapter().getCount() == count - 1);
    }

    /** Each row as shown: date (when visible), time, weight, body fat and the category of its colour. */
    private static List<String> rows(Activity list) {
        List<String> rows = new ArrayList<String>();
        ListView view = listView(list);
        // Only child views, that is the rows on screen.
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            TextView date = row.findViewById(R.id.tv_historyDate_Time), weight = row.findViewById(R.id.tv_historyPulse);
            String colour = "";
            for (WeightCategory c : WeightCategory.values()) {
                // The last category whose colour equals the weight text's colour names the row,
                // and none leaves it empty.
                colour = c.getColor() == weight.getCurrentTextColor() ? c.name() : colour;
            }
            rows.add((date.getVisibility() == View.VISIBLE ? date.getText() + " " : "")
                    + ((TextView) row.findViewById(R.id.tv_historyTime_Hour)).getText() + " " + weight.getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_historyPulseUnit)).getText() + " " + colour);
        }
        return rows;
    }

    private static void pullDown(View view) {
        long t = SystemClock.uptimeMillis();
        // Down near the top at y 10, then move and up at y 400, all at x 100 with one timestamp.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }
}
