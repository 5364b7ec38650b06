/*
 * Binds GetSurveyItems into a RecyclerView using the survey row layout and MySurvey2Holder,
 * putting each item's title into the holder's Answer view. The list is held by reference, so its
 * size at each getItemCount call decides how many rows are shown.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.Model.GetSurveyItems;
import ir.pritatec.sepehrelectric.R;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<MySurvey2Holder> {

    private ArrayList<GetSurveyItems> list;

    public ChatAdapter(ArrayList<GetSurveyItems> list) {
        this.list = list;
    }


    @NonNull
    @Override
    public MySurvey2Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        LayoutInflater layoutInflater;
        layoutInflater = LayoutInflater.from(viewGroup.getContext());
        view = layoutInflater.inflate(R.layout.adapter_survey2_, viewGroup, false);
        return new MySurvey2Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MySurvey2Holder mySurvey2Holder, int i) {
        // Only the title is bound; every other view in the row keeps what the layout or an earlier
        // bind left there.
        mySurvey2Holder.Answer.setText(list.get(i).title);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private static long lastCheckedPos = 0;
    private static RadioButton lastChecked = null;


}
