/*
 * Holds a chat row's question and answer text views and their left and right layouts, each looked
 * up once by id when SupportAdapter creates the holder.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.R;

public class SupportHolder extends RecyclerView.ViewHolder {

    public TextView question;
    public TextView Answer;
    public TextView count;
    public LinearLayout CoverLeft;
    public LinearLayout CoverRight;

    public SupportHolder(View view) {
        super(view);
        Answer = view.findViewById(R.id.answer);
        question = view.findViewById(R.id.question);
        // SupportAdapter shows layout_left for question rows and layout_right for answer rows.
        CoverLeft = view.findViewById(R.id.layout_left);
        CoverRight = view.findViewById(R.id.layout_right);

    }

}
