/*
 * Caches the views of one product card row so that adapters fill them without repeated lookups.
 * CourceItemListAdapter and ProductItemAdapter both use it, each with its own layout.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.R;

public class KartakSuggestShopHolder extends RecyclerView.ViewHolder {
    public ImageView coverImageView;
    public TextView SuggestKartakMainNameKala, SuggestKartakMainPrice, SuggestKartakMainPriceMember;
    public LinearLayout Cover;

    public CardView card_view;

    /**
     * Each lookup yields null when the inflated layout lacks that id, so a field can only be used
     * with layouts that define it.
     */
    public KartakSuggestShopHolder(View itemView) {
        super(itemView);
        SuggestKartakMainNameKala = itemView.findViewById(R.id.title_suggest_shop);
        Cover = itemView.findViewById(R.id.cover);
        card_view = itemView.findViewById(R.id.card_view);

        SuggestKartakMainPrice = itemView.findViewById(R.id.price_suggest_shop);
        SuggestKartakMainPriceMember = itemView.findViewById(R.id.suggest_kartak_main_price_member);
        coverImageView = itemView.findViewById(R.id.coverImageView_product);

    }

}
