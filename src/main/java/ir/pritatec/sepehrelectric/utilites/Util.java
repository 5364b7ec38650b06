/*
 * Two static helpers: a short vibration that runs only when DatePickerDialog.checkVibrate() allows
 * it, and a leap-year test computed purely from the year.
 */
package ir.pritatec.sepehrelectric.utilites;

import android.content.Context;
import android.os.Vibrator;

import ir.pritatec.sepehrelectric.DatePickerDialog;

public class Util {

    /**
     * Fetched once from the first Context passed in, then reused by every later call.
     */
    private static Vibrator vibrator;

    //======Try Vibrate======
    public static void tryVibrate(Context context) {
        if (vibrator == null)
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (DatePickerDialog.checkVibrate())
            if (vibrator != null)
                vibrator.vibrate(20);
    }
    public static boolean isLeapYear(int year) {
        if (year > 0) {
            double md = ((year + 38) % 2820)*0.24219 + 0.025;
            double mdA = ((year + 39) % 2820)*0.24219 + 0.025;
            // True when the truncated thousandths of this year's fraction are at most 266 and the
            // next year's exceed 266. Negative years use offsets one higher, and year 0 is never
            // leap.
            return (((int)((md - (int)md)*1000)) <= 266 && ((int)((mdA - (int)mdA)*1000)) > 266);
        } else if (year < 0) {
            double mdp = ((year + 39) % 2820)*0.24219 + 0.025;
            double mdAp = ((year + 40) % 2820)*0.24219 + 0.025;
            return (((int)((mdp - (int)mdp)*1000)) <= 266 && ((int)((mdAp - (int)mdAp)*1000)) > 266);
        } else {
            return false;
        }
    }
}
