/*
 * Supplies one MonthFragement page per month, titled from JDF.monthNames by position. The page
 * count is DatePickerDialog.maxMonth when that is positive and JDF's current Iranian year equals
 * Date.getYear(); otherwise it is the length of JDF.monthNames, so each position indexes that
 * array.
 */
package ir.pritatec.sepehrelectric.month;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ir.pritatec.sepehrelectric.DatePickerDialog;
import ir.pritatec.sepehrelectric.utilites.Date;
import ir.pritatec.sepehrelectric.utilites.JDF;

public class MonthPageAdapter extends FragmentPagerAdapter {
    public MonthPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return JDF.monthNames[position];
    }

    @Override
    public int getCount() {
        return DatePickerDialog.maxMonth > 0 && new JDF().getIranianYear() == Date.getYear() ? DatePickerDialog.maxMonth : JDF.monthNames.length;
    }

    @Override
    public Fragment getItem(int position) {
        return new MonthFragement(position);

    }
}
