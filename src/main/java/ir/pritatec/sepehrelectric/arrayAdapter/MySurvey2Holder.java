/*
 * Caches the radio button and the free text field of one survey answer row for MySurvey2Adapter to
 * fill.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.R;

public class MySurvey2Holder extends RecyclerView.ViewHolder {
    public RadioButton Answer;

    public TextView count;
    public LinearLayout Cover;
public EditText text_layout;

    public MySurvey2Holder(View itemView) {
        super(itemView);
        Answer = itemView.findViewById(R.id.answer);
       text_layout = itemView.findViewById(R.id.text_layout);




    }

}
