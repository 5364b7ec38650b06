/*
 * Holds one brand product list entry as five text values and an int image resource id. Each value
 * has its own getter and setter pair with no checks or conversion. Prices and the discount are
 * Strings, so any number formatting or parsing is left to the code that fills or reads them.
 */
package ir.pritatec.sepehrelectric.ItemRecive;

public class BrandProductListItem {

    /**
     * Fields are package-private, so classes in this package can skip the accessors; until set,
     * each String reads as null.
     */
    String BrandProductListNameKala;
    String BrandProductListBrandKala;
    String BrandProductListPrice;
    String BrandProductListPriceMember;
    String BrandProductListDisount;
    /**
     * Stays 0 until setImageResourceId is called.
     */
    int imageResourceId;

    public String getBrandProductListNameKala() {
        return BrandProductListNameKala;
    }

    public void setBrandProductListNameKala(String brandProductListNameKala) {
        this.BrandProductListNameKala = brandProductListNameKala;
    }

    public String getBrandProductListBrandKala() {
        return BrandProductListBrandKala;
    }

    public void setBrandProductListBrandKala(String brandProductListBrandKala) {
        this.BrandProductListBrandKala = brandProductListBrandKala;
    }

    public String getBrandProductListPrice() {
        return BrandProductListPrice;
    }

    public void setBrandProductListPrice(String brandProductListPrice) {
        this.BrandProductListPrice = brandProductListPrice;
    }

    public String getBrandProductListPriceMember() {
        return BrandProductListPriceMember;
    }

    public void setBrandProductListPriceMember(String brandProductListPriceMember) {
        this.BrandProductListPriceMember = brandProductListPriceMember;
    }

    public String getBrandProductListDisount() {
        return BrandProductListDisount;
    }

    public void setBrandProductListDisount(String brandProductListDisount) {
        this.BrandProductListDisount = brandProductListDisount;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }
}
