/*
 * Checks the rules the calendar screen relies on against fixed dates. It covers HijriCalendar's
 * conversion from Gregorian instants, the effect of set() on its fields, month lengths over three
 * years, and where day 1 of one month falls in CalendarActivity's grid for three stored offsets.
 * Every instant is built at 13:30 local time in the default zone.
 */
package com.dalvonix;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import calendar.HijriCalendar;
import hijri.OffsetPrefs;
import hijri.R;

/** The rules the calendar screen rests on: tabular civil conversion, month lengths, columns. */
@RunWith(RobolectricTestRunner.class)
public class HijriRulesTest {
	/**
	 * The same zone builds each HijriCalendar and reads instants back as Gregorian, so both sides
	 * agree on the local day.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	private static HijriCalendar at(int y, int m, int d) {
		HijriCalendar h = new HijriCalendar(ZONE, Locale.US);
		// m is 1-based here, and GregorianCalendar takes it 0-based.
		h.setTimeInMillis(new GregorianCalendar(y, m - 1, d, 13, 30).getTimeInMillis());
		return h;
	}

	private static String hijri(Calendar h) {
		// Formats as day/month/year with the month made 1-based, the form the expected strings
		// use.
		return h.get(Calendar.DATE) + "/" + (h.get(Calendar.MONTH) + 1) + "/" + h.get(Calendar.YEAR);
	}

	@Test
	public void knownDatesConvertToTheCivilHijriDate() {
		// Where Umm al-Qura differs (30 Ramadan 1446, 30 Dhu al-Hijjah 1445) the civil date is meant.
		int[][] cases = {
				{2025, 3, 1, 1, 9, 1446}, {2025, 3, 30, 30, 9, 1446}, {2025, 3, 31, 1, 10, 1446},
				{2024, 7, 7, 30, 12, 1445}, {2026, 2, 18, 1, 9, 1447}, {2000, 1, 1, 24, 9, 1420},
				{2024, 2, 29, 19, 8, 1445}, {2025, 12, 15, 24, 6, 1447}};
		for (int[] c : cases) {
			HijriCalendar h = at(c[0], c[1], c[2]);
			// Each case holds the Gregorian year, month and day, then the expected Hijri day,
			// 1-based month and year.
			assertEquals(c[0] + "-" + c[1] + "-" + c[2], c[3] + "/" + c[4] + "/" + c[5], hijri(h));
		}
		// set(DATE), set(MONTH), set(YEAR) as the grid calls them land on the Gregorian day.
		HijriCalendar h = at(2025, 12, 31);
		// Setting the day, then 0-based month 8, then the year must move to that Hijri date and
		// keep the hour. The check reads back the Gregorian date and hour 13.
		h.set(Calendar.DATE, 1);
		h.set(Calendar.MONTH, 8);
		h.set(Calendar.YEAR, 1446);
		GregorianCalendar g = new GregorianCalendar(ZONE);
		g.setTimeInMillis(h.getTimeInMillis());
		assertEquals("2025-3-1 13", g.get(Calendar.YEAR) + "-" + (g.get(Calendar.MONTH) + 1) + "-" + g.get(Calendar.DATE) + " " + g.get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void monthsAlternate30And29AndTheYearWraps() {
		// 1445 and 1447 are leap years (Dhu al-Hijjah 30 days), 1446 is not.
		String[] expected = {"30 29 30 29 30 29 30 29 30 29 30 30", "30 29 30 29 30 29 30 29 30 29 30 29", "30 29 30 29 30 29 30 29 30 29 30 30"};
		for (int y = 1445; y <= 1447; y++) {
			StringBuilder lengths = new StringBuilder();
			for (int m = 0; m < 12; m++) {
				// Each month starts from a fresh calendar moved to day 1 of month m in year y.
				HijriCalendar h = at(2024, 1, 1);
				h.set(Calendar.DATE, 1);
				h.set(Calendar.MONTH, m);
				h.set(Calendar.YEAR, y);
				int n = 0;
				// Counts days by stepping one at a time until MONTH changes, so a 30-day month
				// stops after 30 steps.
				while (m == h.get(Calendar.MONTH)) {
					n++;
					h.add(Calendar.DATE, 1);
				}
				lengths.append(m == 0 ? "" : " ").append(n);
				// Stepping past the last day of month 11 must land on day 1 of month 1 of the next
				// year.
				if (m == 11) {
					assertEquals("1/1/" + (y + 1), hijri(h));
				}
			}
			// expected is indexed by y - 1445.
			assertEquals("year " + y, expected[y - 1445], lengths.toString());
		}
	}

	@Test
	public void dayOneSitsUnderTheWeekdayOfItsGregorianDay() {
		Context context = RuntimeEnvironment.getApplication();
		CalendarActivity a = CalendarActivityTest.open();
		// 1 Ramadan 1446 is Saturday 1 March 2025; an offset of -1 shows it on Sunday, +1 on Friday.
		int[][] cases = {{0, 1, 5}, {-1, 2, 6}, {1, 28, 4}};
		for (int[] c : cases) {
			OffsetPrefs.setOffset(context, c[0]);
			// Month index 8 is 0-based, so this fills the ninth month of the given year.
			a.fillMonthFromHijri(8, 1446);
			Object[] grid = CalendarActivityTest.grid(a);
			assertEquals("offset " + c[0], c[1], ((java.time.LocalDate) grid[0]).getDayOfMonth());
			assertEquals("offset " + c[0], c[2], grid[2]);
			// The month keeps 30 cells whatever the offset.
			assertEquals(30, grid[1]);
		}
		assertEquals("Ramadan 1446", CalendarActivityTest.text(a, R.id.month_year_title));
		// The loop leaves offset +1 stored, so day 1 falls in the previous Gregorian month and the
		// range title names two months.
		assertEquals("February - March 2025", CalendarActivityTest.text(a, R.id.range_title));
	}
}
