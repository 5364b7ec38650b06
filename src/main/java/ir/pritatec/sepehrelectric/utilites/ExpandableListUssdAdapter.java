package ir.pritatec.sepehrelectric.utilites;

import android.app.Activity;
import android.preference.PreferenceManager;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.page.ModiriatZamanUSSDPage;
import ir.pritatec.sepehrelectric.page.ModiriatZamangUSSDMainPage;

import java.util.List;
import java.util.Map;

/**
 * The schedule list of ModiriatZamangUSSDMainPage, whose group i is the stored Saat
 * MainTask.itemsSaatUSSD[i]. Delete removes that Saat and hands its 1-based number to the page's
 * tb1; edit opens ModiriatZamanUSSDPage on it (MainTask.itemSaatUSSD and zaman_ussd0).
 */
public class ExpandableListUssdAdapter extends ExpandableListAdapter {

    public ExpandableListUssdAdapter(Activity context, List<String> groups,
                                     Map<String, List<String>> children) {
        super(context, groups, children);
    }

    @Override
    protected void delete(int groupPosition) {
        MainTask.itemsSaatUSSD.get(groupPosition).delete();
        ModiriatZamangUSSDMainPage.tb1.setText(Integer.toString(groupPosition + 1));
        ModiriatZamangUSSDMainPage.tb1.setChecked(true);
    }

    @Override
    protected void edit(int groupPosition) {
        MainTask.itemSaatUSSD = MainTask.itemsSaatUSSD.get(groupPosition);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("zaman_ussd0", MainTask.itemSaatUSSD.data).putInt("currentsetting3", 1)
                .putString("currentsetting0", Integer.toString(groupPosition + 1)).commit();
        MainTask.creatZaman = 1;
        MainTask.creatZaman1 = 1;
        ModiriatZamangUSSDMainPage.get_zamanbandi_feli = false;
        // A new page: the shared one would restore the last form's views over the loaded entry.
        Utilities.changeFragment(MainTask.Instance, new ModiriatZamanUSSDPage());
    }
}
