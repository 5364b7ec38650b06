/*
 * Describes one menu entry with an int id, a card name and an image String, each passed through
 * its accessors unchanged.
 */
package ir.pritatec.sepehrelectric.ItemRecive;

public class MyPersonalMenuItem {
    /**
     * Reads 0 until setId is called.
     */
    int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    String cardName;

    public String getImageResource() {
        return imageResource;
    }

    public void setImageResource(String imageResource) {
        this.imageResource = imageResource;
    }

    String imageResource;
}
