/*
 * Plain holder of a price, an int Checked value, a date string and a description; no logic.
 */
package ir.pritatec.sepehrelectric.db;

public class FixCostDB {
    public Double Price;
    public int Checked;
    public String Date;
    public String Description;
}
