package ir.pritatec.sepehrelectric.utilites;

/**
 * The year shown by the in-app Jalali date picker (month/, year/). Nothing picks another year, so
 * it is the current Iranian year.
 */
public class Date {

    public static int getYear() {
        return new JDF().getIranianYear();
    }
}
