/*
 * Backs an expandable list of schedule entries: each group row shows its name from groups with
 * delete and edit icons, and its children are looked up in children by that name. Delete asks for
 * confirmation, then empties the group's two children, drops the group, clears the matching device
 * slot through clearSlot and marks the freed 1-based number in ModiriatZamangMainPageNew.tb1. Edit
 * copies the entry's data and its 1-based number into default shared preferences and MainTask
 * statics before switching to ModiriatZamanPageNew. Both handlers capture groupPosition when the
 * row is drawn.
 */
package ir.pritatec.sepehrelectric.utilites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.db.Saat;
import ir.pritatec.sepehrelectric.page.ModiriatZamanPageNew;
import ir.pritatec.sepehrelectric.page.ModiriatZamangMainPage;
import ir.pritatec.sepehrelectric.page.ModiriatZamangMainPageNew;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Group i is shown from groups.get(i) and is also used as the index into MainTask.itemsSaatUSSD.
 * Deletes and edits depend on these staying aligned.
 */
public class ExpandableListNewAdapter extends BaseExpandableListAdapter {
    /**
     * Reassigned from the default preferences on each edit click.
     */
    SharedPreferences setting;

    private Activity context;
    /**
     * Keyed by group name, so every name in groups needs an entry here or getChild and
     * getChildrenCount fail on null.
     */
    private Map<String, List<String>> children;
    private List<String> groups;

    public ExpandableListNewAdapter(Activity context, List<String> groups,
                                    Map<String, List<String>> children) {
        this.context = context;
        this.children = children;
        this.groups = groups;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(
                childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * A new view is inflated on every call and convertView is never reused, because child 1 needs
     * a different layout from the others.
     */
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final String text = (String) getChild(groupPosition, childPosition);
        LayoutInflater inflater = context.getLayoutInflater();

        if (childPosition == 1) {
            convertView = inflater.inflate(R.layout.child_item2, null);
        } else {
            convertView = inflater.inflate(R.layout.child_item, null);
        }
        TextView item = (TextView) convertView.findViewById(R.id.laptop);

        item.setText(text);
        return convertView;
    }

    /**
     * For a deleted group the map entry stays, but its list has been emptied.
     */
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
        String groupName = (String) getGroup(groupPosition);
        // Inflation and the animation happen only for new views; a recycled view keeps its
        // animation and only gets new text and listeners.
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.group_item, null);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim4);
            convertView.setAnimation(animation);
        }
        TextView item = (TextView) convertView.findViewById(R.id.laptop);
        item.setText(groupName);
        ImageView imgView = (ImageView) convertView.findViewById(R.id.delete);
        // Listeners are set again on every bind, so a recycled view acts on its current
        // groupPosition.
        imgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context);
                builder.setMessage(R.string.motmaeni);
                builder.setCancelable(false);

                builder.setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                List<String> child = children
                                        .get(groups.get(groupPosition));
                                // Index 1 goes before index 0: removing 0 first would shift the
                                // second child down, so remove(1) would take a third child or
                                // throw on a two-item list.
                                child.remove(1);
                                child.remove(0);
                                groups.remove(groupPosition);
                                // The slot is taken from MainTask.itemsSaatUSSD with the same
                                // position, so the deleted group and the cleared slot match only
                                // while that list is aligned with groups.
                                clearSlot(MainTask.itemsSaatUSSD.get(groupPosition));

                                notifyDataSetChanged();

                                // Shows the freed position in 1-based form, for example
                                // groupPosition 2 becomes "3".
                                ModiriatZamangMainPageNew.tb1.setText(Integer.toString(groupPosition+1));
                                ModiriatZamangMainPageNew.tb1.setChecked(true);

                            }
                        });

                builder.setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Action for 'NO' Button
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });
        imgView = (ImageView) convertView.findViewById(R.id.edit);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainTask.creatZaman1 = 1;
                setting = PreferenceManager.getDefaultSharedPreferences(context);
                setting.getString("zaman_ussd" + Integer.toString(groupPosition+1), "");
                SharedPreferences.Editor editor = setting.edit();
                MainTask.itemSaatUSSD = MainTask.itemsSaatUSSD.get(groupPosition);
                // Each put is committed separately, so zaman_ussd0, currentsetting3 and
                // currentsetting0 are written in this order.
                editor.putString("zaman_ussd0", MainTask.itemSaatUSSD.data);
                editor.commit();

                editor.putInt("currentsetting3", 1);
                editor.commit();

                // Stored as a string, and 1-based: row 0 is saved as "1".
                editor.putString("currentsetting0", Integer.toString(groupPosition+1));
                editor.commit();

                ModiriatZamangMainPage.get_zamanbandi_feli = false;
                MainTask.creatZaman = 1;

                // The editing page reads this 1-based position along with creatZaman and
                // get_zamanbandi_feli.
                MainTask.PosisionZamannew = (groupPosition+1);
                Utilities.changeFragment(MainTask.Instance, new ModiriatZamanPageNew());
            }
        });

        return convertView;
    }

    /**
     * Ids are the positions themselves, so after a delete the rows below take the ids of the rows
     * above.
     */
    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * Deletes the row and clears its slot on the device (22ZzUu with an empty entry), as a
     * delete in the list does.
     */
    public static void clearSlot(Saat cell) {
        cell.delete();

        RequestQueue queue = Volley.newRequestQueue(MainTask.Instance);
        // Locale.US keeps the digits ASCII; the id is padded to two digits, so IID 5 gives
        // no=0500001 and IID 12 gives no=1200001.
        String data = "0000&time=00000000&weak=0000000&locx=32.68&locy=51.70&no="+String.format(Locale.US, "%02d", cell.IID)+"00001";
        // The whole parameter string is appended after date=, so time, weak, locx, locy and no
        // ride inside one query.
        String url = "http://" + Addresses.device() + "/22ZzUu?date="+data;
        // Both listeners are empty, so the device's reply and any network error are ignored and
        // the local row is already gone either way.
        StringRequest newReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // A new request queue is created on each call and the request runs asynchronously, so
        // clearSlot returns before the device is reached.
        queue.add(newReq);
    }

}
