/*
 * Shows survey answers as radio rows where one answer is chosen, and the answer with id 4 also
 * reveals a free text field. The chosen answer's id goes to G.voiteID, and its note, either the
 * title or the typed text, goes to MySurvey2Page.note. Static lastChecked and lastCheckedPos are
 * shared by every instance, so checking one row can uncheck the radio checked before, even one
 * from an earlier list.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.G;
import ir.pritatec.sepehrelectric.Model.GetSurveyItems;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.page.MySurvey2Page;

import java.util.ArrayList;

public class MySurvey2Adapter extends RecyclerView.Adapter<MySurvey2Holder> {

    private ArrayList<GetSurveyItems> list;
    /**
     * Static, so it outlives any single adapter and may point at a row view bound by a previous
     * instance.
     */
    private static RadioButton lastChecked = null;
    private static long lastCheckedPos = 0;

    public MySurvey2Adapter(ArrayList<GetSurveyItems> list) {
        this.list = list;
    }

    @Override
    public MySurvey2Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_survey2_, parent, false);
        return new MySurvey2Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MySurvey2Holder holder, final int position) {
        holder.Answer.setText(list.get(position).title);
        // Focusing the text field selects its row and takes the radio's title as the note until
        // typing replaces it; losing focus unchecks that radio.
        holder.text_layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    holder.Answer.setChecked(true);
                    lastChecked = holder.Answer;
                    lastCheckedPos = position;
                    MySurvey2Page.note = holder.Answer.getText().toString();
                } else {
                    holder.Answer.setChecked(false);
                }
            }
        });
        // Preselects the answer already stored in G.ItemSurvey; a recycled row of another answer
        // is unchecked.
        if (list.get(position).id == G.ItemSurvey.surveyItemId) {
            holder.Answer.setChecked(true);
            lastChecked = holder.Answer;
            lastCheckedPos = position;

        } else {
            holder.Answer.setChecked(false);
        }

        // Only the answer whose id is 4 shows the text field; every other row hides it with GONE,
        // so it takes no space.
        if (list.get(position).id == 4) {
            holder.text_layout.setVisibility(View.VISIBLE);
        } else {
            holder.text_layout.setVisibility(View.GONE);
        }

        // Every keystroke copies the whole text into MySurvey2Page.note, so the note holds the
        // latest typed text.
        holder.text_layout.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                MySurvey2Page.note = holder.text_layout.getText().toString();

            }
        });

        holder.Answer.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {

                // With the field visible the typed text is the note: clicking the id 4 row after
                // typing abc sets the note to abc and G.voiteID to 4. Otherwise the answer's title
                // is used.
                if (holder.text_layout.getVisibility() == View.VISIBLE) {
                    MySurvey2Page.note = holder.text_layout.getText().toString();
                } else {
                    MySurvey2Page.note = list.get(position).title;
                }


                G.voiteID = list.get(position).id;
                RadioButton btn = (RadioButton) v;
                long tag;
                // A missing tag throws when null is unboxed, and a tag that is not a Long fails
                // the cast; both cases fall back to 0.
                try {
                    tag = (Long) btn.getTag();
                } catch (Exception ignored) {
                    tag = 0;

                }

                // The previously stored radio is unchecked first, which leaves btn as the only
                // radio this adapter tracks as checked.
                if (btn.isChecked()) {

                    if (lastChecked != null) {
                        lastChecked.setChecked(false);

                    }

                    lastChecked = btn;
                    lastCheckedPos = tag;


                } else {
                    // If the click left btn unchecked, nothing is remembered, so the next click
                    // has no earlier radio to clear.
                    lastChecked = null;
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return list.size();
    }

}
