package ir.pritatec.sepehrelectric;

/**
 * Settings of the in-app Jalali date picker (month/, year/, utilites/Util).
 */
public class DatePickerDialog {

    /** The last month that may be picked in the current year; 0 puts no limit. */
    public static int maxMonth = 0;

    /** Whether a tap on the picker vibrates. */
    public static boolean checkVibrate() {
        return true;
    }
}
