/*
 * Holds one shop card: a boxed Long id, a name, an int group discount and an image given as both a
 * String and an int resource id.
 */
package ir.pritatec.sepehrelectric.ItemRecive;

public class NewShopItem {

    /**
     * A boxed Long, so it is null until setId runs, and getId() then returns that null.
     */
    Long Id;
    String cardName;

    String imageResource;
    /**
     * An int here, while LikeShopItem keeps the same-named value as a String; it is reached
     * through the lower-case accessors getcardGroupDiscount and setcardGroupDiscount.
     */
    int cardGroupDiscount;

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

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public int getcardGroupDiscount() {
        return cardGroupDiscount;
    }

    public void setcardGroupDiscount(int cardGroupDiscount) {
        this.cardGroupDiscount = cardGroupDiscount;
    }
}
