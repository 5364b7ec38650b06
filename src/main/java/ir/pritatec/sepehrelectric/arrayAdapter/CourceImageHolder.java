/*
 * Caches the views of one course card: the caption, the cover container, the card and the two
 * price fields. The id lookups run once in the constructor, so an adapter binding into it only
 * sets text or visibility.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.R;

public class CourceImageHolder extends RecyclerView.ViewHolder {

    public TextView SuggestKartakMainNameKala;
    public LinearLayout Cover;
    public CardView card_view;
    public TextView SuggestKartakMainPrice;
    public TextView SuggestKartakMainPriceMember;

    public CourceImageHolder(@NonNull View view){
        super(view);
        SuggestKartakMainNameKala = view.findViewById(R.id.title_suggest_shop);
        Cover = view.findViewById(R.id.cover);
        card_view = view.findViewById(R.id.card_view);
        SuggestKartakMainPrice = view.findViewById(R.id.price_suggest_shop);
        SuggestKartakMainPriceMember = view.findViewById(R.id.suggest_kartak_main_price_member);

    }
}
