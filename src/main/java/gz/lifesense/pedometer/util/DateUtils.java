/*
 * Converts between local-time timestamps, Date objects and "yyyy-MM-dd HH:mm:ss" strings, and
 * derives week and month bounds and chart labels from them. Weeks run Monday to Sunday; week
 * starts are given at 12:00:00 and week and month ends at 23:59:59, while month starts come at
 * 00:00:00 or noon depending on the method. The label methods compare a timestamp against bounds
 * built by the other methods. Every method creates its own SimpleDateFormat and Calendar, so calls
 * share no state; parse failures are printed, and most methods then fall back to 0, null, "" or
 * the input.
 */
package gz.lifesense.pedometer.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
	// 获取当前年份
	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	// 获取时间戳毫秒数
	public static long parseTimestamp(String time) {
		// Parsed in the default time zone; an unparsable string leaves millis at 0, so callers get
		// 0 instead of an exception.
		long millis = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			millis = sdf.parse(time).getTime();
			String.valueOf(millis).substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}

	// 根据传入年份推算出该年第一天，返回时间字符串
	public static String getYearStartString(int year) {
		return year + "-01" + "-01 00:00:00";
	}

	// 传入一个年中的时间，返回该周的开始时间
	public static String getWeekStartString(long time) {
		Date date = new Date(time);

		// 每周开始于周一
		Calendar calendar = new GregorianCalendar();
		calendar.clear();
		// Set before setTime and DAY_OF_WEEK so the week holding time runs Monday to Sunday; a
		// Sunday input then moves back six days to its Monday.
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTime(date);
		// 每周开始于周一
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

		Date weekStart = calendar.getTime();
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		// Only the date is formatted, so the input's time of day is replaced by noon.
		String weekStartString = sdf2.format(weekStart) + " 12:00:00";

		// 返回参数日期所在周的开始日期
		return weekStartString;
	}

	public static long getMonthStartMillis() {
		Calendar calendar = Calendar.getInstance();

		// getActualMinimum(DATE) is 1 for this calendar, so this moves to the first day of the
		// current month.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DATE));
		long firstDayMillis = calendar.getTimeInMillis();

		Date date = new Date(firstDayMillis);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");

		// The calendar still carries the current hour and minute, so the date is formatted,
		// 00:00:00 appended and the string parsed back to get local midnight of day 1.
		String monthStart = sdf.format(date) + "00:00:00";
		// 将String转换为date
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date monthStartDate = null;
		try {
			monthStartDate = simpleDateFormat.parse(monthStart);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return monthStartDate.getTime();
	}

	public static String getWeekEndString(long time) {
		Date date = new Date(time);

		// 每周开始于周一
		Calendar calendar = new GregorianCalendar();
		calendar.clear();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTime(date);

		// 每周结束于周日
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek() + 6);

		// The set above uses MONDAY (2) + 6 = 8, past SATURDAY (7); the lenient calendar reads 8
		// as the Sunday that ends the Monday-first week holding time.
		Date weekEnd = calendar.getTime();
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		return sdf2.format(weekEnd) + " 23:59:59";
	}

	// 格式化时间字符串，显示为小时:分钟的格式
	public static String toTimeOfDay(String time) {
		// Empty or unparsable input returns "". Otherwise "yyyy-MM-dd 08:05:30" gives "08:05".
		String timeOfDay = "";
		if (!"".equalsIgnoreCase(time)) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date occurtime = null;
			try {
				occurtime = sdf2.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (occurtime != null) {
				timeOfDay = sdf1.format(occurtime);
			}
		}

		return timeOfDay;
	}

	public static long getWeekStartNoonMillis(long time) {
		Date date = new Date(time);

		// 每周开始于周一
		Calendar calendar = new GregorianCalendar();
		calendar.clear();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTime(date);
		// 每周开始于周一
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

		Date weekStart = calendar.getTime();
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd ");
		String weekStartString = sdf2.format(weekStart) + "12:00:00";

		// Same Monday as getWeekStartString, returned as epoch millis at local noon; a parse
		// failure gives 0 through parseTimestamp.
		return parseTimestamp(weekStartString);
	}

	// 返回形如yyyy-MM-dd 12:00:00的本月第一天时间
	public static String getMonthStartNoonString() {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DATE));
		return sdf1.format(calendar.getTime()) + " 12:00:00";
	}

	/**
	 * Accepts "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss", picking the pattern by whether a space is
	 * present, and returns only the date part. Empty input returns ""; unparsable input comes back
	 * unchanged because date stays null and the catch copied it.
	 */
	public static String normalizeDate(String dateString) {
		String normalizedDate = "";
		if (!"".equalsIgnoreCase(dateString)) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				if (dateString.contains(" ")) {
					date = sdf2.parse(dateString);
				} else {
					date = sdf1.parse(dateString);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				normalizedDate = dateString;
			}
			if (date != null) {
				normalizedDate = sdf1.format(date);
			}
		}
		return normalizedDate;
	}

	public static int getDayOfMonth(String time) {

		// Returns the day as a number, e.g. "05" becomes 5, and 0 for unparsable input. Empty
		// input leaves "" for Integer.parseInt, which throws NumberFormatException.
		String result = "";
		if (!"".equalsIgnoreCase(time)) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date = sdf2.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
				return 0;
			}

			result = sdf1.format(date);
		}
		return Integer.parseInt(result);
	}

	// 返回形如yyyy-MM-dd 23:59:59的本月最后一天时间
	public static String getMonthEndString() {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// getActualMaximum gives this month's real length, 28 to 31 with leap years counted.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return sdf1.format(calendar.getTime()) + " 23:59:59";
	}

	/**
	 * Unlike getWeekEndString, the input's time of day is kept, so the result is that week's
	 * Sunday at the input's hour, minute, second and millisecond.
	 */
	public static Date getWeekEndDate(long time) {
		Date date = new Date(time);

		// 每周开始于周一
		Calendar calendar = new GregorianCalendar();
		calendar.clear();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTime(date);

		// 每周结束于周日
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek() + 6);

		return calendar.getTime();
	}

	// 根据传入的时间字符串获取月份
	public static int getMonthOfYear(String time) {
		// Month 1 to 12 from "MM", 0 for unparsable input. Empty input throws
		// NumberFormatException, as in getDayOfMonth.
		String result = "";
		if (!"".equalsIgnoreCase(time)) {
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;
			try {
				date = sdf2.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
				return 0;
			}

			result = sdf1.format(date);
		}
		return Integer.parseInt(result);
	}

	// 传入一个年中的时间，返回该周的开始时间
	public static Date getWeekStartDate(long time) {
		Date date = new Date(time);

		// 每周开始于周一
		Calendar calendar = new GregorianCalendar();
		calendar.clear();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTime(date);
		// 每周开始于周一
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());

		Date weekStart = calendar.getTime();
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd ");
		// Formatted and parsed back to give the Monday at local noon as a Date; null if parsing
		// fails.
		String weekStartString = sdf2.format(weekStart) + " 12:00:00";

		// 将String转换为date
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date weekStartNoon = null;
		try {
			weekStartNoon = simpleDateFormat.parse(weekStartString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return weekStartNoon;
	}

	/**
	 * 返回 时间戳所在的周和日期label
	 * 
	 * @param millis
	 *            毫秒级时间戳
	 */
	public static String getWeekRangeLabel(long millis) {
		Date weekStartDate = null;
		Date weekEndDate = null;
		SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 本周第一天
		String weekStartString = DateUtils.getWeekStartString(System.currentTimeMillis());
		// 本周最后一天
		String weekEndString = DateUtils.getWeekEndString(System.currentTimeMillis());
		try {

			weekStartDate = sdf0.parse(weekStartString);
			weekEndDate = sdf0.parse(weekEndString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 如果millis在s1和s2之间，则返回“本周”
		String weekLabel = "";
		// Both bounds are inclusive. The lower bound is Monday 12:00:00 from getWeekStartString,
		// so an earlier time on this week's Monday takes the else branch.
		if (weekStartDate.getTime() <= millis && weekEndDate.getTime() >= millis) {
			weekLabel = "本周";
		} else {
			// 第一天
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");
			// Builds "MM月dd日~MM月dd日" from the Monday and Sunday of the week holding millis.
			String startOfWeek = sdf1.format(DateUtils.getWeekStartDate(millis));
			// 最后一天
			String endOfWeek = sdf1.format(DateUtils.getWeekEndDate(millis));
			weekLabel = startOfWeek + '~' + endOfWeek;
		}

		return weekLabel;
	}

	public static String getMonthLabel(long millis) {
		// "本月" spans the first day's 00:00:00 (the chart's month start) to the last day's
		// 23:59:59 of the current month. Anything else shows yyyy年MM月.
		Date startDate = null;
		Date endDate = null;
		SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 当月第一天
		String monthStartString = DateUtils.formatDateTime(DateUtils.getMonthStartMillis());
		// 当月最后一天
		String monthEndString = DateUtils.getMonthEndString();
		try {

			startDate = sdf0.parse(monthStartString);
			endDate = sdf0.parse(monthEndString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 如果millis在当月内，则返回“本月”
		String monthLabel = "";
		if (startDate.getTime() <= millis && endDate.getTime() >= millis) {
			monthLabel = "本月";
		} else {
			// 显示年月
			Date date = new Date(millis);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
			monthLabel = sdf.format(date);
		}

		return monthLabel;
	}

	/**
	 * Always the "yyyy年MM月" form, without getMonthLabel's check for the current month.
	 */
	public static String getYearMonthLabel(long millis) {
		String monthLabel = "";
		Date date = new Date(millis);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
		monthLabel = sdf.format(date);

		return monthLabel;
	}

	public static long getPreviousMonthMillis(long millis) {
		// 减少一个月
		Date date = new Date(millis);
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);
		// Calendar.add keeps the day but clamps it to the target month's length, so day 31 becomes
		// day 30 when the previous month has 30 days; the time of day is unchanged.
		calendar.add(Calendar.MONTH, -1);
		return calendar.getTimeInMillis();
	}

	public static long getNextMonthMillis(long millis) {
		// 增加一个月
		Date date = new Date(millis);
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date);
		// Same clamping as getPreviousMonthMillis when the next month is shorter.
		calendar.add(Calendar.MONTH, 1);
		return calendar.getTimeInMillis();
	}

	public static String normalizeDateTime(long dateMills) {
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date = new Date(dateMills);
		String dateTimeString = sdf2.format(date);
		// The full pattern always contains a space, so normalizeDate takes its date-time branch
		// and returns the local "yyyy-MM-dd" of dateMills.
		return normalizeDate(dateTimeString);
	}

	public static String formatDateTime(long dateMills) {
		Date date = new Date(dateMills);
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		return sdf2.format(date);
	}
}
