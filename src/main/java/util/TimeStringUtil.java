/*
 * Formats timestamps and durations into display strings for messages and countdowns. Several
 * formatters take epoch milliseconds, read fields through a local Calendar and fill localized
 * templates from string resources via the application context. Others do integer arithmetic on
 * durations and append fixed suffixes. Many failures are swallowed and yield an empty string, the
 * current time as a fallback, or 0 instead of an exception.
 */
package util;

import com.belrovan.android.dokidoki2.kr.DokiDokiApplication;
import com.belrovan.android.dokidoki2.kr.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeStringUtil {
	/**
	 * These select the layout for getCurrentMessageTime: TYPE_MDHM gives month, day, hour and
	 * minute, and TYPE_YMDH gives year, month, day and hour.
	 */
	public static int TYPE_MDHM = 0;
	public static int TYPE_YMDH = 1;
	/**
	 * Milliseconds per second, used to turn millisecond values into whole seconds.
	 */
	public static int SECOND    = 1000;

	/**
	 * Thresholds for the relative-age ladder in getDayGab; a month is counted as 30 days.
	 */
	private static class TIME_MAXIMUM {
		public static final int SEC = 60;
		public static final int MIN = 60;
		public static final int HOUR = 24;
		public static final int DAY = 30;
		public static final int MONTH = 12;
	}

	public static String getCurrentMessageTime(final long time) {
		return getCurrentMessageTime(time, TYPE_MDHM);
	}

	public static String getDayOfWeek(final String year, final String monthOfYear, final String dayOfMonth) {
		String dayOfWeek = "";

		// Parsing happens outside the try, so a non-numeric argument throws NumberFormatException
		// to the caller.
		int intYear      = Integer.parseInt(year);
		int intMonth = Integer.parseInt(monthOfYear);
		int intDate = Integer.parseInt(dayOfMonth);

		try {
			Calendar cal = Calendar.getInstance();
			// The month is converted from 1-based input to Calendar's 0-based field.
			cal.set(intYear, intMonth - 1, intDate);

			// Calendar numbers weekdays from 1 for Sunday through 7 for Saturday, which matches
			// the cases below.
			switch (cal.get(Calendar.DAY_OF_WEEK)) {
				case 1:
					dayOfWeek = DokiDokiApplication.getContext().getString(R.string.sunday);
					break;
				case 2:
					dayOfWeek = DokiDokiApplication.getContext().getString(R.string.monday);
					break;
				case 3:
					dayOfWeek = DokiDokiApplication.getContext().getString(R.string.tuesday);
					break;
				case 4:
					dayOfWeek = DokiDokiApplication.getContext().getString(R.string.wednesday);
					break;
				case 5:
					dayOfWeek = DokiDokiApplication.getContext().getString(R.string.thursday);
					break;
				case 6:
					dayOfWeek = DokiDokiApplication.getContext().getString(R.string.friday);
					break;
				case 7:
					dayOfWeek = DokiDokiApplication.getContext().getString(R.string.saturday);
					break;
				default:
					break;
			}
		} catch (final Exception ex) {
		}
		return dayOfWeek;
	}

	public static String getCurrentMessageDay(final long time) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			// The result is a four-digit year and a two-digit month and day, joined with dots.
			String years = String.format("%04d", cal.get(Calendar.YEAR));
			String months = String.format("%02d", cal.get(Calendar.MONTH) + 1);
			String days = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));

			return  years + "." + months + "." + days  ;
		} catch (final Exception ex) {
		}

		return "";
	}
	public static String getCurrentMessageTime(final long time, final int type) {
		String formattedTime = "";
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			String years = String.format("%02d", cal.get(Calendar.YEAR));
			String months = String.format("%02d", cal.get(Calendar.MONTH) + 1);
			String days = String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
			String hours = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
			String miniutes = String.format("%02d", cal.get(Calendar.MINUTE));
			// Any type other than TYPE_YMDH falls through to the month-day-hour-minute template.
			if (type == TYPE_YMDH) {
				formattedTime = String.format(DokiDokiApplication.getContext().getString(R.string.str_last_message_date_startwith_year), years, months, days, hours);
			} else {
				formattedTime = String.format(DokiDokiApplication.getContext().getString(R.string.str_last_message_date), months, days, hours, miniutes);
			}
		} catch (final Exception ex) {
		}
		return formattedTime;
	}

	public static String getChattingMessageTime(final long time) {
		String formattedTime = "";
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time);
			String hours     = String.format("%02d", cal.get(Calendar.HOUR_OF_DAY));
			String miniutes  = String.format("%02d", cal.get(Calendar.MINUTE));
			formattedTime = String.format(DokiDokiApplication.getContext().getString(R.string.str_message_date_startwith_hour), hours, miniutes);
		} catch (final Exception ex) {
		}
		return formattedTime;
	}

	public static String formattedDate(final String value, final String inPatern, final String outPattern) {
		SimpleDateFormat sdi = new SimpleDateFormat((inPatern));
		SimpleDateFormat sdo = new SimpleDateFormat((outPattern));
		Date date;
		try {
			date = sdi.parse(value);
		} catch (final ParseException e) {
			// An unparseable value falls back to the current time, so the result is today's date
			// in outPattern rather than an error.
			date = new Date();
		}
		return sdo.format(date);
	}

	public static String getDayGab(final String value, final String inPattern) {
		SimpleDateFormat sdi = new SimpleDateFormat((inPattern));
		Date date;
		try {
			date = sdi.parse(value);
		} catch (final ParseException e) {
			date = new Date();
		}
		// This is the age in whole seconds; a parse failure above yields now, so the age is about
		// 0.
		long curTime = (System.currentTimeMillis() - date.getTime()) / SECOND;
		String msg = null;

		// Each later test divides curTime in place before comparing, so the units climb step by
		// step: 7200 seconds fails this test and becomes 120 minutes, fails the next and becomes 2
		// hours, then returns 2 with the hours suffix.
		if (curTime < TIME_MAXIMUM.SEC) {
			msg = "방금전 ";
		} else if ((curTime /= TIME_MAXIMUM.SEC) < TIME_MAXIMUM.MIN) {
			msg = curTime + "분전 ";
		} else if ((curTime /= TIME_MAXIMUM.MIN) < TIME_MAXIMUM.HOUR) {
			msg = (curTime) + "시간전 ";
		} else if ((curTime /= TIME_MAXIMUM.HOUR) < TIME_MAXIMUM.DAY) {
			msg = (curTime) + "일전 ";
		} else if ((curTime /= TIME_MAXIMUM.DAY) < TIME_MAXIMUM.MONTH) {
			msg = (curTime) + "달전 ";
		} else {
			// Months are divided by 12 to give years, so 12 thirty-day months count as one year.
			msg = (curTime / TIME_MAXIMUM.MONTH) + "년전 ";
		}

		return msg;
	}

	public static String getElapsedTimeString(final long regTimeMillies) {
		long curTime = System.currentTimeMillis();
		long diffTimeMilliseconds = curTime - regTimeMillies;
		long diffTimeSeconds = diffTimeMilliseconds / SECOND;
		// For example, 3,725 seconds gives hours 1 and minutes 2; the leftover seconds are shown
		// only when both hours and minutes are zero.
		int hours = (int) (diffTimeSeconds / (60 * 60));

		long temp = diffTimeSeconds % 3600;
		int minutes = (int) temp / 60;

		int sec = (int) (temp % 60);

		if (hours == 0 && minutes == 0) {
			if (sec < 10) {
				return "방금 전";
			} else {
				return sec + "초 전";
			}
		} else {
			// Once an hour has passed, only the hour count is returned and the minutes are
			// dropped.
			if (hours == 0) {
				return minutes + "분 전";
			} else if (minutes == 0) {
				return hours + "시간 전";
			} else {
				return hours + "시간 전";
			}
		}
	}

	public static String getRemainTimeString(final long regTimeSeconds) {
		final long curTimeSeconds = System.currentTimeMillis() / SECOND;
		// The argument is in seconds: a difference of 5,430 seconds gives 1 hour and 30 minutes,
		// printed as 01 and 30.
		final long diffTimeSeconds = regTimeSeconds - curTimeSeconds;
		final int hours = (int) (diffTimeSeconds / (60 * 60));
		final long temp = diffTimeSeconds % 3600;
		final int minutes = (int) temp / 60;
		return String.format("%02d", hours) + "시간 " + String.format("%02d", minutes) + "분";
	}

	public static String getTimeStting(final long regTimeMillis) {
		final long regTimeSeconds = regTimeMillis / SECOND;
		// The value is treated as a duration, not a timestamp: 3,723,000 ms becomes 1 hour, 2
		// minutes and 3 seconds, and hours are not wrapped at 24.
		int hours = (int) (regTimeSeconds / (3600));
		int minutes = (int) (regTimeSeconds / 60 % 60);
		final int seconds = (int) (regTimeSeconds % 60);
		return String.format("%02d", hours) + "시간 " + String.format("%02d", minutes) + "분 " + String.format("%02d", seconds) + "초 후 종료!";
	}

	public static long hourFormatToMilliseconds(final String value) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// GMT keeps the parsed clock time free of any local offset, so 01:30:00 gives 5,400,000
		// ms.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			Date date = sdf.parse(value);
			return date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			// Unparseable input yields 0, the same result as 00:00:00.
			return 0;
		}
	}

	public static String millisecondsToRealtimeFormat(final long millis) {
		// Below one hour the hour field is left out: 125,000 ms prints minutes 02 and seconds 05.
		if (millis < SECOND * 60 * 60) {
			return String.format(
					"%02d분 %02d초 남음",
					TimeUnit.MILLISECONDS.toMinutes(millis)
							- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
		} else {
			// Each field subtracts the larger units already counted, so 3,725,000 ms prints 01, 02
			// and 05.
			return String.format(
					"%02d시 %02d분 %02d초 남음",
					TimeUnit.MILLISECONDS.toHours(millis),
					TimeUnit.MILLISECONDS.toMinutes(millis)
							- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis)
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
		}
	}

	public static   String minutesToFormatString(  final   int  minutes )
	{
		// Exactly 60 stays in minutes; above that, whole hours are shown and truncated, so 90
		// gives 1 with the hour suffix.
		if( minutes > 60 )
			return minutes / 60 + "시간" ;
		else
			return minutes + "분" ;
	}
}
