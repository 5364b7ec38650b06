/*
 * Holds one list row with a long ID, a name and an active flag. The flag's setter is setActive and
 * its getter is isActive, and both act on the isActive field.
 */
package ir.pritatec.sepehrelectric.ItemRecive;

public class MyProductListItem {

    long ID;
    public void setActive(boolean active) {
        isActive = active;
    }

    String MyshopListName;
    /**
     * Defaults to false, so a row is inactive until setActive(true) is called.
     */
    boolean isActive;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public boolean isActive() {
        return isActive;
    }

    public String getMyshopListName() {
        return MyshopListName;
    }

    public void setMyshopListName(String myshopListName) {
        this.MyshopListName = myshopListName;
    }

    String imageResource;
}
