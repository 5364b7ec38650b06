/*
 * Holds one order list row: a long ID and three Strings, NumberFactor, TimeFactor and
 * NameCustomer, each with a plain getter and setter.
 */
package ir.pritatec.sepehrelectric.ItemRecive;

public class MyOrderListItem {

    long ID;
    String NumberFactor;
    String TimeFactor;
    String NameCustomer;




    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getNumberFactor() {
        return NumberFactor;
    }

    public void setNumberFactor(String numberFactor) {
        NumberFactor = numberFactor;
    }

    /**
     * Kept as text, so sorting or comparing rows by this value follows string order unless the
     * caller parses it.
     */
    public String getTimeFactor() {
        return TimeFactor;
    }

    public void setTimeFactor(String timeFactor) {
        TimeFactor = timeFactor;
    }

    public String getNameCustomer() {
        return NameCustomer;
    }

    public void setNameCustomer(String nameCustomer) {
        this.NameCustomer = nameCustomer;
    }
}
