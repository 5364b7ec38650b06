/*
 * Renders each PowerMenu entry as an icon and a title, taken from an IconPowerMenuItem and placed
 * in the item_icon_menu layout.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skydoves.powermenu.MenuBaseAdapter;

import ir.pritatec.sepehrelectric.R;

public class IconMenuAdapter extends MenuBaseAdapter<IconPowerMenuItem> {
    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        // A recycled row is reused as it is, and only a null view inflates a new layout; in both
        // cases the icon and title are overwritten below.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_icon_menu, viewGroup, false);
        }

        IconPowerMenuItem item = (IconPowerMenuItem) getItem(index);

        ImageView iconIv = (ImageView) view.findViewById(R.id.item_icon);
        iconIv.setImageDrawable(item.getIcon());

        TextView titleTv = (TextView) view.findViewById(R.id.item_title);
        titleTv.setText(item.getTitle());

        // The filled view is passed on to MenuBaseAdapter.getView, and whatever that returns is
        // the row the menu displays.
        return super.getView(index, view, viewGroup);
    }
}
