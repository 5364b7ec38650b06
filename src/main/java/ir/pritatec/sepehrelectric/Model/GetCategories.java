package ir.pritatec.sepehrelectric.Model;

import java.util.ArrayList;

/**
 * A category and its sub-categories, as read by Gson.
 */
public class GetCategories {
    public String caption;
    public ArrayList<GetCategories> Child = new ArrayList<>();
}
