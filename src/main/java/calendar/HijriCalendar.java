/*
 * Routes YEAR, MONTH and DAY_OF_MONTH through Julian day numbers. get converts the superclass's
 * Gregorian date to a JDN and then to Hijri. set reads the current Hijri date, replaces one part
 * and writes the Gregorian equivalent back. No Hijri value is stored, so every call recomputes it
 * from the superclass fields.
 */
package calendar;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A Gregorian calendar whose YEAR, MONTH and DAY_OF_MONTH read and write the tabular (civil) Hijri
 * date of the same local day. Months alternate 30/29 days from Muharram; Dhu al-Hijjah has 30 days
 * in the 11 leap years of each 30-year cycle. The instant, the time of day, DAY_OF_WEEK and add()
 * stay those of the Gregorian calendar.
 */
public class HijriCalendar extends GregorianCalendar {

	/** Julian day number of 1 Muharram 1 AH (civil epoch, a Friday). */
	private static final long EPOCH = 1948440L;

	public HijriCalendar(TimeZone zone, Locale locale) {
		super(zone, locale);
	}

	@Override
	public int get(int field) {
		if (field == YEAR || field == MONTH || field == DAY_OF_MONTH) {
			int[] h = fromJdn(gregorianToJdn(super.get(YEAR), super.get(MONTH) + 1, super.get(DAY_OF_MONTH)));
			return field == YEAR ? h[0] : field == MONTH ? h[1] - 1 : h[2];
		}
		return super.get(field);
	}

	/** YEAR, MONTH (0..11) and DAY_OF_MONTH set the Hijri date; other fields are Gregorian. */
	@Override
	public void set(int field, int value) {
		if (field != YEAR && field != MONTH && field != DAY_OF_MONTH) {
			super.set(field, value);
			return;
		}
		// Reading through get first makes the superclass compute its fields, so earlier pending
		// sets are applied before one part is replaced.
		int[] h = {get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH)};
		if (field == YEAR) {
			h[0] = value;
		} else if (field == MONTH) {
			h[1] = value + 1;
		} else {
			h[2] = value;
		}
		// toJdn is linear in the day, so an overlong day rolls over: day 30 of the 29-day Safar
		// lands on 1 Rabi al-Awwal.
		int[] g = jdnToGregorian(toJdn(h[0], h[1], h[2]));
		super.set(YEAR, g[0]);
		super.set(MONTH, g[1] - 1);
		super.set(DAY_OF_MONTH, g[2]);
	}

	/** Hijri year, month 1..12 and day to a Julian day number. */
	private static long toJdn(int year, int month, int day) {
		// Month m starts ceil(29.5*(m-1)) days into the year, and floorDiv(3+11y,30) counts leap
		// days; it is 0 for y=2 and 1 for y=3, so year 2 is a leap year. toJdn(1,1,1) equals
		// EPOCH.
		return day + (59L * (month - 1) + 1) / 2 + (year - 1) * 354L + Math.floorDiv(3 + 11L * year, 30) + EPOCH - 1;
	}

	/** Julian day number to {Hijri year, month 1..12, day}. */
	private static int[] fromJdn(long jdn) {
		int year = (int) Math.floorDiv(30 * (jdn - EPOCH) + 10646, 10631);
		long sinceNewYear = jdn - 29 - toJdn(year, 1, 1);
		// This computes month = ceil(2*(days since 1 Muharram - 29)/59) + 1; the 30th of Dhu
		// al-Hijjah, 354 days in, would give 13, hence the cap at 12.
		int month = (int) Math.min(12, -Math.floorDiv(-2 * sinceNewYear, 59) + 1);
		int day = (int) (jdn - toJdn(year, month, 1) + 1);
		return new int[]{year, month, day};
	}

	/** Gregorian year, month 1..12 and day to a Julian day number. */
	private static long gregorianToJdn(int year, int month, int day) {
		int a = (14 - month) / 12;
		long y = year + 4800L - a;
		int m = month + 12 * a - 3;
		// March-based months put the leap day at the end of the counted year; 2000-01-01 gives
		// 2451545.
		return day + (153 * m + 2) / 5 + 365 * y + Math.floorDiv(y, 4) - Math.floorDiv(y, 100) + Math.floorDiv(y, 400) - 32045;
	}

	/** Julian day number to {Gregorian year, month 1..12, day}. */
	private static int[] jdnToGregorian(long jdn) {
		long a = jdn + 32044;
		long b = (4 * a + 3) / 146097;
		long c = a - 146097 * b / 4;
		long d = (4 * c + 3) / 1461;
		long e = c - 1461 * d / 4;
		long m = (5 * e + 2) / 153;
		int day = (int) (e - (153 * m + 2) / 5 + 1);
		int month = (int) (m + 3 - 12 * (m / 10));
		int year = (int) (100 * b + d - 4800 + m / 10);
		return new int[]{year, month, day};
	}
}
