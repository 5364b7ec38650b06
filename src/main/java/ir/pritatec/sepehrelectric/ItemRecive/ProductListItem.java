/*
 * Holds one product row: a long ID, a name and a shop name as text, two int prices, an int
 * discount, a ProductListFavarit flag and an image given as both a String and an int resource id.
 * Setter parameter names differ from the fields they write. For example, setconsumerPrice stores
 * its productListPrice argument into consumerPrice, and setkartakUserPrice stores
 * productListPriceMember into kartakUserPrice.
 */
package ir.pritatec.sepehrelectric.ItemRecive;

public class ProductListItem {

    long ID;

    String ProductListNameKala;
    String ProductListShopNameKala;
    /**
     * Prices are ints, so values above 2147483647 cannot be held, and passing a long to their
     * setters needs an explicit cast.
     */
    int consumerPrice;
    int kartakUserPrice;
    boolean ProductListFavarit;
    String imageResource;
    /**
     * Stored as given; nothing here relates it to consumerPrice or kartakUserPrice or checks its
     * range.
     */
    int discount;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getProductListNameKala() {
        return ProductListNameKala;
    }

    public void setProductListNameKala(String productListNameKala) {
        this.ProductListNameKala = productListNameKala;
    }

    public String getProductListShopNameKala() {
        return ProductListShopNameKala;
    }

    public void setProductListShopNameKala(String productListShopNameKala) {
        this.ProductListShopNameKala = productListShopNameKala;
    }

    public int getconsumerPrice() {
        return consumerPrice;
    }

    public void setconsumerPrice(int productListPrice) {
        this.consumerPrice = productListPrice;
    }

    public int getkartakUserPrice() {
        return kartakUserPrice;
    }

    public void setkartakUserPrice(int productListPriceMember) {
        this.kartakUserPrice = productListPriceMember;
    }

    /**
     * A boolean getter named with get rather than is; it returns false until
     * setProductListFavarit(true) is called.
     */
    public boolean getProductListFavarit() {
        return ProductListFavarit;
    }

    public void setProductListFavarit(boolean productListFavarit) {
        this.ProductListFavarit = productListFavarit;
    }


    public int getdiscount() {
        return discount;
    }

    public void setdiscount(int productListDisount) {
        this.discount = productListDisount;
    }

    public String getImageResource() {
        return imageResource;
    }

    public void setImageResource(String imageResource) {
        this.imageResource = imageResource;
    }




    int ImageResourceId;

    public int getImageResourceId() {
        return ImageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.ImageResourceId = imageResourceId;
    }
}
