package ir.pritatec.sepehrelectric.arrayAdapter;

import android.view.View;

/**
 * Callback for a tapped row. What Code means is up to the implementer.
 */
public interface RecyclerViewClickListener {
    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    void recyclerViewListClicked(View v, int Code);
}
