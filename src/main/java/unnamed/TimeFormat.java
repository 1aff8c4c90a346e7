package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.TimeZone;

/**
 * Formats times and durations and reads ISO 8601 (GPX) times. Times are shown in UTC: the views
 * add the hour offset of the chosen time zone before they format a time.
 */
public class TimeFormat {
	/**
	 * Every format shows UTC; callers add the zone offset before formatting.
	 */
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/** Date and time, for example 2008/07/12 10:20:30. */
	public static final DateFormat dateTimeFormat = utc(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss"));

	private static final DateFormat timeFormat = utc(new SimpleDateFormat("HH:mm:ss"));

	private static final DateFormat isoFormat = utc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

	private TimeFormat() {
	}

	private static DateFormat utc(DateFormat format) {
		format.setTimeZone(UTC);
		return format;
	}

	/** Time of day of a date in milliseconds, for example 10:20:30. */
	public static synchronized String formatTime(long millis) {
		return timeFormat.format(new Date(millis));
	}

	/** Same as formatTime, used for the clock of the tooltip. */
	public static String formatClock(long millis) {
		return formatTime(millis);
	}

	/** Date and time of a date given in seconds, for example 2008-07-12 10:20:30. */
	public static synchronized String formatDateTime(double seconds) {
		// Seconds rounded to ms: 1.0005 gives 1001 ms.
		return isoFormat.format(new Date(Math.round(seconds * 1000)));
	}

	/** A duration in milliseconds as h:mm:ss, or m:ss below one hour. */
	public static String formatDuration(long millis) {
		// Sign kept apart so negatives read as -61000 gives "-1:01".
		String sign = millis < 0 ? "-" : "";
		long s = Math.abs(millis) / 1000;
		long h = s / 3600;
		long m = (s / 60) % 60;
		s = s % 60;
		// 3725000 gives "1:02:05"; 65000 gives "1:05".
		if (h > 0)
			return sign + h + ":" + two(m) + ":" + two(s);
		return sign + m + ":" + two(s);
	}

	/** A duration in seconds as h:mm:ss, or m:ss below one hour. */
	public static String formatDuration(double seconds) {
		return formatDuration(Math.round(seconds * 1000));
	}

	/** A duration in milliseconds with tenths of a second, for example 1:02.5 . */
	public static String formatSpan(long millis) {
		// Tenths from the remainder: 62500 gives "1:02.5", -62500 gives "-1:02.5".
		long tenths = (Math.abs(millis) % 1000) / 100;
		return formatDuration(millis) + "." + tenths;
	}

	private static String two(long value) {
		return value < 10 ? "0" + value : "" + value;
	}

	/**
	 * Reads an ISO 8601 time such as 2008-07-12T10:20:30Z, 2008-07-12T10:20:30.25+02:00, or one
	 * without a zone (taken as UTC). Returns null if the text is not such a time.
	 */
	public static Date parse(String text) {
		if (text == null)
			return null;
		String s = text.trim();
		try {
			// Tried first, for times ending in Z.
			return Date.from(Instant.parse(s));
		} catch (RuntimeException e) {
		}
		try {
			// an offset written without colon, +0200, is read as +02:00
			return Date.from(OffsetDateTime.parse(s.replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2")).toInstant());
		} catch (RuntimeException e) {
		}
		try {
			// A space instead of T is also read, as in "2008-07-12 10:20:30", and the time taken
			// as UTC.
			return Date.from(LocalDateTime.parse(s.replace(' ', 'T')).toInstant(ZoneOffset.UTC));
		} catch (RuntimeException e) {
		}
		// Null when no form fits; each parse failure is caught as a RuntimeException.
		return null;
	}
}
