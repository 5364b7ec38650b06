/*
 * Holds a card name, a group discount kept as a String and an int image resource id, each behind a
 * plain accessor pair.
 */
package ir.pritatec.sepehrelectric.ItemRecive;

public class LikeShopItem {

    String cardName;

    String cardGroupDiscount;
    int imageResourceId;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    /**
     * Accessors use a lower-case c, getcardGroupDiscount and setcardGroupDiscount, and callers
     * must use these exact names.
     */
    public String getcardGroupDiscount() {
        return cardGroupDiscount;
    }

    public void setcardGroupDiscount(String cardGroupDiscount) {
        this.cardGroupDiscount = cardGroupDiscount;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }
}
