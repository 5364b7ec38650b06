/*
 * Stand-in for the Persian date picker library's date (ir.hamsaa.persiandatepicker), which no
 * registry serves: a picked Jalali date and the same day in the Gregorian calendar (month 1-12),
 * converted by the app's own JDF.
 */
package ir.hamsaa.persiandatepicker.api;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ir.pritatec.sepehrelectric.utilites.JDF;

public class PersianPickerDate {

    /** Persian weekday names, indexed by Calendar.DAY_OF_WEEK - 1 (Sunday first). */
    private static final String[] WEEKDAYS =
            {"یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};

    private final int persianYear;
    private final int persianMonth;
    private final int persianDay;
    private final int gregorianYear;
    private final int gregorianMonth;
    private final int gregorianDay;

    public PersianPickerDate(int persianYear, int persianMonth, int persianDay) {
        this.persianYear = persianYear;
        this.persianMonth = persianMonth;
        this.persianDay = persianDay;
        JDF jdf = new JDF();
        jdf.setIranianDate(persianYear, persianMonth, persianDay);
        gregorianYear = jdf.getGregorianYear();
        gregorianMonth = jdf.getGregorianMonth();
        gregorianDay = jdf.getGregorianDay();
    }

    /** For example "سه‌شنبه 12 فروردین 1402": weekday, day, month name, year. */
    public String getPersianLongDate() {
        int weekday = new GregorianCalendar(gregorianYear, gregorianMonth - 1, gregorianDay)
                .get(Calendar.DAY_OF_WEEK);
        return WEEKDAYS[weekday - 1] + " " + persianDay + " " + JDF.monthNames[persianMonth - 1]
                + " " + persianYear;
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
}
