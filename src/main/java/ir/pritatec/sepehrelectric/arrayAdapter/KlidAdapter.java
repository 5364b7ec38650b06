/*
 * Lists stored Klid entries as name-mobile rows, each with a delete button and an edit button.
 * Deleting removes the record and rebuilds the list shown on KlidsUssdPage. Editing hands the list
 * and the position to MainTask.Instance.ConnectServerForTime.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.db.Klid;
import ir.pritatec.sepehrelectric.page.KlidsUssdPage;

import java.util.ArrayList;

public class KlidAdapter extends RecyclerView.Adapter<KlidHolder> {


    private ArrayList<Klid> list;

    public KlidAdapter(ArrayList<Klid> list) {
        this.list = list;
    }

    @Override
    public KlidHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_klid, parent, false);
        return new KlidHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final KlidHolder holder, final int position) {
        // A Klid with the name Home and the mobile 123 shows as Home-123.
        holder.titleCateory.setText(list.get(position).getName() + "-" + list.get(position).getMobile());


        // The listener keeps the position from bind time. It stays in step because every delete
        // installs a new adapter, which rebinds the rows against the shortened list.
        holder.delete.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 // The steps run in order inside one try block, so an
                                                 // exception skips the remaining steps and is
                                                 // discarded without any message.
                                                 try {
                                                     Klid klid = list.get(position);
                                                     klid.delete();
                                                     Klid.listAll(Klid.class);
                                                     KlidsUssdPage.GetInstance().Klids.remove(klid);
                                                     // The new adapter wraps the page's Klids list, which
                                                     // must be an ArrayList at runtime for this cast to
                                                     // succeed.
                                                     KlidsUssdPage.GetInstance().adapter = new KlidAdapter((ArrayList<Klid>) KlidsUssdPage.GetInstance().Klids);
                                                     KlidsUssdPage.GetInstance().KartakSuggestShopRecyclerOne.setAdapter(KlidsUssdPage.GetInstance().adapter);
                                                     KlidsUssdPage.GetInstance().adapter.notifyDataSetChanged();
                                                     KlidsUssdPage.GetInstance().KartakSuggestShopRecyclerOne.notifyAll();
                                                 } catch (Exception ex) {

                                                 }
                                             }
                                         }
        );

        holder.edite.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Passes the whole list together with the index, so
                                                // the callee picks out the selected Klid itself.
                                                MainTask.Instance.ConnectServerForTime(list, position);
                                            }
                                        }
        );

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
