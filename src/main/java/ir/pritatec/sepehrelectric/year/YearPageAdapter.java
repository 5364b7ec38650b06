/*
 * Feeds a view pager one page, a YearFragement given the whole years array, titled by the year at
 * its position.
 */
package ir.pritatec.sepehrelectric.year;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class YearPageAdapter  extends FragmentPagerAdapter {
    int[] years;
    public YearPageAdapter(FragmentManager fragmentManager, int[] years) {
        super(fragmentManager);
        this.years = years;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return years[position] + "";
    }

    public int getYear(int position){
        return years[position];
    }
    @Override
    public Fragment getItem(int position) {
        return new YearFragement(years);
    }


    @Override
    public int getCount() {
        // One page means position 0, so the title reads years[0]; an empty array throws.
        return 1;
    }
}
