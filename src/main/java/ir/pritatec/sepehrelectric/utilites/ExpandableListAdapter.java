package ir.pritatec.sepehrelectric.utilites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.page.ModiriatZamanPage;
import ir.pritatec.sepehrelectric.page.ModiriatZamangMainPage;

import java.util.List;
import java.util.Map;

/**
 * The schedule list of ModiriatZamangMainPage: one group per entry ("schedule n") with its on and
 * off texts as children, and delete and edit icons on each group. Group i is entry zaman(i+1) of
 * the default preferences. children may be null while there are no groups.
 * Delete asks first, then hands the entry's 1-based number to the page through its tb1, whose
 * listener removes the entry and rebuilds the list. Edit copies the entry to zaman0 and opens the
 * editor on it.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    protected Activity context;
    private Map<String, List<String>> children;
    private List<String> groups;

    public ExpandableListAdapter(Activity context, List<String> groups,
                                 Map<String, List<String>> children) {
        this.context = context;
        this.children = children;
        this.groups = groups;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // The off text (child 1) has its own look.
        convertView = inflater.inflate(childPosition == 1 ? R.layout.child_item2 : R.layout.child_item, null);
        TextView item = convertView.findViewById(R.id.laptop);
        item.setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        return children.get(groups.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.group_item, null);
            convertView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.anim4));
        }
        TextView item = convertView.findViewById(R.id.laptop);
        item.setText((String) getGroup(groupPosition));
        convertView.findViewById(R.id.delete).setOnClickListener(v -> new AlertDialog.Builder(context)
                .setMessage(R.string.motmaeni)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, (dialog, id) -> delete(groupPosition))
                .setNegativeButton(R.string.no, (dialog, id) -> dialog.cancel())
                .show());
        convertView.findViewById(R.id.edit).setOnClickListener(v -> edit(groupPosition));
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    protected void delete(int groupPosition) {
        ModiriatZamangMainPage.tb1.setText(Integer.toString(groupPosition + 1));
        ModiriatZamangMainPage.tb1.setChecked(true);
    }

    protected void edit(int groupPosition) {
        String number = Integer.toString(groupPosition + 1);
        SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
        String entry = setting.getString("zaman" + number, "");
        setting.edit().putString("zaman0", entry).putInt("currentsetting3", 1)
                .putString("currentsetting0", number).commit();
        MainTask.creatZaman = 1;
        ModiriatZamangMainPage.get_zamanbandi_feli = false;
        Utilities.changeFragment(MainTask.Instance, new ModiriatZamanPage());
    }
}
