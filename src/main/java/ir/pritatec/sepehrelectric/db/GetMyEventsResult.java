/*
 * Plain record of one entry that splits remaining time into separate int days, hours, minutes and
 * seconds. ElapsedSeconds is an int here, unlike the float in GetEventListResult. Unset numbers
 * default to zero.
 */
package ir.pritatec.sepehrelectric.db;

public class GetMyEventsResult {
    public int RemainingMinutes;
    public int RemainingHours;
    public int RemainingSeconds;
    public int ElapsedSeconds;
    public int RemainingDays;
    public String Status;
    public String PriceToman;
    public String FTP_URI;
    public float DurationMin;
    public String Description;
    public String Title;
    public int TeacherID;
    public String DueTimeStandardFormat;
    public Long CustomerID;
    public int ID;
    public String DemoUri;
    public String DueTime;
    public boolean isExpired;
}
