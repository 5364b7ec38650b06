/*
 * Static helpers for the app's screens: a dialable tel: Uri from a USSD code, Solar Hijri date
 * strings, fragment swaps in the main container, and MediaStore Uris for image files. Two date
 * methods build the private inner SolarCalendar, which converts once in its constructor and
 * exposes year, month and day as fields for them to read. The boolean overload instead goes
 * through JDF and appends the clock time and weekday. Utilities has no fields of its own.
 */
package ir.pritatec.sepehrelectric.utilites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import ir.pritatec.sepehrelectric.R;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utilities {

    /**
     * Adds "tel:" only when it is missing and percent-encodes each '#', so it is not read as a URI
     * fragment; e.g. "*141#" becomes "tel:*141%23". A null ussd throws NullPointerException at
     * startsWith.
     */
    public static Uri ussdToCallableUri(String ussd) {

        String uriString = "";

        if (!ussd.startsWith("tel:"))
            uriString += "tel:";

        for (char c : ussd.toCharArray()) {

            if (c == '#')
                uriString += Uri.encode("#");
            else
                uriString += c;
        }

        return Uri.parse(uriString);
    }

    /**
     * Non-static inner class, so the static getters must create it through an instance, as in new
     * Utilities().new SolarCalendar(...). calcSolarCalendar fills every field during construction.
     */
    private class SolarCalendar {

        /**
         * During calcSolarCalendar this first holds the Gregorian day of the year, then the days
         * into the Solar year, and it ends as the day of the Solar month.
         */
        int date ;
        int month;
        int year ;
        /**
         * Persian month and weekday names; each stays empty if its switch finds no matching case.
         */
        public String
                strWeekDay = "",
                strMonth = "";


        public SolarCalendar () {
            calcSolarCalendar(new Date());
        }

        public SolarCalendar (Date date) {
            calcSolarCalendar(date);
        }

        // Converts a Gregorian date to the Solar Hijri (Shamsi) calendar
        private void calcSolarCalendar(Date miladiDate) {

            // The deprecated Date getters count years from 1900 and months from 0, hence the
            // corrections; getDay gives 0 for Sunday through 6 for Saturday.
            int gYear = miladiDate.getYear() + 1900;
            int gMonth = miladiDate.getMonth() + 1;
            int gDay = miladiDate.getDate();
            int dow = miladiDate.getDay();

            // Adding gDay to the entry at index gMonth - 1 gives the day of the year, in a common
            // or a leap year.
            int[] daysBeforeMonth = new int[]{0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
            int[] daysBeforeMonthLeap = new int[]{0, 31, 60, 91, 121, 152, 182, 213, 244, 274, 305, 335};

            // Leap years are chosen by gYear % 4 alone; farvardinStart is 80 only in leap years
            // before 1996.
            int yearMod4 = gYear % 4;
            int farvardinStart = 79;

            if (yearMod4 != 0) {
                this.date = daysBeforeMonth[gMonth - 1] + gDay;
                // Six 31-day months come first (186 days), then 30-day months. Example: 21 March
                // 2023 gives 59 + 21 = 80, minus 79 is 1, so month 1, day 1, year 2023 - 621 =
                // 1402.
                if (this.date > 79) {
                    this.date = this.date - 79;
                    if (this.date <= 186) {
                        // An exact multiple of 31 closes a month, so it maps to day 31 of that
                        // month rather than day 0 of the next; e.g. 62 gives month 2, day 31.
                        if (this.date % 31 != 0) {
                            this.month = this.date / 31 + 1;
                            this.date = this.date % 31;
                        } else {
                            this.month = this.date / 31;
                            this.date = 31;
                        }
                        this.year = gYear - 621;
                    } else {
                        // Days past 186 count in 30-day months from month 7; e.g. 216 leaves 30,
                        // which is month 7, day 30.
                        this.date = this.date - 186;
                        if (this.date % 30 != 0) {
                            this.month = this.date / 30 + 7;
                            this.date = this.date % 30;
                        } else {
                            this.month = this.date / 30 + 6;
                            this.date = 30;
                        }
                        this.year = gYear - 621;
                    }
                } else {
                    // Dates on or before day 79 fall in the previous Solar year's months 10 to 12.
                    // An offset of 10, or 11 after 1996 when gYear % 4 == 1, makes them count in
                    // 30-day months from month 10. Example: 1 January 2023 gives 1 + 10 = 11,
                    // month 10, day 11, year 2023 - 622 = 1401.
                    if (gYear > 1996 && yearMod4 == 1)
                        this.date = this.date + 11;
                    else
                        this.date = this.date + 10;

                    if (this.date % 30 != 0) {
                        this.month = this.date / 30 + 10;
                        this.date = this.date % 30;
                    } else {
                        this.month = this.date / 30 + 9;
                        this.date = 30;
                    }
                    this.year = gYear - 622;
                }
            } else {
                // Same steps with the leap table; e.g. 20 March 2024 gives 60 + 20 = 80, minus 79
                // is 1, so 1 Farvardin 1403.
                this.date = daysBeforeMonthLeap[gMonth - 1] + gDay;

                if (gYear < 1996)
                    farvardinStart = 80;

                if (this.date > farvardinStart) {
                    this.date = this.date - farvardinStart;
                    if (this.date <= 186) {
                        if (this.date % 31 != 0) {
                            this.month = this.date / 31 + 1;
                            this.date = this.date % 31;
                        } else {
                            this.month = this.date / 31;
                            this.date = 31;
                        }
                        this.year = gYear - 621;
                    } else {
                        this.date = this.date - 186;
                        if (this.date % 30 != 0) {
                            this.month = this.date / 30 + 7;
                            this.date = this.date % 30;
                        } else {
                            this.month = this.date / 30 + 6;
                            this.date = 30;
                        }
                        this.year = gYear - 621;
                    }
                } else {
                    this.date = this.date + 10;

                    if (this.date % 30 != 0) {
                        this.month = this.date / 30 + 10;
                        this.date = this.date % 30;
                    } else {
                        this.month = this.date / 30 + 9;
                        this.date = 30;
                    }
                    this.year = gYear - 622;
                }
            }

            switch (this.month) {
                case 1:
                    this.strMonth = "فروردین";
                    break;
                case 2:
                    this.strMonth = "اردیبهشت";
                    break;
                case 3:
                    this.strMonth = "خرداد";
                    break;
                case 4:
                    this.strMonth = "تیر";
                    break;
                case 5:
                    this.strMonth = "مرداد";
                    break;
                case 6:
                    this.strMonth = "شهریور";
                    break;
                case 7:
                    this.strMonth = "مهر";
                    break;
                case 8:
                    this.strMonth = "آبان";
                    break;
                case 9:
                    this.strMonth = "آذر";
                    break;
                case 10:
                    this.strMonth = "دی";
                    break;
                case 11:
                    this.strMonth = "بهمن";
                    break;
                case 12:
                    this.strMonth = "اسفند";
                    break;
            }

            switch (dow) {
                case 0:
                    this.strWeekDay = "یکشنبه";
                    break;
                case 1:
                    this.strWeekDay = "دوشنبه";
                    break;
                case 2:
                    this.strWeekDay = "سه شنبه";
                    break;
                case 3:
                    this.strWeekDay = "چهارشنبه";
                    break;
                case 4:
                    this.strWeekDay = "پنج شنبه";
                    break;
                case 5:
                    this.strWeekDay = "جمعه";
                    break;
                case 6:
                    this.strWeekDay = "شنبه";
                    break;
            }
        }
    }


    /**
     * Returns year/MM/dd. Month and day are zero-padded with the fa locale, so Formatter writes
     * them in that locale's digits, while String.valueOf writes the year.
     */
    public static String getCurrentShamsidate (Date date){
        Locale locale = new Locale("fa");
        SolarCalendar solarCalendar = new Utilities().new SolarCalendar(date);
        return String.valueOf(solarCalendar.year)+"/"+String.format(locale,"%02d",solarCalendar.month)+"/"+String.format(locale,"%02d",solarCalendar.date);
    }
    public static String getCurrentShamsidate (){
        Locale locale = new Locale("fa");
        SolarCalendar solarCalendar = new Utilities().new SolarCalendar();
        return String.valueOf(solarCalendar.year) +"/"+String.format(locale,"%02d",solarCalendar.month) +"/"+String.format(locale,"%02d",solarCalendar.date);
    }

    /**
     * Today's Jalali date and the time, "yyyy/MM/dd  -  HH:mm:ss - W" in ASCII digits, e.g.
     * "1403/01/01  -  14:05:09 - 3": the clock pages read the time at 15-22 and the weekday W
     * (0 = Sunday ... 6 = Saturday) from the last character. Callers pass true where only W goes
     * into a device frame and false where the string is shown; both get the same layout.
     */
    public static String getCurrentShamsidate(boolean forDevice) {
        // One Calendar snapshot supplies both the date and the clock, so they share an instant;
        // MONTH is 0-based, hence + 1, and DAY_OF_WEEK runs 1 to 7, hence - 1.
        Calendar now = Calendar.getInstance();
        JDF jdf = new JDF();
        jdf.setGregorianDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        return String.format(Locale.US, "%04d/%02d/%02d  -  %02d:%02d:%02d - %d",
                jdf.getIranianYear(), jdf.getIranianMonth(), jdf.getIranianDay(),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND),
                now.get(Calendar.DAY_OF_WEEK) - 1);
    }

    /**
     * Pushes the fragment onto StackPageHolder, then replaces whatever fills R.id.content with a
     * fade. commit() only schedules the transaction, and it throws if the activity state has
     * already been saved.
     */
    public static void changeFragment(FragmentActivity activity, Fragment fragment) {
        StackPageHolder.PushToStack(fragment);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content, fragment, "fragment")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

    public static void ShareData(String dataToshare, String textToShare) {

    }

    /**
     * Finds the file's absolute path in the DATA column and appends the row's _ID to
     * EXTERNAL_CONTENT_URI, e.g. ".../42". With no match, an existing file is inserted as a new
     * row and that Uri returned; a missing file gives null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        }
        if (cursor != null)
            cursor.close();
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

}
