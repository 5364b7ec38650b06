/*
 * Plain purchase record with public fields only and no logic. Boxed fields such as Price, Share
 * and CustomerID start as null, while the int and float fields, such as checked and the Remaining
 * counters, start at zero.
 */
package ir.pritatec.sepehrelectric.db;

public class BuyData {
    public String PriceToman;
    public Double GetPrice;
    public String pic;
    public Long CustomerID;
    public String FTP_URI;
    public String Description;
    public String name;
    public String Time;
    public String DueTime;
    public String DueTimeStandardFormat;
    public String DemoUri;
    public Double PercentInterestDeduction;
    public Double ShareManage;
    public float DurationMin;
    public Double Price;
    public Double Share;
    public int ElapsedSeconds;
    /**
     * Nested MainShare object holding a share ID with its price figures; it stays null until
     * assigned.
     */
    public MainShare TotalPrice;
    public String EditTime;
    public int checked;
    public int RemainingMinutes;
    public int RemainingDays;
    public int RemainingHours;
    public int RemainingSeconds;
}
