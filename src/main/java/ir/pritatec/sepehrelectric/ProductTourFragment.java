/*
 * Shows a single page of a product tour whose layout is chosen by the resource id passed to
 * newInstance. The id travels in the fragment's arguments, which survive recreation by the system.
 */
package ir.pritatec.sepehrelectric;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class ProductTourFragment extends Fragment {
    static final String LAYOUT_ID = "layoutid";

    public static ProductTourFragment newInstance(int layoutResId) {
        ProductTourFragment fragment = new ProductTourFragment();
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID, layoutResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An empty arguments bundle would pass -1, which is not a valid layout id.
        return inflater.inflate(
                getArguments().getInt(LAYOUT_ID, -1), container, false);
    }
}
