/*
 * Holds the views of one category card, looked up by id once when the holder is created, so that
 * CategoriesAdapter can bind the title, the click and the price visibility without further
 * lookups.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.R;

public class CategoriesHolder extends RecyclerView.ViewHolder{
    public TextView titleCateory;
    public ImageView coverImageView;
    /**
     * The clickable container that CategoriesAdapter attaches navigation to.
     */
    public LinearLayout cover;

    public TextView suggest_kartak_main_price_member;

    public CategoriesHolder(@NonNull View view){
        super(view);
        titleCateory = view.findViewById(R.id.title_category);
        coverImageView = view.findViewById(R.id.coverImageView);
        cover = view.findViewById(R.id.cover);
        suggest_kartak_main_price_member = view.findViewById(R.id.suggest_kartak_main_price_member);

    }
}
