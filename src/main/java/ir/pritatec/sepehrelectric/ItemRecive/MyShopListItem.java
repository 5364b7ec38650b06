/*
 * Holds the same fields as MyProductListItem plus an accessor pair for imageResource: a long ID, a
 * name, an active flag and an image String.
 */
package ir.pritatec.sepehrelectric.ItemRecive;

public class MyShopListItem {

    long ID;
    public void setActive(boolean active) {
        isActive = active;
    }

    String MyshopListName;
    /**
     * Starts false; setActive writes it and isActive reads it, so the field and its getter share
     * one name.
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

    public String getImageResource() {
        return imageResource;
    }

    public void setImageResource(String imageResource) {
        this.imageResource = imageResource;
    }

    String imageResource;
}
