/*
 * Lays out a support conversation in a RecyclerView, placing each GetSupportItems entry on one
 * side of its row. Entries with a question show in the left cover, and all others show their
 * Answer text in the right cover.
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

public class ChatOnlineAdapter extends RecyclerView.Adapter<SupportHolder> {

    private ArrayList<GetSupportItems> list;

    public ChatOnlineAdapter(ArrayList<GetSupportItems> list) {
        this.list = list;
    }


    @NonNull
    @Override
    public SupportHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        LayoutInflater layoutInflater;
        layoutInflater = LayoutInflater.from(viewGroup.getContext());
        view = layoutInflater.inflate(R.layout.adapter_chat_online, viewGroup, false);
        return new SupportHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SupportHolder supportHolder, int i) {
        // A non-null question takes this branch even when Answer is also set. Both covers get
        // their visibility set on every bind because holders are reused, so a row that showed a
        // question can be rebound as an answer.
        if (list.get(i).question != null) {
            supportHolder.CoverLeft.setVisibility(View.VISIBLE);
            supportHolder.CoverRight.setVisibility(View.GONE);
            supportHolder.question.setText(list.get(i).question);
        } else {
            supportHolder.CoverRight.setVisibility(View.VISIBLE);
            supportHolder.CoverLeft.setVisibility(View.GONE);
            supportHolder.Answer.setText(list.get(i).Answer);
        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private static long lastCheckedPos = 0;
    private static RadioButton lastChecked = null;


}
