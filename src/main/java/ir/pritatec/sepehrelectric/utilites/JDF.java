package ir.pritatec.sepehrelectric.utilites;

import java.util.Calendar;

/**
 * One day in both the Gregorian and the Jalali (Iranian) calendars; months are 1-12 in both.
 * new JDF() is today; setGregorianDate or setIranianDate moves it to another day.
 * Jalali leap years follow the 33-year rule (year % 33 in 1, 5, 9, 13, 17, 22, 26, 30), which
 * matches the official calendar for present-day years; days are counted from
 * 1403/01/01 = 2024-03-20.
 */
public class JDF {

    public static String[] monthNames = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private static final int[] LEAP_REMAINDERS = {1, 5, 9, 13, 17, 22, 26, 30};
    private static final long DAY_1403_01_01 = daysFromGregorian(2024, 3, 20);

    private int gregorianYear, gregorianMonth, gregorianDay;
    private int iranianYear, iranianMonth, iranianDay;

    public JDF() {
        Calendar today = Calendar.getInstance();
        setGregorianDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                today.get(Calendar.DAY_OF_MONTH));
    }

    public void setGregorianDate(int year, int month, int day) {
        setDay(daysFromGregorian(year, month, day));
    }

    public void setIranianDate(int year, int month, int day) {
        setDay(DAY_1403_01_01 + yearStart(year) - yearStart(1403)
                + (month <= 7 ? (month - 1) * 31 : 186 + (month - 7) * 30) + day - 1);
    }

    public int getIranianYear() {
        return iranianYear;
    }

    public int getIranianMonth() {
        return iranianMonth;
    }

    public int getIranianDay() {
        return iranianDay;
    }

    public int getGregorianYear() {
        return gregorianYear;
    }

    public int getGregorianMonth() {
        return gregorianMonth;
    }

    public int getGregorianDay() {
        return gregorianDay;
    }

    /** Fills both calendars from a day number (days since 1970-01-01). */
    private void setDay(long day) {
        // Gregorian: count in 400-year eras of 146097 days, years starting on March 1.
        long z = day + 719468;
        long era = z / 146097;
        long dayOfEra = z - era * 146097;
        long yearOfEra = (dayOfEra - dayOfEra / 1460 + dayOfEra / 36524 - dayOfEra / 146096) / 365;
        long dayOfYear = dayOfEra - (365 * yearOfEra + yearOfEra / 4 - yearOfEra / 100);
        long monthFromMarch = (5 * dayOfYear + 2) / 153;
        gregorianDay = (int) (dayOfYear - (153 * monthFromMarch + 2) / 5 + 1);
        gregorianMonth = (int) (monthFromMarch < 10 ? monthFromMarch + 3 : monthFromMarch - 9);
        gregorianYear = (int) (yearOfEra + era * 400 + (gregorianMonth <= 2 ? 1 : 0));

        // Jalali: find the year whose Farvardin 1 is on or before the day.
        long fromNowruz1403 = day - DAY_1403_01_01;
        int year = 1403 + (int) (fromNowruz1403 * 10000 / 3652422);
        long base = yearStart(1403);
        while (yearStart(year + 1) - base <= fromNowruz1403)
            year++;
        while (yearStart(year) - base > fromNowruz1403)
            year--;
        int dayOfIranianYear = (int) (fromNowruz1403 - (yearStart(year) - base));
        iranianYear = year;
        if (dayOfIranianYear < 186) {
            iranianMonth = dayOfIranianYear / 31 + 1;
            iranianDay = dayOfIranianYear % 31 + 1;
        } else {
            iranianMonth = (dayOfIranianYear - 186) / 30 + 7;
            iranianDay = (dayOfIranianYear - 186) % 30 + 1;
        }
    }

    /** Days since 1970-01-01 of a Gregorian date. */
    private static long daysFromGregorian(int year, int month, int day) {
        long y = month <= 2 ? year - 1 : year;
        long era = y / 400;
        long yearOfEra = y - era * 400;
        long dayOfYear = (153 * (month > 2 ? month - 3 : month + 9) + 2) / 5 + day - 1;
        long dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        return era * 146097 + dayOfEra - 719468;
    }

    /** Days from Farvardin 1 of year 1 to Farvardin 1 of the given Jalali year. */
    private static long yearStart(int year) {
        long before = year - 1;
        long cycles = before / 33;
        long rest = before - cycles * 33;
        long leaps = cycles * 8;
        for (int remainder : LEAP_REMAINDERS)
            if (remainder <= rest)
                leaps++;
        return before * 365 + leaps;
    }
}
