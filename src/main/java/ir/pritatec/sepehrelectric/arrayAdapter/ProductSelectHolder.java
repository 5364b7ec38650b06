/*
 * Keeps references to the views of one adapter_select_product row, so ProductItemSelectAdapter can
 * bind without repeating lookups. The constructor finds each view once by id when the row is
 * created.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.R;

public class ProductSelectHolder extends RecyclerView.ViewHolder {


    public CardView card_view;
    public TextView SuggestKartakMainNameKala;
    public FrameLayout Cover;
    public FrameLayout CoverSelector;
    public FrameLayout CoverSelectorImage;
    public TextView SuggestKartakMainPrice;
    public TextView SuggestKartakMainPriceMember;
    public ImageView coverImageViewSelect;
    public ImageView coverImageViewProduct;


    public ProductSelectHolder(View view) {
        super(view);

        // Each cast assumes the id names the widget type declared for its field. A different type
        // throws ClassCastException when the row is created.
        SuggestKartakMainNameKala = (TextView) view.findViewById(R.id.title_suggest_shop);
        Cover = (FrameLayout) view.findViewById(R.id.cover);
        // ProductItemSelectAdapter changes the background of the selector view and the visibility
        // of coverImageView_select to show the selection state.
        CoverSelector = (FrameLayout) view.findViewById(R.id.selector);
        CoverSelectorImage = (FrameLayout) view.findViewById(R.id.selector_image);
        SuggestKartakMainPrice = (TextView) view.findViewById(R.id.price_suggest_shop);
        SuggestKartakMainPriceMember = (TextView) view.findViewById(R.id.suggest_kartak_main_price_member);
        coverImageViewSelect = (ImageView) view.findViewById(R.id.coverImageView_select);
        coverImageViewProduct = (ImageView) view.findViewById(R.id.coverImageView_product);


    }

}
