/*
 * Shows the years given to the constructor as a plain list, one row of text per year. The array
 * travels in the arguments bundle, so a page recreated through the empty constructor still has its
 * years. With no arguments or no array, the list is empty.
 */
package ir.pritatec.sepehrelectric.year;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The year page of the Jalali date picker: the list of the years it offers.
 */
public class YearFragement extends Fragment {

    public YearFragement() {
    }

    public YearFragement(int[] years) {
        Bundle args = new Bundle();
        args.putIntArray("years", years);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<String> years = new ArrayList<>();
        if (getArguments() != null && getArguments().getIntArray("years") != null)
            for (int year : getArguments().getIntArray("years"))
                years.add(Integer.toString(year));
        // Built in code, with no layout file.
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, years));
        return list;
    }
}
