/*
 * Checks the numbers behind the main page against the app's database and helpers under
 * Robolectric. These are the hourly and daily step rows TPedometerRecordFilter builds from
 * cumulative band readings, its week queries, per-day and per-month weight averages, the ring
 * shares of CircleData, the avatar download service and DateUtil's calendar arithmetic. Each test
 * writes readings through the db field and OtherPhone, runs a rebuild (initData or
 * setWeightRecordAvg) and queries only after that. The helpers day, at, values and text turn local
 * dates into Date and results into short strings, so a whole row compares in one assertion.
 */
package gz.lifesense.pedometer.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.android.volley.NetworkDispatcher;

import gz.lifesense.pedometer.AppHost;
import gz.lifesense.pedometer.OtherPhone;
import gz.lifesense.pedometer.TestApplication;
import gz.lifesense.pedometer.db.DBManager;
import gz.lifesense.pedometer.db.DBManager.AvgType;
import gz.lifesense.pedometer.db.TPedometerRecordFilter;
import gz.lifesense.pedometer.db.TWeightRecordAvg;
import gz.lifesense.pedometer.manager.ShareManager;
import gz.lifesense.pedometer.model.CircleData;
import gz.lifesense.pedometer.model.ImageData;
import gz.lifesense.pedometer.model.Member;
import gz.lifesense.pedometer.model.WeightRecordAvg;
import gz.lifesense.pedometer.service.DownloadImageService;
import gz.lifesense.pedometer.util.DateUtil;
import gz.lifesense.pedometer.util.DateUtils;
import gz.lifesense.pedometer.util.ImageUtils;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules under the main page: step buckets, weight averages, the ring's numbers, date bounds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MainPageRulesTest {

    final DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());

    void steps(String date, int total) {
        // Adds one cumulative reading for member m from device band. The total is the band's
        // running count, so an hour's steps come out as the difference between readings.
        db.TPedometerRecord().add(OtherPhone.steps("m", "band", date, total));
    }

    static Date day(String date) {
        // Midnight of the given yyyy-MM-dd in the JVM's default zone, the form the filter's day
        // queries take.
        return Date.from(LocalDateTime.parse(date + "T00:00").atZone(ZoneId.systemDefault()).toInstant());
    }

    static String values(float[] v) {
        // Rounds the three values of one row and joins them with slashes, e.g. {2000, 1400, 80}
        // gives "2000/1400/80".
        return Math.round(v[0]) + "/" + Math.round(v[1]) + "/" + Math.round(v[2]);
    }

    @Test
    public void hourlyRowsHoldTheIncreaseAndDailyRowsTheDaysHighestTotal() {
        TPedometerRecordFilter filter = db.TPedometerRecordFilter();
        steps("2024-10-02 08:10:00", 1000);
        steps("2024-10-02 08:50:00", 2000);
        steps("2024-10-02 09:20:00", 3500);
        steps("2024-10-02 14:30:00", 5000);
        steps("2024-10-03 00:20:00", 300);
        // another member's band reads in the same hours
        db.TPedometerRecord().add(OtherPhone.steps("n", "band2", "2024-10-02 08:30:00", 700));
        db.TPedometerRecord().add(OtherPhone.steps("n", "band2", "2024-10-02 09:30:00", 900));
        // Built twice, so the assertions below also show that a repeated build leaves the rows
        // unchanged rather than adding to them.
        filter.initData("m");
        filter.initData("m");
        // Hour 8 holds 2000 (from 0 to 2000), hour 9 holds 3500 - 2000 = 1500 and hour 14 holds
        // 5000 - 3500 = 1500. The 00:20 reading of the next day lands under key "24" of this day.
        // In every row the second and third numbers are 0.7 and 0.04 times the steps.
        HashMap<String, float[]> hours = filter.getList("m", day("2024-10-02"), false);
        assertEquals("2000/1400/80 1500/1050/60 1500/1050/60 300/210/12", values(hours.get("8")) + " "
                + values(hours.get("9")) + " " + values(hours.get("14")) + " " + values(hours.get("24")));
        assertEquals(4, hours.size());
        // Member n's readings of 700 and 900 give hour 9 an increase of 200, so m's readings never
        // enter n's differences.
        assertEquals(200, filter.getList("n", day("2024-10-02"), false).get("9")[0], 0);
        // The day total is the day's highest cumulative reading, 5000. It is not the 5300 the hour
        // rows add up to with key "24".
        assertEquals("5000/3500/200", values(filter.getTotalData("m", day("2024-10-02"), false)));
        // With no readings on 2024-10-01, the first day row from that start is 2 October with
        // 5000.
        assertEquals(5000, filter.getAvgDatas(DBManager.FilterType.Day, "m", "2024-10-01 00:00:00").get(0).getSteps());
        assertEquals(filter.getAll().size(), filter.getAvg().size());

        // a later reading of the last day rebuilds that day only
        steps("2024-10-03 09:00:00", 1500);
        // Rebuilding after a later reading on the last built day changes that day only. On 10-03,
        // hour 9 becomes 1500 - 300 = 1200 and the day total becomes 1500, while 10-02 keeps its
        // 5000.
        filter.initData("m");
        assertEquals("1200/840/48", values(filter.getList("m", day("2024-10-03"), false).get("9")));
        assertEquals("1500/1050/60", values(filter.getTotalData("m", day("2024-10-03"), false)));
        assertEquals("5000/3500/200", values(filter.getTotalData("m", day("2024-10-02"), false)));
    }

    @Test
    public void weekQueriesRunFromMondayToSunday() {
        TPedometerRecordFilter filter = db.TPedometerRecordFilter();
        // Readings at 10:00 each day from 2024-09-29 to 2024-10-07 with total 100 × d, where a d
        // past 30 rolls into October as day d - 30. So 09-29 has 2900, 09-30 has 3000, 10-06 has
        // 3600 and 10-07 has 3700.
        for (int d = 29; d <= 37; d++) {
            steps(String.format("2024-%02d-%02d 10:00:00", d > 30 ? 10 : 9, d > 30 ? d - 30 : d), 100 * d);
        }
        filter.initData("m");
        // A Monday, a Wednesday and a Sunday must all give the week 09-30 to 10-06. Key "1" holds
        // Monday's 3000, key "0" holds Sunday's 3600, and the total sums the seven days to 23100.
        for (String date : new String[] { "2024-09-30", "2024-10-02", "2024-10-06" }) {
            HashMap<String, float[]> week = filter.getList("m", day(date), true);
            assertEquals(7, week.size());
            assertEquals(3000, week.get("1")[0], 0);
            assertEquals(3600, week.get("0")[0], 0);
            assertEquals(100 * (30 + 31 + 32 + 33 + 34 + 35 + 36), filter.getTotalData("m", day(date), true)[0], 0);
        }
        // The reading of 09-29 lies before that week and the one of 10-07 after it, while a query
        // dated 10-07 finds nothing after it.
        assertTrue(filter.getBeforeCount("m", day("2024-09-30")) > 0);
        assertTrue(filter.getAfterCount("m", day("2024-10-06")) > 0);
        assertEquals(0, filter.getAfterCount("m", day("2024-10-07")));
    }

    @Test
    public void weightAveragesByDayAndMonthLeaveOutMissingBodyFat() {
        // The member is registered under the account set as current before the averages are built.
        new ShareManager(RuntimeEnvironment.getApplication()).setCurrentAccountId("acc");
        db.TMember().add(new Member("w", "acc", "w", 1, "1990-01-01"));
        db.TWeightRecord().add(OtherPhone.weight("w", "2024-10-01 08:00:00", 60, 20, 500));
        db.TWeightRecord().add(OtherPhone.weight("w", "2024-10-01 20:00:00", 62, 0, 500));
        db.TWeightRecord().add(OtherPhone.weight("w", "2024-10-03 09:00:00", 64, 22, 500));
        db.TWeightRecord().add(OtherPhone.weight("w", "2024-11-05 09:00:00", 70, 25, 500));
        // Clears stored averages, so only the averages rebuilt from the four readings below
        // remain.
        db.TWeightRecordAvg().deleteAll();
        db.setWeightRecordAvg();

        TWeightRecordAvg avg = db.TWeightRecordAvg();
        // Day rows are dated noon. On 10-01, 60 and 62 average to 61, and body fat is 20 because
        // the evening's 0 is left out rather than halving the mean to 10.
        assertEquals("[2024-10-01 12:00:00 61/20, 2024-10-03 12:00:00 64/22]",
                text(avg.getAvgDatas(AvgType.Week, "w", "2024-09-30 00:00:00")));
        // Month rows are dated noon of the 1st. October's weight is (60 + 62 + 64) / 3 = 62 and
        // its body fat (20 + 22) / 2 = 21, while November's single reading gives 70/25.
        assertEquals("[2024-10-01 12:00:00 62/21, 2024-11-01 12:00:00 70/25]",
                text(avg.getAvgDatas(AvgType.Year, "w", "2024-01-01 00:00:00")));
        // Two rows, as October has readings on two days.
        assertEquals(2, avg.getAvgDatas(AvgType.Month, "w", "2024-10-01 00:00:00").size());
        // All readings lie in October and November 2024. So the October–November month range gives
        // [false, true] and the 2025 year range gives [true, false].
        assertEquals(Arrays.asList(false, true), avg.IsBeforeAvgDataList(AvgType.Month, "w", "2024-10-01 00:00:00",
                "2024-11-01 00:00:00"));
        assertEquals(Arrays.asList(true, false), avg.IsBeforeAvgDataList(AvgType.Year, "w", "2025-01-01 00:00:00",
                "2026-01-01 00:00:00"));
    }

    @Test
    public void chartDatesThatDoNotParseGiveNoTimeAndNoSlot() {
        // A date without a time gives an empty time, and strings that don't parse to a day or
        // month give slot 0.
        assertEquals("", DateUtils.toTimeOfDay("2024-10-01"));
        assertEquals(0, DateUtils.getDayOfMonth("2024-10-01"));
        assertEquals(0, DateUtils.getMonthOfYear("2024-10"));
    }

    static String text(List<WeightRecordAvg> list) {
        StringBuilder b = new StringBuilder("[");
        for (WeightRecordAvg a : list) {
            // The ", " separator is added only once something follows the opening bracket, so the
            // first entry has none.
            b.append(b.length() > 1 ? ", " : "").append(a.getMeasurementDate()).append(' ')
                    .append(Math.round(a.getWeight())).append('/').append(Math.round(a.getPbf()));
        }
        return b.append(']').toString();
    }

    @Test
    public void circleDataGivesEachMetricItsShareOfTheGoal() {
        CircleData c = new CircleData();
        // A goal of 8000 steps with 5000 done gives 62.5, rounded to 63. 3.5 of the 5.44 goal
        // distance gives 64, and 200 of the 192 goal calories gives 104, so shares are not capped
        // at 100.
        c.init(8000, 1.7f, 60f, 5000, 3.5f, 200f);
        assertEquals("63 64 104", c.getStepPercent() + " " + c.getDistancePercent() + " " + c.getCaloriePercent());
        assertEquals(5.44, c.getStepDistance(), 1e-6);
        assertEquals(192, c.getStepCalorie(), 1e-6);
        // With nothing done, every share and the distance are 0.
        c.init(6000 * 7, 1.7f, 60f, 0, 0f, 0f);
        assertEquals("0 0 0", c.getStepPercent() + " " + c.getDistancePercent() + " " + c.getCaloriePercent());
        assertEquals(0.0, c.getDistance(), 0);
    }

    @Test
    public void aNewAvatarReplacesTheStoredOneAndEachStartSharesOneQueue() throws Exception {
        AppHost.server();
        // The other phone's member a carries a 7×5 avatar, and the URL is read from its downloaded
        // profile.
        OtherPhone phone = new OtherPhone(System.nanoTime() + "@example.com", "abc123", new Member("a", "", "a", 1,
                "1990-01-01"), ImageUtils.toBytes(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888)));
        String url = phone.download().getJSONArray("member").getJSONObject(0).getJSONObject("memberProfile")
                .getString("pictureUrl");
        // The stored image is 3×3, so a width of 7 below can only come from the download.
        db.TImageData().add(new ImageData("a", "old", ImageUtils.toBytes(Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888))));
        Intent download = new Intent().putExtra("objId", "a").putExtra("url", url);
        Robolectric.buildService(DownloadImageService.class, download).create().startCommand(0, 1);
        // The count of Volley dispatcher threads after the first start must not grow with the
        // second, so both starts share one request queue.
        long dispatchers = dispatchers();
        Robolectric.buildService(DownloadImageService.class, download).create().startCommand(0, 1);
        assertEquals(dispatchers, dispatchers());
        // Polls until the bitmap stored for a is the downloaded 7-pixel-wide one.
        AppHost.waitFor(() -> db.TImageData().getBitmapByObjId("a").getWidth() == 7);
    }

    static long dispatchers() {
        // Counts live threads that are Volley NetworkDispatcher instances; every started request
        // queue runs its own.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void dateUtilWeeksRunMondayToSundayAndDaysFromMidnight() {
        TimeZone zone = TimeZone.getDefault();
        // summer time begins on Sunday 2024-03-31: that day has 23 hours
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            Date sunday = at("2024-03-31T15:00"), monday = at("2024-03-25T00:00");
            // A Sunday belongs to the week that began the Monday before, and a Monday is its own
            // week start.
            assertEquals(monday, DateUtil.getWeekStart(sunday));
            assertEquals(monday, DateUtil.getWeekStart(monday));
            // The week end is Sunday at midnight, not Sunday's last moment.
            assertEquals(at("2024-03-31T00:00"), DateUtil.getWeekEnd(at("2024-03-27T09:00")));
            // Next and previous day step across the 23-hour day to midnight, not by 24 hours.
            assertEquals(at("2024-04-01T00:00"), DateUtil.getNextDay(at("2024-03-31T00:00")));
            assertEquals(at("2024-03-31T00:00"), DateUtil.getPreviousDay(at("2024-04-01T00:00")));
            // From 23:00 on 03-30 to 01:00 on 04-01 only 25 hours pass, yet this counts 2 calendar
            // days. Two times on the same day count 0.
            assertEquals(2, DateUtil.getDaysBetween(at("2024-03-30T23:00"), at("2024-04-01T01:00")));
            assertEquals(0, DateUtil.getDaysBetween(at("2024-03-31T00:00"), at("2024-03-31T23:59")));
            // Monday 04-01 starts a new week.
            assertFalse(DateUtil.getWeekStart(at("2024-04-01T00:00")).equals(monday));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    static Date at(String time) {
        // The same conversion as day(), but with a time of day.
        return Date.from(LocalDateTime.parse(time).atZone(ZoneId.systemDefault()).toInstant());
    }
}
