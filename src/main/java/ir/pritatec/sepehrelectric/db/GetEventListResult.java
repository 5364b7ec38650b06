/*
 * Plain record of one listed entry with timing, price, teacher, link and status fields. It has no
 * logic, so numeric fields start at zero and isExpired at false until filled.
 */
package ir.pritatec.sepehrelectric.db;

public class GetEventListResult {
    public float ElapsedSeconds;
    public long RemainingDays;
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
