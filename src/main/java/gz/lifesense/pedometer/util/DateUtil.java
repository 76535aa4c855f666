/*
 * Day arithmetic on Calendar in the default time zone: every public method first truncates its
 * input through getDayStart and then moves by whole days.
 */
package gz.lifesense.pedometer.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for the pedometer panel. Weeks start on Monday; results sit at local midnight,
 * so equal days compare equal.
 */
public class DateUtil {

	private static Calendar getDayStart(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	// 该周的周一 00:00:00
	public static Date getWeekStart(Date date) {
		Calendar calendar = getDayStart(date);
		// DAY_OF_WEEK runs Sunday 1 to Saturday 7, so (d + 5) % 7 is the days since Monday; e.g.
		// Sunday (1) gives 6, Monday (2) gives 0.
		int days = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		calendar.add(Calendar.DATE, -days);
		return calendar.getTime();
	}

	// 该周的周日 00:00:00
	public static Date getWeekEnd(Date date) {
		Calendar calendar = getDayStart(getWeekStart(date));
		calendar.add(Calendar.DATE, 6);
		return calendar.getTime();
	}

	public static Date getNextDay(Date date) {
		Calendar calendar = getDayStart(date);
		calendar.add(Calendar.DATE, 1);
		return calendar.getTime();
	}

	public static Date getPreviousDay(Date date) {
		Calendar calendar = getDayStart(date);
		calendar.add(Calendar.DATE, -1);
		return calendar.getTime();
	}

	// 从start到end相隔的整天数（同一天为0）
	public static int getDaysBetween(Date start, Date end) {
		long ms = getDayStart(end).getTimeInMillis() - getDayStart(start).getTimeInMillis();
		// Rounding rather than truncating absorbs 23- or 25-hour days around daylight-saving
		// changes; e.g. 23 hours gives 1. An end before start gives a negative count.
		return (int) Math.round(ms / (24 * 60 * 60 * 1000.0));
	}
}
