package ir.pritatec.sepehrelectric.utilites;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.page.ModiriatZamanMonthPage;
import ir.pritatec.sepehrelectric.page.ModiriatZamangMonthMainPage;

import java.util.List;
import java.util.Map;

/**
 * The schedule list of ModiriatZamangMonthMainPage, whose group i is the monthly entry
 * zzaman(i+1) of the default preferences. Delete hands its 1-based number to the page's tb1; edit
 * copies it to zzaman0 and opens ModiriatZamanMonthPage on it.
 */
public class ExpandableMonthListAdapter extends ExpandableListAdapter {

    public ExpandableMonthListAdapter(Activity context, List<String> groups,
                                      Map<String, List<String>> children) {
        super(context, groups, children);
    }

    @Override
    protected void delete(int groupPosition) {
        ModiriatZamangMonthMainPage.tb1.setText(Integer.toString(groupPosition + 1));
        ModiriatZamangMonthMainPage.tb1.setChecked(true);
    }

    @Override
    protected void edit(int groupPosition) {
        String number = Integer.toString(groupPosition + 1);
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        String entry = setting.getString("zzaman" + number, "");
        setting.edit().putString("zzaman0", entry).putInt("currentsetting3", 1)
                .putString("currentsetting0", number).commit();
        // The editor reads its day marks from its static zaman before it loads zzaman0.
        ModiriatZamanMonthPage.zaman = entry;
        MainTask.creatZaman = 1;
        ModiriatZamangMonthMainPage.get_zamanbandi_feli = false;
        Utilities.changeFragment(MainTask.Instance, new ModiriatZamanMonthPage());
    }
}
