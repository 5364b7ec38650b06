/*
 * Holds the icon and title of one menu entry, fixed at construction and read by IconMenuAdapter
 * when it draws a row.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.graphics.drawable.Drawable;

public class IconPowerMenuItem {

    public String getTitle() {
        return title;
    }

    private String title;

    public Drawable getIcon() {
        return icon;
    }

    private Drawable icon;
    public IconPowerMenuItem(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}
