package ir.pritatec.sepehrelectric.arrayAdapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.R;

/**
 * Looks up the views of an adapter_klid row once per holder: its label and its delete and edit
 * buttons.
 */
public class KlidHolder extends RecyclerView.ViewHolder {
    public TextView titleCateory;
    public View delete;
    public View edite;

    public KlidHolder(@NonNull View view) {
        super(view);
        titleCateory = view.findViewById(R.id.title_category);
        delete = view.findViewById(R.id.delete);
        edite = view.findViewById(R.id.edit);
    }
}
