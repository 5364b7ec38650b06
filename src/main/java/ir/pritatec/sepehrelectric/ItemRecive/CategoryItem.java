/*
 * Carries one category card: a long id, a name, an image given both as a String and as an int
 * resource id, and a public list of GetCategories children.
 */
package ir.pritatec.sepehrelectric.ItemRecive;

import ir.pritatec.sepehrelectric.Model.GetCategories;

import java.util.ArrayList;

public class CategoryItem  {
    long Id;
    String cardName;
    /**
     * Created empty with each instance and public with no accessor, so callers add to or replace
     * it directly.
     */
    public ArrayList<GetCategories> Child = new ArrayList<GetCategories>();

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        this.Id = id;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    String imageResource;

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
