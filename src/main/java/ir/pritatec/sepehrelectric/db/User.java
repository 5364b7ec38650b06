/*
 * Plain holder of customer number, ID, register code, name, description, picture and an int
 * Register value.
 */
package ir.pritatec.sepehrelectric.db;

public class User {
    public long Number;
    public long CustomerID;
    public String RegisterCode;
    public String name;
    public String Description;
    public String pic;
    public int Register;
}
