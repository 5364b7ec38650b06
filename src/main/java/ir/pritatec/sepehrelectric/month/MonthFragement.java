/*
 * Builds one page of the date picker, a seven-column grid of day numbers for the month in its
 * arguments. The month's length comes from the first day of the next Jalali month, one Gregorian
 * day back. The year always comes from Date.getYear().
 */
package ir.pritatec.sepehrelectric.month;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import ir.pritatec.sepehrelectric.utilites.Date;
import ir.pritatec.sepehrelectric.utilites.JDF;

import java.util.ArrayList;

/**
 * One page of the Jalali date picker: the days of a month (0 = Farvardin) of the picker's year.
 */
public class MonthFragement extends Fragment {

    public MonthFragement() {
    }

    /**
     * The month goes into the arguments so that a fragment rebuilt through the empty constructor
     * still has it.
     */
    public MonthFragement(int month) {
        Bundle args = new Bundle();
        args.putInt("month", month);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int month = getArguments() == null ? 0 : getArguments().getInt("month");
        // The month's length is the distance to the first day of the next month.
        JDF next = new JDF();
        // Month 11 wraps to the first month of next year; otherwise month + 2 is the next month in
        // 1-based form.
        if (month == 11)
            next.setIranianDate(Date.getYear() + 1, 1, 1);
        else
            next.setIranianDate(Date.getYear(), month + 2, 1);
        JDF last = new JDF();
        last.setGregorianDate(next.getGregorianYear(), next.getGregorianMonth(), next.getGregorianDay() - 1);
        ArrayList<String> days = new ArrayList<>();
        // For month 0, last is day 31, so the grid holds "1" to "31".
        for (int day = 1; day <= last.getIranianDay(); day++)
            days.add(Integer.toString(day));
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(7);
        grid.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, days));
        return grid;
    }
}
