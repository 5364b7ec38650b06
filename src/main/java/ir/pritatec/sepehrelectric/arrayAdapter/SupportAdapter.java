/*
 * Renders a support conversation, where each GetSupportItems entry becomes one row. A row shows
 * its question in the left layout, or its answer in the right layout. A non-null question takes
 * precedence, so an entry that has both shows only the question. An entry with no question shows
 * the right layout with its Answer, even when that is null.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.Model.GetSupportItems;
import ir.pritatec.sepehrelectric.R;

import java.util.ArrayList;


public class SupportAdapter extends RecyclerView.Adapter<SupportHolder> {


    private static RadioButton lastChecked = null;
    private static long lastCheckedPos = 0;
    private ArrayList<GetSupportItems> list = new ArrayList<>();

    public SupportAdapter(ArrayList<GetSupportItems> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public SupportHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat, parent, false);
        return new SupportHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SupportHolder holder, int i) {
        // Both layouts are set on every bind because holders are reused. Setting only one would
        // leave the other visible from an earlier row.
        if (list.get(i).question != null) {
            holder.CoverLeft.setVisibility(View.VISIBLE);
            holder.CoverRight.setVisibility(View.GONE);
            holder.question.setText(list.get(i).question);
        } else {
            holder.CoverRight.setVisibility(View.VISIBLE);
            holder.CoverLeft.setVisibility(View.GONE);
            holder.Answer.setText(list.get(i).Answer);
        }

    }



    @Override
    public int getItemCount() {
        return list.size();
    }

}
