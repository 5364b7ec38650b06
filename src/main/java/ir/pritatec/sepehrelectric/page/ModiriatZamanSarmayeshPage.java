/*
 * Edits one on/off schedule entry: the on half and the off half can each be a clock time picked in
 * a TimePickerDialog or an offset in minutes before or after an entry of prayerTimes, plus a set
 * of repeat days. Every edit goes into the static string zaman, while itemsChecked and
 * itemsChecked2 hold the days until onClickOK packs them back into zaman and stores it under
 * "zaman<n>" in the default SharedPreferences. onCreateView wires the views and decodes the day
 * masks, and onSt refills the form from "zaman0" when MainTask.creatZaman is non-zero. The OK
 * button validates prayer-time offsets before calling onClickOK, and the default-preferences int
 * "currentsetting3" tells a new entry (0) from an edit.
 */
package ir.pritatec.sepehrelectric.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.G;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetCategories;
import ir.pritatec.sepehrelectric.Model.GetSupportItems;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.SupportAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The static fields (zaman, adad, pos1, pos2, on_off and the static buttons and spinners) are
 * shared by every instance of this fragment and keep their values after its views are gone.
 */
public class ModiriatZamanSarmayeshPage extends Fragment
{
    public static String text_b_on = "";
    public static String text_b_off = "";
    /**
     * 10 is the "no stored position" marker: onCreateView applies pos1 to sp and sp_next and pos2
     * to sp2 and sp2_next only when they differ from 10, and onClickB and onClickOK set both back
     * to 10 after a save.
     */
    public static int pos1 = 10;
    public static int pos2 = 10;
    /**
     * Prefill for both offset fields; while it is null, ed1 starts at "0" and ed1_next starts
     * empty. A successful save resets it to null.
     */
    public static String adad;
    public RadioButton radiot1;
    public RadioButton radiot2;
    public RadioButton radioS1;
    public RadioButton radioS2;
    public static Button sf;
    public static Button ok;
    public static Button tekrraarr;
    public static Button tekrraarr2;
    public static Spinner sp;
    public static Spinner sp_next;
    public static Spinner sp2;
    public static Spinner sp2_next;
    /**
     * Root view inflated in onCreateView; onClickB and the radio listeners look their views up in
     * it, so none of them may run before inflation.
     */
    View V;
    LinearLayout startTime, endTime , layoutGhable, LayoutNext;
    RadioButton radioOghatButton, radioTimeButton;
    /**
     * Spinner positions index into these two arrays and are stored as a single digit each in
     * zaman, which works because both arrays have fewer than ten entries.
     */
    public String[] prayerTimes = {"اذان صبح", "طلوع آفتاب", "اذان ظهر", "غروب آفتاب", "اذان مغرب"};
    public String[] gh_b = {"پیش از", "پس از"};
    /**
     * Reassigned to the default SharedPreferences on every SaveRunS, LoadRunS, SaveRunI and
     * LoadRunI call.
     */
    SharedPreferences setting;
    public RecyclerView CategoryProductRecycler;
    /**
     * Host activity captured in onAttach; hideSystemUI uses its window.
     */
    public FragmentActivity myContext;
    public int number;
    ImageView back;
    SupportAdapter adapter;

    /**
     * myContext is null until onAttach has run, so this must be called after attachment.
     */
    private void hideSystemUI() {
        this.myContext.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * The back arrow delegates to MainTask.Instance, so that activity instance has to exist when
     * the arrow is tapped.
     */
    private void InitializeComponentUI(View view) {
        this.CategoryProductRecycler = (RecyclerView) view.findViewById(R.id.item_category_product);
        this.back = (ImageView) view.findViewById(R.id.back);
        this.back.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                MainTask.Instance.onBackPressed();
            }
        });
    }

    /**
     * Appends one GetSupportItems per entry of G.getCategories to CategoryProductListItems and
     * attaches a SupportAdapter only when the list is non-empty. The list is a field, so a second
     * call adds its rows after those of the first.
     */
    private void CategoryProductProcess() {
        int counter = 1;
        for (GetCategories categories : G.getCategories) {
            // counter is raised before the test, so the first category gets counter 2 and fills
            // Answer, the second gets 3 and fills question, and the pattern repeats.
            counter++;
            GetSupportItems item = new GetSupportItems();
            // alternate between answer and question rows
            if (counter % 2 == 0) {
                item.Answer = categories.caption;
            } else {
                item.question = categories.caption;
            }
            CategoryProductListItems.add(item);
        }
        CategoryProductRecycler.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        if (CategoryProductRecycler != null && CategoryProductListItems.size() > 0) {
            adapter = new SupportAdapter(CategoryProductListItems);
            CategoryProductRecycler.setAdapter(adapter);
        }
        // The layout manager is set whether or not an adapter was attached.
        CategoryProductRecycler.setLayoutManager(manager);
    }


    /**
     * Points at the fragment whose onCreateView ran most recently; it is separate from the
     * instance cached by GetInstance.
     */
    public static ModiriatZamanSarmayeshPage Instance;

    /**
     * Returns the cached fragment while the weak reference still reaches it, otherwise creates and
     * caches a new one. The method is static synchronized, so concurrent calls run one at a time
     * and cannot each create a fragment when the cache is empty.
     */
    public static synchronized ModiriatZamanSarmayeshPage GetInstance() {
        ModiriatZamanSarmayeshPage page = null;
        if (weakInstance != null) {
            page = weakInstance.get();
        }

        if (page == null) {
            page = new ModiriatZamanSarmayeshPage();
            weakInstance = new WeakReference<>(page);
        }

        return page;
    }

    /**
     * Held weakly, so the cached fragment can be garbage-collected once nothing else refers to it,
     * and GetInstance then builds a new one.
     */
    private static WeakReference<ModiriatZamanSarmayeshPage> weakInstance;

    private ArrayList<GetSupportItems> CategoryProductListItems = new ArrayList<>();
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());

    /**
     * Wires every control, then restores state in a fixed order: new-entry defaults, the zaman
     * reset, decoding of the day arrays from zaman, and finally onSt. The decoding runs before
     * onSt replaces zaman, so itemsChecked and itemsChecked2 reflect zaman as it stood at that
     * point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        V = inflater.inflate(R.layout.activity_tanzim_zaman_jadid_new, container, false);
        Instance = this;
        // MainTask.key2 selects which of the two title captions is shown.
        if (MainTask.key2)
            MainTask.Title.setText("ساعت فرمان خروجی 1");
        else
            MainTask.Title.setText("ساعت فرمان خروجی 2");

        RadioGroup radioGroup1, radioGroup11;
        radioGroup11 = (RadioGroup) V.findViewById(R.id.radioGroup11);

        // Both prayer-time panels start hidden; the radio-group listeners below show them when a
        // prayer-time option is checked.
        layoutGhable = (LinearLayout) V.findViewById(R.id.layout_ghabl);
        layoutGhable.setVisibility(View.GONE);
        LayoutNext = (LinearLayout) V.findViewById(R.id.layout_next);
        radioS1 = (RadioButton) V.findViewById(R.id.radio00);
        radioS2 = (RadioButton) V.findViewById(R.id.radio0);

        radiot1 = (RadioButton) V.findViewById(R.id.radio11);
        radiot2 = (RadioButton) V.findViewById(R.id.radio1);

        LayoutNext.setVisibility(View.GONE);
        sp = (Spinner) V.findViewById(R.id.spinner1);
        sp.setSelection(1);

        // sp and sp_next each get their own adapter over gh_b, and sp2 and sp2_next their own over
        // prayerTimes, so every selected position is an index into one of those arrays.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainTask.Instance, android.R.layout.simple_dropdown_item_1line, gh_b);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);


        sp_next = (Spinner) V.findViewById(R.id.spinner1_next);
        sp_next.setSelection(1);

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(MainTask.Instance, android.R.layout.simple_dropdown_item_1line, gh_b);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_next.setAdapter(adapter1);

        sp2 = (Spinner) V.findViewById(R.id.spinner2);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(MainTask.Instance, android.R.layout.simple_dropdown_item_1line, prayerTimes);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp2.setAdapter(adapter2);

        // ed1 defaults to "0" while ed1_next defaults to empty. With a prayer-time off half, the
        // user therefore has to type the off offset before the OK button accepts it.
        ed1 = (EditText) V.findViewById(R.id.editText02);
        ed1.setText("0");
        if (adad != null)
            ed1.setText(adad);

        // Restores spinner positions only when a real value was stored, with 10 meaning none.
        if (pos1 != 10)
            sp.setSelection(pos1);
        if (pos2 != 10)
            sp2.setSelection(pos2);

        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, final View view, int i, long l) {

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp2_next = (Spinner) V.findViewById(R.id.spinner2_next);

        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(MainTask.Instance, android.R.layout.simple_dropdown_item_1line, prayerTimes);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp2_next.setAdapter(adapter3);

        ed1_next = (EditText) V.findViewById(R.id.editText02_next);
        ed1_next.setText("");
        if (adad != null)
            ed1_next.setText(adad);

        if (pos1 != 10)
            sp_next.setSelection(pos1);
        if (pos2 != 10)
            sp2_next.setSelection(pos2);

        sp_next.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, final View view, int i, long l) {

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Both per-half OK buttons share onClickB, which tells them apart by view id.
        Button ok_btn_first;
        ok_btn_first = (Button) V.findViewById(R.id.ok_btn_id);
        ok_btn_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onClickB(view);
            }
        });

        Button ok_btn_next;
        ok_btn_next = (Button) V.findViewById(R.id.ok_btn_id_next);
        ok_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickB(view);
            }
        });

        radioGroup1 = (RadioGroup) V.findViewById(R.id.radioGroup1);

        // Switches the on half between modes. A checked button whose text contains "شرعی" sets
        // saving to false, shows layoutGhable and hides the clock button buton; any other button
        // sets saving to true and does the reverse. saving is true for clock mode, and both the OK
        // button and onClickOK branch on it.
        radioGroup11.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int i) {

                // get selected radio button from radioGroup
                int selectedId = group.getCheckedRadioButtonId();

                // find the radio button by returned id
                radioTimeButton = (RadioButton) V.findViewById(selectedId);

                if (radioTimeButton.getText().toString().contains("شرعی")) {
                    saving = false;
                    layoutGhable.setVisibility(View.VISIBLE);
                    buton.setVisibility(View.GONE);
                } else {
                    saving = true;
                    layoutGhable.setVisibility(View.GONE);
                    buton.setVisibility(View.VISIBLE);
                }

            }
        });

        // Same switch for the off half, driving saving2, LayoutNext and buttf.
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int i) {

                // get selected radio button from radioGroup
                int selectedId = group.getCheckedRadioButtonId();

                // find the radio button by returned id
                radioOghatButton = (RadioButton) V.findViewById(selectedId);

                if (radioOghatButton.getText().toString().contains("شرعی")) {
                    saving2 = false;
                    LayoutNext.setVisibility(View.VISIBLE);
                    buttf.setVisibility(View.GONE);
                } else {
                    saving2 = true;
                    LayoutNext.setVisibility(View.GONE);
                    buttf.setVisibility(View.VISIBLE);
                }

            }
        });

        startTime = (LinearLayout) V.findViewById(R.id.start_time);
        endTime = (LinearLayout) V.findViewById(R.id.end_time);

        // buttf edits the off half's clock time through timepikerwindow, and buton edits the on
        // half's clock time through timepikerwindow1.
        buttf = (Button) V.findViewById(R.id.t_off);
        buttf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timepikerwindow();
            }
        });

        buton = (Button) V.findViewById(R.id.t_on);
        buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timepikerwindow1();
            }
        });

        // tekrraarr opens day dialog 0 for the on days and tekrraarr2 opens dialog 1 for the off
        // days; each button then shows its day summary as its text.
        tekrraarr = (Button) V.findViewById(R.id.add_butt);
        tekrraarr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicktekrar(view);
            }
        });
        tekrraarr2 = (Button) V.findViewById(R.id.add_butt2);
        tekrraarr2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clicktekrar2(view);
            }
        });

        // Validates only the halves in prayer-time mode (saving or saving2 false), where each
        // offset must parse as an integer in 0..120. Empty or non-numeric text throws
        // NumberFormatException, which is caught to show a snackbar instead of calling onClickOK.
        // With both halves in clock mode, onClickOK runs with no check.
        ok = (Button) V.findViewById(R.id.button07);
        ok.setEnabled(true);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                if (saving == false && saving2 == false) {
                    try {
                        int ad = Integer.parseInt(ed1.getText().toString().trim());
                        int ad_next = Integer.parseInt(ed1_next.getText().toString().trim());

                        // Goes on to onClickOK when both offsets are within 0..120.
                        if ((ad <= 120 && ad >= 0) && (ad_next <= 120 && ad_next >= 0)) {
                            onClickOK(view);
                        } else if (ad <= 120 && ad >= 0) {
                            ed1_next.setError("عددی را بین 0 تا 120 وارد کنید");
                        } else {
                            ed1.setError("عددی را بین 0 تا 120 وارد کنید");
                        }

                    } catch (Exception e) {
                        Snacky.builder()
                                .setActivity(MainTask.Instance)
                                .setText("لطفا گزینه شرعی یا ساعت را درست انتخاب کنید")
                                .build()
                                .show();
                    }

                } else if (saving == false && saving2 == true) {
                    try {
                        int ad = Integer.parseInt(ed1.getText().toString().trim());
                        if ((ad > 120 || ad < 0)) {
                            ed1.setError("عددی را بین 0 تا 120 وارد کنید");
                        } else onClickOK(view);

                    } catch (Exception e) {
                        Snacky.builder()
                                .setActivity(MainTask.Instance)
                                .setText("لطفا گزینه شرعی یا ساعت را درست انتخاب کنید")
                                .build()
                                .show();
                    }
                } else if (saving == true && saving2 == false) {
                    try {
                        int ad_next = Integer.parseInt(ed1_next.getText().toString().trim());
                        if ((ad_next > 120 || ad_next < 0)) {
                            ed1_next.setError("عددی را بین 0 تا 120 وارد کنید");
                        } else onClickOK(view);

                    } catch (Exception e) {
                        Snacky.builder()
                                .setActivity(MainTask.Instance)
                                .setText("لطفا گزینه شرعی یا ساعت را درست انتخاب کنید")
                                .build()
                                .show();
                    }
                } else onClickOK(view);


            }
        });

        boolean key2 = MainTask.key2;
        // A 0 in the default-preferences int currentsetting3 (also the value for a missing key)
        // marks a new entry, so the on button shows "--:--". savesetting writes currentsetting1
        // into a preference file of that name, a separate store from the default preferences that
        // LoadRunI reads.
        if (LoadRunI("currentsetting3") == 0) {
            text_on_off = "زمان قطع شدن کلید";
            savesetting("currentsetting1", "0");
            on_off = false;
            buton = (Button) V.findViewById(R.id.t_on);
            buton.setText("--:--");
        }
        //Load last time
        int t = LoadRunI("currentsetting3");
        // Any value other than 1 starts from the default pair, in which both halves are offset 000
        // at positions 0 and 0 with day mask 127.
        if (t != 1) {
            zaman = "000000127000000127";
        }
        // Unpacks the on-day mask at chars 6-8 into itemsChecked, lowest bit first; the next loop
        // does the same with chars 15-17 into itemsChecked2. Example: "005" is 5 = binary 101, so
        // days 0 and 2 are checked, and 127 checks all seven.
        t = Integer.parseInt(zaman.substring(6, 9));
        for (int i = 0; i < 7; i++) {
            if (t % 2 == 1)//فردی
            {
                itemsChecked[i] = true;
            } else {
                itemsChecked[i] = false;
            }
            t = t / 2;
        }
        t = Integer.parseInt(zaman.substring(15, zaman.length()));
        for (int i = 0; i < 7; i++) {
            if (t % 2 == 1)//فردی
            {
                itemsChecked2[i] = true;
            } else {
                itemsChecked2[i] = false;
            }
            t = t / 2;
        }
        // onSt reloads the form from the stored "zaman0" string only when MainTask.creatZaman is
        // non-zero.
        if (MainTask.creatZaman != 0) {
            onSt();
        }
        return V;

    }

    @Override
    public void onAttach(Context context) {
        // The host must be a FragmentActivity; any other Context makes this cast throw
        // ClassCastException.
        this.myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    /**
     * Handles the prayer-time OK buttons: validates the offset and writes it into the half of the
     * panel pressed (ok_btn_id the on half, ok_btn_id_next the off half). Example: offset 15 with
     * positions 1 and 3 gives the prefix "001513".
     */
    public void onClickB(View v) {
        final boolean next = v.getId() == R.id.ok_btn_id_next;
        if (v.getId() == R.id.ok_btn_id || next) {
            // the input field lives in the fragment's layout, not inside the clicked button
            EditText ed1_fragment = (EditText) V.findViewById(next ? R.id.editText02_next : R.id.editText02);
            if (ed1_fragment.getText().toString().trim().equalsIgnoreCase("")) {
                ed1_fragment.setError("عددی را بین 0 تا 120 وارد کنید\n (عدد 0 به معنای همزمان می باشد)");
            } else {
                int ad = Integer.parseInt(ed1_fragment.getText().toString());
                if (ad > 120 || ad < 0) {
                    ed1_fragment.setError("عددی را بین 0 تا 120 وارد کنید");
                } else {
                    // Stores the six-char prefix in the preference file named zaman0 and sets "1"
                    // in the preference file named currentsetting3, both through savesetting.
                    savesetting("zaman0", "0" + String.format(Locale.US, "%03d", ad) + sp.getSelectedItemPosition() + sp2.getSelectedItemPosition());
                    savesetting("currentsetting3", "1");
                    GetInstance();
                    if (!next) {
                        // Rebuilds the on half and keeps chars 6-17; the off branch keeps chars
                        // 0-8 and 15-17, so each write stays 18 characters. Example: ad 15 with
                        // positions 1 and 3 gives "001513" followed by the old chars 6-17.
                        zaman = "0" + String.format(Locale.US, "%03d", ad) + sp.getSelectedItemPosition() + sp2.getSelectedItemPosition() + zaman.substring(6, 18);
                    } else {
                        zaman = zaman.substring(0, 9) + "0" + String.format(Locale.US, "%03d", ad) + sp_next.getSelectedItemPosition() + sp2_next.getSelectedItemPosition() + zaman.substring(15, 18);

                        ok.setEnabled(true);
                        tekrraarr.setEnabled(true);
                    }

                    // Clears the carried-over prefill so the next opening of the page starts from
                    // the defaults.
                    adad = null;
                    pos1 = 10;
                    pos2 = 10;

                }

            }
        }

    }

    /**
     * Shared state for the on/off pair: two 9-char halves, chars 0-8 for switching on and 9-17 for
     * switching off. Char 0 of a half is '0' for an offset from an entry of prayerTimes, or '1' for a
     * clock time. A '0' half holds the offset in minutes as three digits, then the positions of
     * the before/after and prayerTimes spinners; a '1' half holds "HH:mm". The last three chars of each
     * half are a day mask, where 127 means every day. Example: "001513005" is a 15-minute offset,
     * positions 1 and 3, on items[0] and items[2].
     */
    public static String zaman = "000000127000000127";
    static final int TIME_DIALOG_ID = 0;
    static boolean oghat_saat;
    public String text_on_off = null;
    /**
     * Set by the first warning in onClickOK. Because it is never cleared on this path, the next OK
     * press skips both warnings and saves.
     */
    Boolean yekbar = false;

    Button buton;

    Button buttf;
    Button ok_btn, cancel_btn;
    EditText ed1, ed1_next;
    /**
     * Shared by both pickers and by showPickedTime, which reports the last picked values.
     */
    int hour, minute;
    public TimePickerDialog tpd;
    /**
     * Used only for text shown on buttons; zaman is always formatted with Locale.US, so its digits
     * stay ASCII.
     */
    Locale locale1 = new Locale("fa");

    public void showPickedTime() {
        Snacky.builder()
                .setActivity(MainTask.Instance)
                .setText(text_on_off + " = " + hour + ":" + minute)
                .build()
                .show();

    }

    /**
     * Opens a 24-hour picker for the off half. It starts from the stored off time only when buttf
     * shows a clock time, meaning at most five chars and not the placeholder; a longer prayer-time
     * caption falls back to the current time.
     */
    public void timepikerwindow() {
        final Calendar cal;

        cal = Calendar.getInstance();
        // on_off is static and the listener reads it only when the user confirms, so setting it
        // here sends onTimeSet into the off-half branch.
        on_off = false;
        if (buttf.getText() != "--:--" && (buttf.getText().length() <= 5)) {
            int loc;
            // loc 9 points at the off half, so hour comes from chars 10-11 and minute from 13-14,
            // skipping the ':' at 12.
            if (!on_off) loc = 9;
            else loc = 0;
            hour = Integer.parseInt(zaman.substring(loc + 1, loc + 3).toString());
            minute = Integer.parseInt(zaman.substring(loc + 4, loc + 6).toString());
        } else {
            hour = cal.get(Calendar.HOUR_OF_DAY);
            minute = cal.get(Calendar.MINUTE);
        }
        TimePickerDialog.OnTimeSetListener timePickerListener =
                new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int selectedHourLocal, int selectedMinuteLocal) {
                        buttf.setText(String.format(locale1, "%02d", selectedHourLocal) + ":" + String.format(locale1, "%02d", selectedMinuteLocal));
                        hour = selectedHourLocal;
                        minute = selectedMinuteLocal;
                        showPickedTime();
                        if (on_off) {
                            zaman = "1" + String.format(Locale.US, "%02d", hour) + ":" + String.format(Locale.US, "%02d", minute) + zaman.substring(6, 18);

                            sp2.setEnabled(true);
                        } else {
                            // Keeps chars 0-7, puts '1' at chars 8 and 9, the time at 10-14 and
                            // the off days at 15-17, for 8 + 2 + 5 + 3 = 18 chars. onClickOK
                            // rebuilds chars 6-8 from itemsChecked before saving.
                            zaman = zaman.substring(0, 8) + "1" + "1" + String.format(Locale.US, "%02d", hour) + ":" + String.format(Locale.US, "%02d", minute) + zaman.substring(15, 18);


                            tekrraarr.setEnabled(true);
                            ok.setEnabled(true);
                        }
                    }
                };
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                MainTask.Instance, timePickerListener, hour, minute, true);
        timePickerDialog.setTitle(text_on_off);
        timePickerDialog.show();
    }

    /**
     * Counterpart of timepikerwindow for the on half: on_off true gives loc 0, so hour is read
     * from chars 1-2 and minute from chars 4-5.
     */
    public void timepikerwindow1() {
        final Calendar calOn = Calendar.getInstance();
        on_off = true;
        if (buton.getText() != "--:--" && (buton.getText().length() <= 5)) {
            int loc;
            if (!on_off) loc = 9;
            else loc = 0;
            hour = Integer.parseInt(zaman.substring(loc + 1, loc + 3).toString());
            minute = Integer.parseInt(zaman.substring(loc + 4, loc + 6).toString());
        } else {

            hour = calOn.get(Calendar.HOUR_OF_DAY);
            minute = calOn.get(Calendar.MINUTE);

        }
        TimePickerDialog.OnTimeSetListener timePickerListener =
                new TimePickerDialog.OnTimeSetListener() {

                    public void onTimeSet(TimePicker view, int selectedHourLocal, int selectedMinuteLocal) {
                        buton.setText(String.format(locale1, "%02d", selectedHourLocal) + ":" + String.format(locale1, "%02d", selectedMinuteLocal));
                        hour = selectedHourLocal;
                        minute = selectedMinuteLocal;
                        showPickedTime();
                        if (on_off) {
                            // Example: picking 07:30 makes chars 0-5 "107:30" and keeps chars
                            // 6-17.
                            zaman = "1" + String.format(Locale.US, "%02d", hour) + ":" + String.format(Locale.US, "%02d", minute) + zaman.substring(6, 18);
                            sp2.setEnabled(true);
                            buton.setEnabled(true);
                        } else {
                            zaman = zaman.substring(0, 8) + "1" + "1" + String.format(Locale.US, "%02d", hour) + ":" + String.format(Locale.US, "%02d", minute) + zaman.substring(15, 18);

                            tekrraarr.setEnabled(true);
                            buton.setEnabled(true);
                            ok.setEnabled(true);
                        }
                    }
                };
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                MainTask.Instance, timePickerListener, hour, minute, true);
        timePickerDialog.setTitle("زمان شروع");
        timePickerDialog.show();
    }

    public void clicktekrar(View view) {
        // call the Handler dialog
        copyboolean(itemsCheckedlaghv, itemsChecked);

        // AlertDialog writes each toggle straight into the array given to setMultiChoiceItems, so
        // dialog 0 edits itemsChecked in place.
        onCreatDialoge(0).show();
    }

    public void clicktekrar2(View view) {
        // call the Handler dialog
        copyboolean(itemsCheckedlaghv, itemsChecked2);
        // Dialog 1 edits itemsChecked2 in place in the same way.
        onCreatDialoge(1).show();
    }

    public void onclick_t_off(View view) {
        text_on_off = "زمان قطع شدن کلید";
    }

    /**
     * Both start true, meaning clock mode, until a radio listener switches a half to prayer-time
     * mode.
     */
    boolean saving = true;
    boolean saving2 = true;
    /**
     * Lets the on-days confirmation copy its days to the off days once per fragment instance.
     */
    boolean copyDaysToOff = true;
    CharSequence[] items = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهار شنبه", "پنج شنبه", "جمعه"};
    CharSequence[] items2 = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهار شنبه", "پنج شنبه", "جمعه"};
    /**
     * Index i stands for day items[i] and for bit i of the three-digit day masks in zaman.
     */
    boolean[] itemsChecked = new boolean[items.length];
    boolean[] itemsChecked2 = new boolean[items.length];
    boolean[] itemsCheckedlaghv = new boolean[items.length];
    String[] noe_zaman = {"انتخاب کنید", "بر اساس اوقات شرعی", "بر اساس ساعت"};
    public static boolean on_off;



    /**
     * Builds a multi-choice day dialog: id 0 is bound to itemsChecked and id 1 to itemsChecked2.
     * Any other id returns null; the two callers pass only 0 and 1.
     */
    public Dialog onCreatDialoge(int id) {
        switch (id) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("تکرار  در روزهای...");
                builder.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Snacky.builder()
                                .setActivity(MainTask.Instance)
                                .setText("تایید شد")
                                .build()
                                .show();
                        // Joins the checked day names with a separator and adds a line break
                        // before the fourth name. Example: four checked days put the break between
                        // the third and fourth names.
                        String n = "تکرار در: ";
                        int c = 0;
                        for (int j = 0; j < 7; j++) {
                            if (itemsChecked[j]) {
                                if (c != 0) n += "، ";
                                if (c == 3) n += "\n";
                                n += items[j];
                                c++;
                            }
                        }

                        // No checked days gives the one-time label and all seven give the
                        // every-day label. Only for 1 to 6 days on a new entry, with copyDaysToOff
                        // still set, are the days copied to itemsChecked2 and the label mirrored
                        // on tekrraarr2.
                        if (c == 0) {
                            n = "فقط برای یک بار";
                        } else if (c == 7) n = "تکرار : هر روز";
                        else if (c != 7 && copyDaysToOff && LoadRunI("currentsetting3") == 0) {
                            // on a new entry, the off days follow the on days the first time
                            copyboolean(itemsChecked2, itemsChecked);
                            tekrraarr2.setText(n);
                            copyDaysToOff = false;
                            SaveRunI("hlp", 1);
                        }
                        tekrraarr.setText(n);

                    }


                });
                // The listener does nothing, because the checked state already lives in
                // itemsChecked.
                builder.setMultiChoiceItems(items, itemsChecked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                    }

                });
                return builder.create();

            case 1:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(getContext());
                builder2.setTitle("تکرار  قطع کلید در روزهای...");
                builder2.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Snacky.builder()
                                .setActivity(MainTask.Instance)
                                .setText("تایید شد")
                                .build()
                                .show();
                        // Same summary as case 0 but for the off days, with a separator without a
                        // space and no copy-over step.
                        String n = "تکرار در: ";
                        int c = 0;
                        for (int j = 0; j < 7; j++) {
                            if (itemsChecked2[j]) {
                                if (c != 0) n += "،";
                                if (c == 3) n += "\n";
                                n += items2[j];
                                c++;
                            }
                        }

                        if (c == 0) {
                            n = "فقط برای یک بار";
                        } else if (c == 7) n = "تکرار : هر روز";
                        tekrraarr2.setText(n);

                    }


                });
                builder2.setMultiChoiceItems(items2, itemsChecked2, new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                    }

                });
                return builder2.create();


        }
        return null;
    }

    /**
     * Folds the form into zaman and saves it. Halves in prayer mode are rebuilt from their offset
     * field and spinners, then chars 6-8 and 15-17 are replaced with boolean2str of the two day
     * arrays. Two checks can stop the first press, and both set yekbar, so the next press saves.
     * After saving, the page navigates back.
     */
    public void onClickOK(View v) {

        if (saving == false) {

            // Only reached in prayer mode after the OK handler has confirmed that ed1 parses
            // within 0..120.
            int ad = Integer.parseInt(ed1.getText().toString().trim());
            savesetting("zaman0", "0" + String.format(Locale.US, "%03d", ad) + sp.getSelectedItemPosition() + sp2.getSelectedItemPosition());
            savesetting("currentsetting3", "1");
            GetInstance();
            zaman = "0" + String.format(Locale.US, "%03d", ad) + sp.getSelectedItemPosition() + sp2.getSelectedItemPosition() + zaman.substring(6, 18);

            adad = null;
            pos1 = 10;
            pos2 = 10;

        }
        if (saving2 == false) {
            savesetting("currentsetting3", "1");

            int ad_next = Integer.parseInt(ed1_next.getText().toString().trim());

            savesetting("zaman0", "0" + String.format(Locale.US, "%03d", ad_next) + sp.getSelectedItemPosition() + sp2.getSelectedItemPosition());
            GetInstance();

            zaman = zaman.substring(0, 9) + "0" + String.format(Locale.US, "%03d", ad_next) + sp_next.getSelectedItemPosition() + sp2_next.getSelectedItemPosition() + zaman.substring(15, 18);

        }
        String tanzim1 = boolean2str(itemsChecked);
        String tanzim2 = boolean2str(itemsChecked2);
        zaman = zaman.substring(0, 6) + tanzim1 + zaman.substring(9, 15) + tanzim2;
        // t and min read the off half as a clock time. Example: the default off half "000000127"
        // gives t 0 and min 0, so with on days other than 127 the first press returns without
        // saving.
        int t = Integer.parseInt(zaman.substring(10, 12));

        int min = Integer.parseInt(zaman.substring(13, 15));
        if ((t == 0 && min == 0) && Integer.parseInt(zaman.substring(6, 9)) != 127 && !yekbar) {
            yekbar = true;
            return;
        }
        // Compares the six-char on prefix (chars 0-5) with the off prefix (chars 9-14); when they
        // match, the first press only shows a warning.
        if (zaman.substring(0, 6).equals(zaman.substring(9, 15)) && !yekbar) {
            Snacky.builder()
                    .setActivity(MainTask.Instance)
                    .setText("هشدار:زمان وصل و قطع کلید یکسانند! آیا مطمئن هستید؟")
                    .build()
                    .show();
            yekbar = true;
            return;
        }

        // A new entry is appended: with tedade_zamanha 3, it is stored as zaman4 and the count
        // becomes 4. An edit overwrites zaman<currentsetting0>, which needs currentsetting0 in the
        // default preferences to hold a decimal index, since parseInt throws on an empty value.
        if(LoadRunI("currentsetting3") == 0){
            int j = LoadRunI("tedade_zamanha") + 1;
            SaveRunS("zaman" + Integer.toString(j), zaman);
            SaveRunI("tedade_zamanha", j);
        }else
            SaveRunS("zaman" + Integer.toString(Integer.parseInt(LoadRunS("currentsetting0"))), zaman);

        // Returns to new-entry mode and sets MainTask.creatZaman1 before navigating back; backSave
        // is set on the previous page after onBackPressed returns.
        SaveRunI("currentsetting3", 0);
        MainTask.creatZaman1 = 1;


        MainTask.Instance.onBackPressed();
        ModiriatZamangMainSarmayeshPage.backSave = true;
    }

    public void onClickCANCEL(View v) {
    }

    @Override
    public void onResume() {
        // Reads the entry index from the preference file named currentsetting3, then the stored
        // string from a file and key both named "zaman" plus that index.
        SharedPreferences preferences = this.getActivity().getSharedPreferences("currentsetting3", Context.MODE_PRIVATE);

        String cds = "zaman" + preferences.getString("currentsetting0", "");
        SharedPreferences preferences_toop = this.getActivity().getSharedPreferences(cds, Context.MODE_PRIVATE);

        String cds_top = preferences_toop.getString(cds, "");
        char[] temp = cds_top.toCharArray();
        String currentsetting3 = preferences.getString("currentsetting3", "");
        // Labels a button only when that file's currentsetting3 string is "1". Any parse or index
        // failure, such as an empty stored string, is caught so that super.onResume() is still
        // reached.
        if (currentsetting3.equals("1")) {
            try {

                // An offset of zero shows the "simultaneous with" label. Otherwise the text is
                // built from the offset minutes, gh_b[char 4] and prayerTimes[char 5].
                if (Integer.parseInt(cds_top.toString().substring(1, 4)) == 0) {
                    // Example: "000013..." has offset 000, so this shows the simultaneous label
                    // with prayerTimes[3].
                    buton.setText("همزمان با \n" + prayerTimes[Integer.parseInt(String.valueOf(temp[5]))]);
                } else
                    buttf.setText(String.format(locale1, "%d", Integer.parseInt(cds_top.toString().substring(1, 4))) + " دقیقه " + gh_b[Integer.parseInt(String.valueOf(temp[4]))] + "\n" + " از " + prayerTimes[Integer.parseInt(String.valueOf(temp[5]))]);



            } catch (Exception e) {

            }
        }

        super.onResume();
    }

    /**
     * Each key gets its own preference file named after the key, separate from the default
     * preferences used by SaveRunS and LoadRunS. commit writes synchronously before returning.
     */
    void savesetting(String key, String value) {
        SharedPreferences preferences = this.getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor setting = preferences.edit();
        setting.putString(key, value);
        setting.commit();
    }

    /**
     * Copies the first seven entries of y into x, so both arrays need at least seven elements.
     */
    void copyboolean(boolean x[], boolean y[]) {
        for (int i = 0; i < 7; i++) {
            if (y[i] == false) x[i] = false;
            else x[i] = true;
        }
    }

    /**
     * Packs the seven flags into a number with a[0] as the lowest bit, walking from a[6] down and
     * doubling at each step. Example: only a[0] and a[2] set gives 5, formatted "005"; all set
     * gives 127, so three digits always suffice.
     */
    String boolean2str(boolean a[]) {
        int t = 0;
        for (int i = 6; i >= 0; i--) {
            if (a[i] == false) t *= 2;
            else t = t * 2 + 1;
        }
        return String.format(Locale.US, "%03d", t);
    }

    /**
     * Refills the form from the default-preferences string "zaman0", which must be 18 chars laid
     * out like zaman; an empty value makes temp[0] throw. Char 0 and char 9 choose prayer mode
     * ('0') or clock mode for each half. Checking the matching radio button also fires the
     * listener of its RadioGroup, which updates saving or saving2 and the panels.
     */
    void onSt() {
        Locale locale1 = new Locale("fa");
        String cds_top;
        cds_top = LoadRunS("zaman0");

        char[] temp = cds_top.toCharArray();
        if (Integer.parseInt(String.valueOf(temp[0])) == 0) {
            radioS1.setChecked(true);
            ed1.setText(String.format(locale1, "%d", Integer.parseInt(cds_top.substring(1, 4))));
            sp.setSelection(Integer.parseInt(String.valueOf(temp[4])));
            sp2.setSelection(Integer.parseInt(String.valueOf(temp[5])));
        } else {
            radiot1.setChecked(true);
            buton.setText(String.format(locale1, "%02d", Integer.parseInt(cds_top.substring(1, 3))) + ":" + String.format(locale1, "%02d", Integer.parseInt(cds_top.substring(4, 6))));
        }
        // On-day label built as in dialog 0, but without the line break.
        int t = Integer.parseInt(cds_top.substring(6, 9));
        int c = 0;
        String n = "تکرار در: ";
        for (int i = 0; i < 7; i++) {
            if (t % 2 == 1)//فردی
            {
                if (c != 0) n += "،";
                n += items[i];
                c++;
            }
            t = t / 2;
        }

        if (c == 0) {
            n = "فقط برای یک بار";
        } else if (c == 7) n = "تکرار : هر روز";
        tekrraarr.setText(n);
        // Off half: the offset is at chars 10-12, the gh_b position at 13 and the prayerTimes
        // position at 14; in clock mode, the hour is at 10-11 and the minute at 13-14.
        if (Integer.parseInt(String.valueOf(temp[9])) == 0) {
            radioS2.setChecked(true);

            ed1_next.setText(String.format(locale1, "%d", Integer.parseInt(cds_top.substring(10, 13))));

            sp2_next.setSelection(Integer.parseInt(String.valueOf(temp[14])));

            sp_next.setSelection(Integer.parseInt(String.valueOf(temp[13])));
        } else {
            radiot2.setChecked(true);
            buttf.setText(String.format(locale1, "%02d", Integer.parseInt(cds_top.substring(10, 12))) + ":" + String.format(locale1, "%02d", Integer.parseInt(cds_top.substring(13, 15))));
        }
        // zaman takes the stored value only now, after onCreateView has already decoded the day
        // arrays from the earlier zaman.
        zaman = LoadRunS("zaman0");
        t = Integer.parseInt(zaman.substring(15, 18));
        c = 0;
        n = "تکرار در: ";
        for (int i = 0; i < 7; i++) {
            if (t % 2 == 1)//فردی
            {
                if (c != 0) n += "،";
                n += items[i];
                c++;
            }
            t = t / 2;
        }
        if (c == 0) {
            n = "فقط برای یک بار";
        } else if (c == 7) n = "تکرار : هر روز";
        tekrraarr2.setText(n);

    }

    /**
     * Writes to the default SharedPreferences, the store that LoadRunS and LoadRunI read; commit
     * returns only after the write.
     */
    public void SaveRunS(String key, String value) {

        setting = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        SharedPreferences.Editor preferencesEditor = setting.edit();
        preferencesEditor.putString(key, value);
        preferencesEditor.commit();
    }

    /**
     * Returns "" for a missing key, which onSt and onClickOK cannot parse.
     */
    String LoadRunS(String id) {
        setting = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        return setting.getString(id, "");
    }

    public void SaveRunI(String key, int value) {
        setting = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        SharedPreferences.Editor preferencesEditor = setting.edit();
        preferencesEditor.putInt(key, value);
        preferencesEditor.commit();
    }

    /**
     * Returns 0 for a missing key, and for currentsetting3 the page treats 0 as a new entry.
     */
    int LoadRunI(String id) {
        setting = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        return setting.getInt(id, 0);
    }

}
