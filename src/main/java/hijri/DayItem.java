/*
 * Holds the immutable cell values read by DayGridAdapter: both day numbers, plus the Gregorian
 * month and year it needs to test for today.
 */
package hijri;

/**
 * One cell of the month grid. day is the cell's own day and otherDay the paired day of the other
 * calendar. Months are 0-based. A padding cell has -1 everywhere.
 */
public class DayItem {
	public final int day;
	public final int otherDay;
	public final int gregorianMonth;
	public final int gregorianYear;

	public DayItem(int day, int otherDay, int hijriMonth, int gregorianMonth, int dayOfWeek, int hijriYear, int gregorianYear, boolean hijriGrid) {
		this.day = day;
		this.otherDay = otherDay;
		this.gregorianMonth = gregorianMonth;
		this.gregorianYear = gregorianYear;
	}
}
