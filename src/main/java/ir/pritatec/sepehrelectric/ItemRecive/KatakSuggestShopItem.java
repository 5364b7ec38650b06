/*
 * Holds one suggested item card: a boxed Long id, five text values for name, brand, two prices and
 * discount, and an image given both as a String and as an int resource id. Each field is set and
 * read through a plain accessor pair with no checks.
 */
package ir.pritatec.sepehrelectric.ItemRecive;

public class KatakSuggestShopItem {



    /**
     * A boxed Long, so it starts as null rather than 0; unboxing getId() into a long before setId
     * has been called throws NullPointerException.
     */
    Long Id;
    String SuggestKartakMainNameKala;
    String SuggestKartakMainBrandKala;
    /**
     * Prices and the discount are Strings, so arithmetic on them needs parsing first; a
     * non-numeric value fails at that point, not when it is set here.
     */
    String SuggestKartakMainPrice;
    String SuggestKartakMainPriceMember;
    String SuggestKartakMainDisount;
    String imageResource;


    public String getImageResource() {
        return imageResource;
    }

    public void setImageResource(String value) {
        this.imageResource = value;
    }

    /**
     * Independent of imageResource: setting one does not change the other, and this one defaults
     * to 0.
     */
    int ImageResourceId;

    public int getImageResourceId() {
        return ImageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.ImageResourceId = imageResourceId;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getSuggestKartakMainNameKala() {
        return SuggestKartakMainNameKala;
    }

    public void setSuggestKartakMainNameKala(String suggestKartakMainNameKala) {
        SuggestKartakMainNameKala = suggestKartakMainNameKala;
    }

    public String getSuggestKartakMainBrandKala() {
        return SuggestKartakMainBrandKala;
    }

    public void setSuggestKartakMainBrandKala(String suggestKartakMainBrandKala) {
        SuggestKartakMainBrandKala = suggestKartakMainBrandKala;
    }

    public String getSuggestKartakMainPrice() {
        return SuggestKartakMainPrice;
    }

    public void setSuggestKartakMainPrice(String suggestKartakMainPrice) {
        SuggestKartakMainPrice = suggestKartakMainPrice;
    }

    public String getSuggestKartakMainPriceMember() {
        return SuggestKartakMainPriceMember;
    }

    public void setSuggestKartakMainPriceMember(String suggestKartakMainPriceMember) {
        SuggestKartakMainPriceMember = suggestKartakMainPriceMember;
    }

    public String getSuggestKartakMainDisount() {
        return SuggestKartakMainDisount;
    }

    public void setSuggestKartakMainDisount(String suggestKartakMainDisount) {
        SuggestKartakMainDisount = suggestKartakMainDisount;
    }

}
