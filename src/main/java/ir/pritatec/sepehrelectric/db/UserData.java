/*
 * Plain record of a purchased entry's prices, shares, links and timing. Boxed Double and Long
 * fields start as null, while RemainingDays and checked start at zero. TotalPrice nests a
 * MainShare.
 */
package ir.pritatec.sepehrelectric.db;

public class UserData {
    public long RemainingDays;
    public String PriceToman;
    public String pic;
    public Long CustomerID;
    public String FTP_URI;
    public String Description;
    public String name;
    public Long EventID;
    public String Time;
    public String DueTimeStandardFormat;
    public String DemoUri;
    public Double PercentInterestDeduction;
    public Double ShareManage;
    public Double Price;
    public Double Share;
    public MainShare TotalPrice;
    public String EditTime;
    public Double GetPrice;
    public int checked;
}
