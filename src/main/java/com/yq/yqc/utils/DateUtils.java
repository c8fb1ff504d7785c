package com.yq.yqc.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	private static final String[] WEEKDAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * The label of a message or comment time: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm"
	 * earlier this year, else "yyyy-MM-dd HH:mm". With onlyDate the clock time is left out of the
	 * last two forms.
	 */
	public static String getTime(Date date, boolean onlyDate) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String time = format(date, "HH:mm");
		if (sameDay(now, then)) {
			return time;
		}
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(yesterday, then)) {
			return "昨天 " + time;
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return format(date, onlyDate ? "MM-dd" : "MM-dd HH:mm");
		}
		return format(date, onlyDate ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm");
	}

	/**
	 * How long ago a time was: "刚刚", "5分钟前", "3小时前", "2天前", and from 30 days on the date
	 * "yyyy-MM-dd". 0 (an unreadable time) gives "".
	 */
	public static String converTime(long time) {
		if (time <= 0) {
			return "";
		}
		long diff = System.currentTimeMillis() - time;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return format(new Date(time), "yyyy-MM-dd");
	}

	/**
	 * Milliseconds of a "yyyy-MM-dd HH:mm:ss" text (also "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"); 0
	 * when it cannot be read.
	 */
	public static long stringTimeToLong(String time) {
		return parse(time, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
	}

	/**
	 * Milliseconds of a "yyyy-MM-dd HH:mm" text (also "yyyy-MM-dd"); 0 when it cannot be read.
	 */
	public static long stringTimeToLong_1(String time) {
		return parse(time, "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
	}

	/**
	 * A time span as "2天5小时" / "3小时20分钟" / "15分钟" followed by the suffix, e.g.
	 * KTime_1(ms, "即将开始") gives "2天5小时即将开始". Less than a minute gives only the suffix.
	 */
	public static String KTime_1(long ms, String suffix) {
		if (ms < 0) {
			ms = 0;
		}
		long days = ms / DAY;
		long hours = ms % DAY / HOUR;
		long minutes = ms % HOUR / MINUTE;
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append("天");
			if (hours > 0) {
				sb.append(hours).append("小时");
			}
		} else if (hours > 0) {
			sb.append(hours).append("小时");
			if (minutes > 0) {
				sb.append(minutes).append("分钟");
			}
		} else if (minutes > 0) {
			sb.append(minutes).append("分钟");
		}
		return sb.append(suffix == null ? "" : suffix).toString();
	}

	/**
	 * Days from today to date, both read with pattern (e.g. "yyyy-MM-dd"): 3.0 for three days
	 * ahead, negative for a past date, 0 when either cannot be read.
	 */
	public static double dateCountdown(String today, String date, String pattern) {
		long from = parse(today, pattern);
		long to = parse(date, pattern);
		if (from == 0 || to == 0) {
			return 0;
		}
		return (double) (to - from) / DAY;
	}

	/** The current time in the given pattern, e.g. "yyyy-MM-dd HH:mm:ss". */
	public static String getCurrentTimeAtDateFormat(String pattern) {
		return format(new Date(), pattern);
	}

	/**
	 * For a "yyyy-MM-dd…" date: with mode "month" the day as "5月1日", else the weekday ("周三").
	 * An unreadable date is returned as it is.
	 */
	public static String getWeekdayOrMonthString(String date, String mode) {
		long time = parse(date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd");
		if (time == 0) {
			return date == null ? "" : date;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		if ("month".equals(mode)) {
			return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
		}
		return WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static long parse(String time, String... patterns) {
		if (time == null) {
			return 0;
		}
		for (String pattern : patterns) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
				sdf.setLenient(false);
				return sdf.parse(time.trim()).getTime();
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return 0;
	}
}
