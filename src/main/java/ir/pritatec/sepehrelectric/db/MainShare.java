/*
 * Plain holder of a boxed share ID with a management price and a price; all start as null.
 */
package ir.pritatec.sepehrelectric.db;

public class MainShare {
    public Long ShareID;
    public Double PriceManage;
    public Double Price;
}
