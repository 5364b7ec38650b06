/*
 * Carries one category card with the same fields as CategoryItem plus a HasChild flag. The flag is
 * stored apart from the Child list, and nothing here keeps it in agreement with the list's size.
 */
package ir.pritatec.sepehrelectric.ItemRecive;

import ir.pritatec.sepehrelectric.Model.GetCategories;

import java.util.ArrayList;

public class CategoryProductItem  {
    long Id;
    String cardName;
    boolean HasChild;
    /**
     * Starts as an empty list for each instance; being public with no accessor, callers change it
     * in place.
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

    public boolean isHasChild() {
        return HasChild;
    }

    public void setHasChild(boolean hasChild) {
        HasChild = hasChild;
    }

    public String getImageResource() {
        return imageResource;
    }

    public void setImageResource(String imageResource) {
        this.imageResource = imageResource;
    }

    /**
     * Declared after its accessors; field order has no effect on behaviour in Java.
     */
    String imageResource;

    int ImageResourceId;

    public int getImageResourceId() {
        return ImageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.ImageResourceId = imageResourceId;
    }
}
