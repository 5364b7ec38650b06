/*
 * Turns a server timestamp of the form year-month-day hour:minute:second into a Calendar; e.g.
 * "2024-03-20 14:05:09" yields 20 March 2024, 14:05:09.
 */
package ir.pritatec.sepehrelectric.utilites;

import java.util.Calendar;
import java.util.StringTokenizer;

public class converterT {

    public static Calendar ConvertServerToJava(String dateTimeFromServer) {
        Calendar cal = Calendar.getInstance();
        try {
            StringTokenizer st = new StringTokenizer(dateTimeFromServer, "-");
            String year = st.nextToken();
            String month = st.nextToken();
            String date = st.nextToken();

            st = new StringTokenizer(date, " ");
            String day = st.nextToken();

            String time = st.nextToken();

            st = new StringTokenizer(time, ":");
            String hour = st.nextToken();
            String min = st.nextToken();
            String seconds = st.nextToken();


            // Month is 0-based, hence - 1. set runs only after every parse succeeds, so a missing
            // or non-numeric part such as seconds "09.5" leaves the current time.
            cal.set(Integer.parseInt(year),Integer.parseInt(month) - 1,Integer.parseInt(day),Integer.parseInt(hour),Integer.parseInt(min),Integer.parseInt(seconds));
        }catch (Exception E){}
        return cal;
    }
}
