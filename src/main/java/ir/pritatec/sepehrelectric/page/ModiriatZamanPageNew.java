/*
 * Edits one switch schedule entry: an on time and an off time, each either a clock time or a
 * minute offset before or after one of the five events in prayerTimes, plus a weekday set for each
 * half. Every edit rewrites a slice of the static 18-character string zaman; the time pickers,
 * onClickB and onClickOK write the time parts, and the day dialogs fill itemsChecked and
 * itemsChecked2. onSt and onResume load a saved copy back into the widgets. On confirmation
 * onClickOK packs both day sets into zaman and stores it as a Saat row, either updating
 * MainTask.itemSaatUSSD or creating one through sendNewEntry. sendSlot then turns the entry into a
 * GET request to the device. savesetting writes a preference file named after each key, while the
 * LoadRun/SaveRun helpers use the default preferences, so a key written by one is not read by the
 * other.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.G;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetCategories;
import ir.pritatec.sepehrelectric.Model.GetSupportItems;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.SupportAdapter;
import ir.pritatec.sepehrelectric.db.Saat;
import ir.pritatec.sepehrelectric.db.Tanzim;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import ir.pritatec.sepehrelectric.utilites.Addresses;

public class ModiriatZamanPageNew extends Fragment {
    final static int TIME_DIALOG_ID = 0;
    /**
     * Set to the live fragment in onCreateView; this is separate from weakInstance, which only
     * GetInstance uses.
     */
    public static ModiriatZamanPageNew Instance = null;
    public static Button tekrraarr, tekrraarr2, ok, sf;

    public static Spinner sp, sp_next, sp2_next;
    public static Spinner sp2;
    public static boolean on_off;
    /**
     * Nine chars per half (on = 0..8, off = 9..17). In each half char 0 is '1' for a clock time,
     * with "HH:MM" in chars 1..5, or '0' for an offset, with three offset digits, then the gh_b
     * index (0 before, 1 after), then the prayerTimes index. The last three chars of a half are
     * the day mask in decimal, 000..127. E.g. "112:30005" + "003012127" means on at 12:30 on
     * items[0] and items[2], and off 30 minutes after prayerTimes[2] on every day.
     */
    public static String zaman = "000000127000000127";
    /**
     * The value 10 means "nothing to restore". Any other value is applied to sp/sp_next and
     * sp2/sp2_next in onCreateView, and onClickB and onClickOK set both back to 10 after a save.
     */
    public static int pos1 = 10, pos2 = 10;
    public static String text_b_on = "", text_b_off = "";
    /**
     * When non-null, onCreateView restores it into ed1 and ed1_next; it is cleared to null after
     * an offset is saved.
     */
    public static String adad;
    static boolean oghat_saat;
    private static WeakReference<ModiriatZamanPageNew> weakInstance;
    public RecyclerView CategoryProductRecycler;
    public FragmentActivity myContext;
    public String callString;
    Button buttf;
    Button buton;
    public TimePickerDialog tpd;
    public RadioButton radioS1, radioS2;
    public RadioButton radiot1, radiot2;
    LinearLayout startTime, endTime, LayoutNext;
    int hour;
    int minute;
    Button ok_btn, cancel_btn;
    View V;
    /**
     * saving is true while the on half uses a clock time and becomes false when the astronomical
     * radio in radioGroup11 is picked; saving2 does the same for the off half through radioGroup1.
     * The ok button's checks and onClickOK branch on both.
     */
    boolean saving = true;
    boolean saving2 = true;
    ImageView back;
    RadioButton radioTimeButton;
    RadioButton radioOghatButton;
    SharedPreferences setting;
    EditText ed1, ed1_next;
    public String[]
            prayerTimes =
            {
                    "اذان صبح",
                    "طلوع آفتاب",
                    "اذان ظهر",
                    "غروب آفتاب",
                    "اذان مغرب"
            };
    public String[]
            gh_b =
            {
                    "پیش از",
                    "پس از"
            };
    public int number;
    LinearLayout layoutGhable;
    private ArrayList<GetSupportItems> CategoryProductListItems = new ArrayList<>();
    SupportAdapter adapter;

    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());

    CharSequence[] items = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهار شنبه", "پنج شنبه", "جمعه"};
    CharSequence[] items2 = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهار شنبه", "پنج شنبه", "جمعه"};
    /**
     * Index i of itemsChecked (on days) and itemsChecked2 (off days) matches items[i], and bit i
     * of the matching mask in zaman. The day dialogs write the user's toggles straight into these
     * arrays.
     */
    boolean[] itemsChecked = new boolean[items.length];
    boolean[] itemsChecked2 = new boolean[items.length];
    boolean[] itemsCheckedlaghv = new boolean[items.length];
    boolean copyDaysToOff = true;
    public String text_on_off = null;
    /**
     * Set by the first press that hits one of onClickOK's warning cases, so the next press goes on
     * to save.
     */
    Boolean yekbar = false;
    Locale locale1 = new Locale("fa");
    String[] noe_zaman = {"انتخاب کنید", "بر اساس اوقات نجومی", "بر اساس ساعت"};
    private static final int REQUEST_PHONE_CALL = 1;

    /**
     * Returns the instance still held by weakInstance, or creates and remembers a new one once the
     * old one has been collected. onClickB and onClickOK read sp and the other spinners through
     * it; those are static fields, so they hold whatever the last created view assigned.
     */
    public static synchronized ModiriatZamanPageNew GetInstance() {

        ModiriatZamanPageNew top = weakInstance != null ? weakInstance.get() : null;

        if (top == null) {
            top = new ModiriatZamanPageNew();
            weakInstance = new WeakReference<>(top);
        }

        return top;
    }

    @Override
    public void onAttach(Context activity) {

        // The host must be a FragmentActivity, or this cast throws before super.onAttach runs.
        myContext = (FragmentActivity) activity;

        super.onAttach(activity);

    }

    @Override
    @SuppressWarnings("deprecation")
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        V = inflater.inflate(R.layout.activity_tanzim_zaman_jadid_ussd, container,
                false);
        // All setup runs inside this one try, and its catch is empty, so an exception stops wiring
        // at that point and the partly set-up V is still returned.
        try {
            // Fresh arrays for each created view; they are filled from zaman's masks at the end of
            // this method.
            itemsChecked = new boolean[items.length];
            itemsChecked2 = new boolean[items.length];
            itemsCheckedlaghv = new boolean[items.length];
            V.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            Instance = this;
            // MainTask.key2 picks the astronomical or weekly title; onClickOK and sendNewEntry use
            // the same flag to store type 1 or 2.
            if (MainTask.key2) {
                MainTask.Title.setText("ساعت فرمان نجومی");

            } else {
                MainTask.Title.setText("ساعت فرمان هفتگی");
            }

            RadioGroup radioGroup = (RadioGroup) V.findViewById(R.id.radioGroup11);

            layoutGhable = (LinearLayout) V.findViewById(R.id.layout_ghabl);
            // The offset panels (layoutGhable for on, LayoutNext for off) stay hidden until the
            // matching radio group selects the astronomical option.
            layoutGhable.setVisibility(View.GONE);

            LayoutNext = (LinearLayout) V.findViewById(R.id.layout_next);


            radioS1 = (RadioButton) V.findViewById(R.id.radio00);
            radioS2 = (RadioButton) V.findViewById(R.id.radio0);


            radiot1 = (RadioButton) V.findViewById(R.id.radio11);
            radiot2 = (RadioButton) V.findViewById(R.id.radio1);

            LayoutNext.setVisibility(View.GONE);

            sp = (Spinner) V.findViewById(R.id.spinner1);

            sp.setSelection(1);
            ArrayAdapter<String> spinAdapter1 = new ArrayAdapter<String>
                    (MainTask.Instance, android.R.layout.simple_dropdown_item_1line, gh_b);
            spinAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp.setAdapter(spinAdapter1);
            sp_next = (Spinner) V.findViewById(R.id.spinner1_next);
            sp_next.setSelection(1);
            ArrayAdapter<String> spinAdapter2 = new ArrayAdapter<String>
                    (MainTask.Instance, android.R.layout.simple_dropdown_item_1line, gh_b);
            spinAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp_next.setAdapter(spinAdapter2);

            sp2 = (Spinner) V.findViewById(R.id.spinner2);
            ArrayAdapter<String> spinAdapter = new ArrayAdapter<String>
                    (MainTask.Instance, android.R.layout.simple_dropdown_item_1line, prayerTimes);
            spinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp2.setAdapter(spinAdapter);

            ed1 = (EditText) V.findViewById(R.id.editText02);

            // onCreateView runs on the main thread, where runOnUiThread runs the Runnable at once,
            // so the field is cleared before adad is restored below.
            MainTask.Instance.runOnUiThread(new Runnable() {
                public void run() {
                    ed1.setText("");
                }
            });

            try {
                {

                    // The restore from the static fields is wrapped separately so a bad pos1 or
                    // pos2 value does not stop the rest of the setup.
                    if (adad != null)
                        ed1.setText(adad);

                    if (pos1 != 10)
                        sp.setSelection(pos1);

                    if (pos2 != 10)
                        sp2.setSelection(pos2);
                }

            } catch (Exception e) {

            }
            sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {


                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });


            sp2_next = (Spinner) V.findViewById(R.id.spinner2_next);
            ArrayAdapter<String> spinAdapter3 = new ArrayAdapter<String>
                    (MainTask.Instance, android.R.layout.simple_dropdown_item_1line, prayerTimes);
            spinAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp2_next.setAdapter(spinAdapter3);

            ed1_next = (EditText) V.findViewById(R.id.editText02_next);
            ed1_next.setText("");

            // The off panel gets the same restored offset and spinner positions as the on panel.
            if (adad != null)
                ed1_next.setText(adad);

            if (pos1 != 10)
                sp_next.setSelection(pos1);

            if (pos2 != 10)
                sp2_next.setSelection(pos2);


            sp_next.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {


                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });

            // Both panel confirm buttons share onClickB, which tells them apart by view id.
            Button add3 = (Button) V.findViewById(R.id.ok_btn_id);
            add3.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    onClickB(v);

                }
            });
            Button add4 = (Button) V.findViewById(R.id.ok_btn_id_next);
            add4.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    onClickB(v);

                }
            });

            RadioGroup radioGroupOghat = (RadioGroup) V.findViewById(R.id.radioGroup1);


            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // The mode is chosen by the checked button's label: a label with
                                // the astronomical word switches the on half to an offset, and
                                // anything else switches it back to a clock time.
                                int selectedId = radioGroup.getCheckedRadioButtonId();
                                radioTimeButton = (RadioButton) V.findViewById(selectedId);

                                if (radioTimeButton.getText().toString().contains("نجومی")) {
                                    saving = false;
                                    layoutGhable.setVisibility(View.VISIBLE);
                                    // buton is found further down, but this listener only runs on
                                    // a later check change, by which time it is set. It is hidden
                                    // because the on time then comes from the offset panel.
                                    buton.setVisibility(View.GONE);

                                } else {
                                    saving = true;
                                    layoutGhable.setVisibility(View.GONE);
                                    buton.setVisibility(View.VISIBLE);
                                }
                            }
                        }

            );



            radioGroupOghat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                int selectedId = radioGroupOghat.getCheckedRadioButtonId();
                                radioOghatButton = (RadioButton) V.findViewById(selectedId);

                                if (radioOghatButton.getText().toString().contains("نجومی")) {
                                    saving2 = false;
                                    LayoutNext.setVisibility(View.VISIBLE);
                                    // The off-time picker button is hidden while the off half uses
                                    // an offset.
                                    buttf.setVisibility(View.GONE);


                                } else {
                                    saving2 = true;
                                    LayoutNext.setVisibility(View.GONE);
                                    buttf.setVisibility(View.VISIBLE);
                                }
                            }
                        }

            );
            // These views are looked up but not used anywhere in this class.
            startTime = (LinearLayout) V.findViewById(R.id.start_time);

            endTime = (LinearLayout) V.findViewById(R.id.end_time);

            buttf = (Button) V.findViewById(R.id.t_off);
            buttf.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    timepikerwindow();

                }

            });

            buton = (Button) V.findViewById(R.id.t_on);
            buton.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    timepikerwindow1();

                }

            });

            tekrraarr = (Button) V.findViewById(R.id.add_butt);
            tekrraarr.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    clicktekrar(v);

                }

            });

            tekrraarr2 = (Button) V.findViewById(R.id.add_butt2);
            tekrraarr2.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    clicktekrar2(v);

                }

            });


            ok = (Button) V.findViewById(R.id.button07);

            ok.setEnabled(true);


            ok.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {

                    // Only halves set to an offset need a typed value, and each must be in 0..120.
                    // With both halves on clock times, onClickOK runs without checks.
                    if (!saving || !saving2) {

                        if (saving && !saving2) {

                            try {
                                // An empty or non-numeric field makes parseInt throw, and that
                                // path shows the snack instead of a field error.
                                int text = Integer.parseInt(ed1_next.getText().toString().trim());

                                if (text <= 120 && text >= 0) {
                                    onClickOK(v);
                                } else {
                                    ed1_next.setError("عددی را بین 0 تا 120 وارد کنید");
                                }
                            } catch (Exception e) {
                                Snacky.builder().setActivity(MainTask.Instance).setText("لطفا گزینه نجومی یا ساعت را درست انتخاب کنید").build().show();
                            }
                        } else if (!saving && saving2) {
                            try {
                                int text = Integer.parseInt(ed1.getText().toString().trim());

                                if (text <= 120 && text >= 0) {
                                    onClickOK(v);
                                } else {
                                    ed1.setError("عددی را بین 0 تا 120 وارد کنید");
                                }
                            } catch (Exception e) {
                                Snacky.builder().setActivity(MainTask.Instance).setText("لطفا گزینه نجومی یا ساعت را درست انتخاب کنید").build().show();
                            }
                        } else {

                            try {
                                int text = Integer.parseInt(ed1.getText().toString().trim());
                                int text1 = Integer.parseInt(ed1_next.getText().toString().trim());

                                // When both halves are astronomical, both values must be in
                                // 0..120. A parse failure on either field shows the snack.
                                if ((text <= 120 && text >= 0) && (text1 <= 120 && text1 >= 0)) {
                                    onClickOK(v);
                                } else {
                                    // If the on value is in range, the off value must be the one
                                    // out of range, so the error goes on ed1_next.
                                    if (text <= 120 && text >= 0) {
                                        ed1_next.setError("عددی را بین 0 تا 120 وارد کنید");
                                    } else {
                                        ed1.setError("عددی را بین 0 تا 120 وارد کنید");
                                    }
                                }
                            } catch (Exception e) {
                                Snacky.builder().setActivity(MainTask.Instance).setText("لطفا گزینه نجومی یا ساعت را درست انتخاب کنید").build().show();
                            }
                        }
                    } else {
                        onClickOK(v);
                    }
                }


            });

            boolean k = MainTask.key2;


            // LoadRunI returns 0 both for a stored 0 and for a missing key, so either case counts
            // as a new entry. The picker title, the on_off flag and the on-time label are reset.
            if (LoadRunI("currentsetting3") == 0) {
                text_on_off = "زمان قطع شدن کلید";
                // savesetting stores this string in its own preference file, which is separate
                // from the default preferences that LoadRunI reads.
                savesetting("currentsetting1", "0");
                on_off = false;
                buton = (Button) V.findViewById(R.id.t_on);
                buton.setText("--:--");


            }

            // Any value other than 1, including the 0 of a new entry, restarts from the default
            // zaman: each half is an offset of 0 before prayerTimes[0] on all seven days (mask
            // 127).
            if (LoadRunI("currentsetting3") != 1) {
                zaman = "000000127000000127";
                ed1 = (EditText) V.findViewById(R.id.editText02);
                // ed1_next was found further up, so the Runnable can clear both fields.
                MainTask.Instance.runOnUiThread(new Runnable() {
                    public void run() {
                        ed1.setText("");
                        ed1_next.setText("");
                    }
                });
            }

            // onSt runs only after every view it writes (the radios, spinners, both edit texts and
            // the three buttons) has been found.
            if (MainTask.creatZaman != 0) {
                try {
                    onSt();
                } catch (Exception e) {
                }

            }

            int input;

            // decode the day bit masks (bit 0 = Saturday)
            input = Integer.parseInt(zaman.substring(6, 9));

            // Each pass takes the low bit for day i and then halves the value. E.g. "005": i=0
            // gives 5%2=1 (checked) and leaves 2; i=1 gives 0 and leaves 1; i=2 gives 1; days 3..6
            // stay unchecked.
            for (int i = 0; i < 7; i++) {
                if (input % 2 == 1)
                    itemsChecked[i] = true;
                else
                    itemsChecked[i] = false;

                input = input / 2;

            }

            // The off-day mask is the last three chars, 15..17.
            input = Integer.parseInt(zaman.substring(15, zaman.length()));

            for (int i = 0; i < 7; i++) {
                if (input % 2 == 1)
                    itemsChecked2[i] = true;
                else
                    itemsChecked2[i] = false;

                input = input / 2;

            }


        } catch (Exception e) {
        }

        return V;
    }



    /**
     * Confirms one offset panel: it checks that the typed minutes are in 0..120, writes them into
     * the matching half of zaman, and also saves the on-half form as "zaman_ussd0" through
     * savesetting.
     */
    public void onClickB(View v) {
        // ok_btn_id confirms the on half's panel, ok_btn_id_next the off half's.
        final boolean next = v.getId() == R.id.ok_btn_id_next;
        if (v.getId() == R.id.ok_btn_id || next) {
            EditText ed = (EditText) V.findViewById(next ? R.id.editText02_next : R.id.editText02);
            // An empty field shows the range hint, which notes that 0 means at the same moment as
            // the event.
            if (ed.getText().toString().trim().equalsIgnoreCase("")) {

                ed.setError("عددی را بین 0 تا 120 وارد کنید\n (عدد 0 به معنای همزمان می باشد)");
            } else {
                // There is no try here, so non-numeric text makes parseInt throw out of the click
                // handler.
                int textt = Integer.parseInt(ed.getText().toString());


                if (textt <= 120 && textt >= 0) {
                    // The stored record is always built from sp and sp2, even when the off panel
                    // was confirmed.
                    savesetting("zaman_ussd0", ("0" + String.format(Locale.US, "%03d", textt) + sp.getSelectedItemPosition() + sp2.getSelectedItemPosition()));
                    savesetting("currentsetting3", "1");
                    if (!next) {
                        // This rewrites chars 0..5 and keeps 6..17. E.g. 30 minutes, after (1),
                        // prayerTimes[2] gives "0"+"030"+"1"+"2" = "003012".
                        zaman = ("0" + String.format(Locale.US, "%03d", textt) + GetInstance().sp.getSelectedItemPosition() + GetInstance().sp2.getSelectedItemPosition() + zaman.substring(6, 18));
                        if (!MainTask.key2) {

                            sf.setEnabled(true);
                        }

                    } else {
                        // This keeps chars 0..8, writes the off time into 9..14 the same way, and
                        // keeps the off mask in 15..17.
                        zaman = (zaman.substring(0, 9) + "0" + String.format(Locale.US, "%03d", textt) + sp_next.getSelectedItemPosition() + sp2_next.getSelectedItemPosition() + zaman.substring(15, 18));

                        ok.setEnabled(true);
                        tekrraarr.setEnabled(true);
                    }

                    // The restore values are cleared so a later view creation does not bring back
                    // an offset that has already been applied.
                    adad = null;
                    pos1 = 10;
                    pos2 = 10;
                } else {
                    ed.setError("عددی را بین 0 تا 120 وارد کنید");
                }
            }


        }

    }

    /**
     * Picks the off time. Setting on_off to false makes pos 9, so a time already shown on buttf is
     * read back from chars 10..11 and 13..14; otherwise the picker opens at the current time.
     */
    public void timepikerwindow() {

        final Calendar c = Calendar.getInstance();

        final int pos;
        on_off = false;
        // "HH:MM" is five chars, and the placeholder "--:--" is also five, so it is excluded on
        // its own; longer labels, such as an offset description, fall back to the current time.
        if (!buttf.getText().toString().equals("--:--") && buttf.getText().toString().length() <= 5) {
            if (!on_off)
                pos = 9;
            else
                pos = 0;
            hour = Integer.parseInt(zaman.substring(pos + 1, pos + 3).toString());
            minute = Integer.parseInt(zaman.substring(pos + 4, pos + 6).toString());

        } else {

            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        }

        TimePickerDialog timePickerDialog = new TimePickerDialog(MainTask.Instance,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                        // locale1 is used only for the displayed label. zaman always gets
                        // Locale.US digits, because its text is parsed back and sent in the
                        // request URL.
                        buttf.setText(String.format(locale1, "%02d", hours) + ":" + String.format(locale1, "%02d", minutes));
                        hour = hours;
                        minute = minutes;
                        showPickedTime();
                        if (on_off) {

                            zaman = "1" + String.format(Locale.US, "%02d", hour) + ":" + String.format(Locale.US, "%02d", minute) + zaman.substring(6, 18);
                            sp2.setEnabled(true);

                        } else {
                            // substring(0, 8) drops char 8 (the last on-mask digit) and "11" fills
                            // it and sets char 9 to the clock marker before "HH:MM". onClickOK
                            // rewrites chars 6..8 from itemsChecked before anything is stored.
                            zaman = zaman.substring(0, 8) + "11" + String.format(Locale.US, "%02d", hour) + ":" + String.format(Locale.US, "%02d", minute) + zaman.substring(15, 18);

                            tekrraarr.setEnabled(true);
                            ok.setEnabled(true);
                        }
                    }
                }, hour, minute, true);
        timePickerDialog.setTitle(text_on_off);
        timePickerDialog.show();


    }

    /**
     * Picks the on time. on_off is true, so pos is 0 and an existing time is read from chars 1..2
     * and 4..5.
     */
    public void timepikerwindow1() {

        final Calendar c = Calendar.getInstance();

        final int pos;
        on_off = true;
        if (!buton.getText().toString().equals("--:--") && buton.getText().toString().length() <= 5) {
            if (!on_off)
                pos = 9;
            else
                pos = 0;
            hour = Integer.parseInt(zaman.substring(pos + 1, pos + 3).toString());
            minute = Integer.parseInt(zaman.substring(pos + 4, pos + 6).toString());

        } else {

            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        }

        TimePickerDialog timePickerDialog = new TimePickerDialog(MainTask.Instance,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
                        buton.setText(String.format(locale1, "%02d", hours) + ":" + String.format(locale1, "%02d", minutes));
                        hour = hours;
                        minute = minutes;
                        showPickedTime();
                        if (on_off) {

                            // This rewrites chars 0..5 as "1HH:MM" and keeps the on mask and the
                            // whole off half.
                            zaman = "1" + String.format(Locale.US, "%02d", hour) + ":" + String.format(Locale.US, "%02d", minute) + zaman.substring(6, 18);
                            sp2.setEnabled(true);
                            buton.setEnabled(true);


                        } else {
                            zaman = zaman.substring(0, 8) + "11" + String.format(Locale.US, "%02d", hour) + ":" + String.format(Locale.US, "%02d", minute) + zaman.substring(15, 18);

                            tekrraarr.setEnabled(true);
                            buton.setEnabled(true);
                            ok.setEnabled(true);
                        }
                    }
                }, hour, minute, true);
        timePickerDialog.setTitle("زمان شروع");
        timePickerDialog.show();


    }

    public void showPickedTime() {
    }

    public void clicktekrar(View v) {
        // The current on days are copied into itemsCheckedlaghv before the dialog changes
        // itemsChecked.
        copyboolean(itemsCheckedlaghv, itemsChecked);
        onCreatDialoge(0).show();
    }

    public void clicktekrar2(View v) {
        copyboolean(itemsCheckedlaghv, itemsChecked2);
        onCreatDialoge(1).show();
    }

    /**
     * Sets the title that timepikerwindow gives to its dialog.
     */
    public void onclick_t_off(View v) {
        text_on_off = "زمان قطع شدن کلید";
    }

    /**
     * Id 0 builds the on-day dialog over itemsChecked and id 1 the off-day dialog over
     * itemsChecked2; any other id returns null, so show() on the result would throw.
     */
    public Dialog onCreatDialoge(int id) {

        AlertDialog.Builder builder;
        switch (id) {
            case 0:
                builder = new AlertDialog.Builder(getContext());
                builder.setTitle("تکرار  در روزهای...");

                builder.setPositiveButton("تایید", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Snacky.builder().setActivity(MainTask.Instance).setText("تایید شد").build().show();
                        int mm = 0;
                        String tmp = "تکرار در: ";

                        // The label lists the checked days with a separator between them and
                        // starts a new line before the fourth day. E.g. days 0, 2, 4 and 6 make
                        // three names, then a line break, then the fourth name.
                        for (int i = 0; i < items.length; i++) {

                            if (itemsChecked[i]) {
                                if (mm != 0)
                                    tmp = tmp + "، ";


                                if (mm == 3)
                                    tmp = tmp + "\n";
                                tmp = tmp + items[i];

                                mm++;
                            }

                        }
                        // No days gives the "none" text and all seven give the "every day" text;
                        // only one to six days can also set the off days below.
                        if (mm == 0)
                            tmp = "هیچ بار";
                        else if (mm == 7)
                            tmp = "تکرار : هر روز";
                        else if (mm != 7) {

                            // copyDaysToOff limits this to once per instance. On a new entry
                            // (currentsetting3 is 0), the first confirmation of one to six days
                            // also copies them to the switch-off days and their label, and records
                            // "hlp" as 1.
                            if (copyDaysToOff) {
                                if (LoadRunI("currentsetting3") == 0) {
                                    copyboolean(itemsChecked2, itemsChecked);
                                    tekrraarr2.setText(tmp);
                                    copyDaysToOff = false;

                                    SaveRunI("hlp", 1);
                                }

                            }
                        }
                        tekrraarr.setText(tmp);


                    }
                });

                if (MainTask.creatZaman != 0) {
                    // The dialog writes each toggle straight into itemsChecked. There is no cancel
                    // button, so closing the dialog keeps the toggles but leaves the label
                    // unchanged. Both branches here do the same thing.
                    builder.setMultiChoiceItems(items, itemsChecked, new DialogInterface.OnMultiChoiceClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                        }
                    });
                } else {
                    builder.setMultiChoiceItems(items, itemsChecked, new DialogInterface.OnMultiChoiceClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                        }
                    });
                }
                break;

            case 1:
                builder = new AlertDialog.Builder(getContext());
                builder.setTitle("تکرار  قطع کلید در روزهای...");

                builder.setPositiveButton("تایید", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Snacky.builder().setActivity(MainTask.Instance).setText("تایید شد").build().show();
                        String tmp = "تکرار در: ";
                        int mm = 0;


                        // Same label building as for the on days, but the separator has no
                        // trailing space.
                        for (int i = 0; i < items.length; i++) {

                            if (itemsChecked2[i]) {
                                if (mm != 0)
                                    tmp = tmp + "،";


                                if (mm == 3)
                                    tmp = tmp + "\n";
                                tmp = tmp + items2[i];

                                mm++;
                            }

                        }
                        if (mm == 0)
                            tmp = "هیچ بار";
                        else if (mm == 7)
                            tmp = "تکرار : هر روز";


                        tekrraarr2.setText(tmp);

                    }
                });


                builder.setMultiChoiceItems(items2, itemsChecked2, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i, boolean b) {


                    }
                });

                break;
            default:
                return null;

        }
        return builder.create();

    }

    /**
     * Final save. It applies the typed offsets for halves in offset mode, packs both day arrays
     * into zaman, and may stop once on a warning. Otherwise it stores and sends the entry, records
     * it in preferences, and leaves the page.
     */
    public void onClickOK(View v) {
        String onDays, offDays;


        if (saving == false) {
            int text = Integer.parseInt(ed1.getText().toString().trim());
            // Same on-half rewrite as onClickB, here done for the value that was checked in the ok
            // handler.
            savesetting("zaman_ussd0", ("0" + String.format(Locale.US, "%03d", text) + sp.getSelectedItemPosition() + sp2.getSelectedItemPosition()));
            savesetting("currentsetting3", "1");
            zaman = ("0" + String.format(Locale.US, "%03d", text) + GetInstance().sp.getSelectedItemPosition() + GetInstance().sp2.getSelectedItemPosition() + zaman.substring(6, 18));
            adad = null;
            pos1 = 10;
            pos2 = 10;

        }

        if (saving2 == false) {

            savesetting("currentsetting3", "1");
            int text = Integer.parseInt(ed1_next.getText().toString().trim());
            // The saved "zaman_ussd0" still uses sp and sp2, while zaman takes the off offset from
            // sp_next and sp2_next.
            savesetting("zaman_ussd0", ("0" + String.format(Locale.US, "%03d", text) + sp.getSelectedItemPosition() + sp2.getSelectedItemPosition()));
            zaman = (zaman.substring(0, 9) + ("0" + String.format(Locale.US, "%03d", text) + GetInstance().sp_next.getSelectedItemPosition() + GetInstance().sp2_next.getSelectedItemPosition() + zaman.substring(15, 18)));


        }


        onDays = boolean2str(itemsChecked);

        offDays = boolean2str(itemsChecked2);

        // Chars 6..8 and 15..17 are replaced by the packed masks. E.g. on days {0,2} give "005"
        // and all off days give "127".
        zaman = zaman.substring(0, 6) + onDays + zaman.substring(9, 15) + offDays;


        // The first warning case needs chars 10..11 and 13..14 both to parse to 0 (e.g. an off
        // clock time of 00:00) while the on days are not all seven. It only sets yekbar, so that
        // press saves nothing and the next one does.
        if (Integer.parseInt(zaman.substring(10, 12)) == 0 && Integer.parseInt(zaman.substring(13, 15)) == 0 && Integer.parseInt(zaman.substring(6, 9)) != 127 && yekbar == false) {
            yekbar = true;


        } else if (zaman.substring(0, 6).equals(zaman.substring(9, 15)) && yekbar == false) {
            Snacky.builder().setActivity(MainTask.Instance)
                    .setText("هشدار:زمان وصل و قطع کلید یکسانند! آیا مطمئن هستید؟")
                    .build()
                    .show();

            yekbar = true;
        } else {

            // A creatZaman of 1 means the entry being edited is MainTask.itemSaatUSSD, which is
            // updated in place and resent to its own slot; any other value creates a new row.
            if (MainTask.creatZaman == 1) {

                if (MainTask.MobileUssd.equals(null))
                    MainTask.MobileUssd = "09000000000";
                MainTask.itemSaatUSSD.setMobile(MainTask.MobileUssd);
                MainTask.itemSaatUSSD.setData(zaman);

                final String type;
                if (MainTask.key2) {
                    MainTask.itemSaatUSSD.setType(1);


                    type = "1";

                } else {
                    MainTask.itemSaatUSSD.setType(2);


                    type = "2";

                }

                MainTask.itemSaatUSSD.update();
                sendSlot(MainTask.itemSaatUSSD.IID, type, zaman, itemsChecked);

            } else {
                sendNewEntry(zaman, itemsChecked);

            }
            // For a new entry (0 from the default preferences) the counter "tedade_zamanha_ussd"
            // goes up and zaman is stored under that number, e.g. count 4 gives key "zaman_ussd5".
            // Otherwise the slot named by "currentsetting0" is overwritten.
            if (LoadRunI("currentsetting3") == 0) {
                int i11 = LoadRunI("tedade_zamanha_ussd") + 1;
                SaveRunS("zaman_ussd" + Integer.toString(i11), zaman);
                SaveRunI("tedade_zamanha_ussd", i11);
            } else
                SaveRunS("zaman_ussd" + Integer.toString(Integer.parseInt(LoadRunS("currentsetting0"))), zaman);
            // Resets the mode to "new entry" for the next time the page opens, then returns to the
            // previous page and flags the list page.
            SaveRunI("currentsetting3", 0);
            MainTask.creatZaman1 = 1;
            MainTask.Instance.onBackPressed();
            ModiriatZamangMainPage.backSave = true;
        }
    }

    /**
     * Saves a new entry as a Saat row of this device in the slot after the highest one in use and
     * sends that slot to the device (22ZzUu). itemsChecked holds the entry's switch-on days.
     */
    static void sendNewEntry(String zaman, boolean[] itemsChecked) {
        // A fresh Saat row with the current mobile number, zaman and a type of 1 for astronomical
        // or 2 for weekly.
        Saat itemSaatUSSD = new Saat();

        if (MainTask.MobileUssd.equals(null))
            MainTask.MobileUssd = "09000000000";
        itemSaatUSSD.setMobile(MainTask.MobileUssd);
        itemSaatUSSD.setData(zaman);

        final String type;
        if (MainTask.key2) {
            itemSaatUSSD.setType(1);


            type = "1";

        } else {
            itemSaatUSSD.setType(2);


            type = "2";

        }
        // The row is saved first so it has a database id for SaatID below.
        itemSaatUSSD.save();

        try {
            String c = MainTask.MobileUssd;

            // The new record takes the slot after the highest one in use among the records
            // whose mobile ends with the current number (the row saved just above still has
            // IID 0), so the first gets IID 1 and a slot freed by a delete is not reused.
            // If the query throws, IID is left unset by this block.
            long count = 0;
            for (Saat row : Saat.find(Saat.class, "mobile LIKE ?", "%" + c))
                count = Math.max(count, row.IID);
            itemSaatUSSD.IID = count + 1;
        } catch (Exception e) {
        }


        itemSaatUSSD.SaatID = itemSaatUSSD.getId();

        // The IID and SaatID set after the first save are written to the row.
        itemSaatUSSD.update();
        sendSlot(itemSaatUSSD.IID, type, zaman, itemsChecked);
    }

    /**
     * Sends an entry to the device's slot iid (22ZzUu). type is "1" for an astronomical entry and
     * "2" for a weekly one; itemsChecked holds the entry's switch-on days.
     */
    static void sendSlot(long iid, String type, String zaman, boolean[] itemsChecked) {
        // Fallback value for the date parameter, used when no Tanzim row can be read.
        String pas = "14010905";
        try {
            // The value comes from the data of the Tanzim row with id 1; any exception keeps the
            // fallback.
            pas = Tanzim.findById(Tanzim.class, 1).data;
        } catch (Exception e) {
        }

        // A new request queue is created for every call.
        final RequestQueue queue = Volley.newRequestQueue(MainTask.Instance);


        String time, weak, no, locx, locy;


        // The slot number is padded to two digits; slot 100 or higher gives three.
        String data = String.format(Locale.US, "%02d", (iid));


        // data gets a two-digit kind per half: "10" for a clock time, or "01".."05" for
        // prayerTimes index 0..4. time gets four digits per half.
        if (zaman.substring(0, 1).equals("1")) {
            // clock time
            data = data + "10";
            time = zaman.substring(1, 3) + zaman.substring(4, 6);

        } else {
            // offset from a prayer / sun event


            if (zaman.substring(5, 6).equals("0"))
                data = data + "01";
            else if (zaman.substring(5, 6).equals("1"))
                data = data + "02";
            else if (zaman.substring(5, 6).equals("2"))
                data = data + "03";
            else if (zaman.substring(5, 6).equals("3"))
                data = data + "04";
            else if (zaman.substring(5, 6).equals("4"))
                data = data + "05";

            // For an offset, substring(2, 4) takes the last two of the three offset digits. Before
            // (0) puts them first and after puts them second, e.g. "001502" (15 before index 2)
            // gives kind "03" and time "1500".
            if (zaman.substring(4, 5).equals("0"))
                time = zaman.substring(2, 4) + "00";
            else
                time = "00" + zaman.substring(2, 4);
        }
        // The off half is encoded the same way from chars 9..14, so time ends up eight digits long
        // and data six.
        if (zaman.substring(9, 10).equals("1")) {
            data = data + "10";
            time = time + zaman.substring(10, 12) + zaman.substring(13, 15);
        } else {

            if (zaman.substring(14, 15).equals("0"))
                data = data + "01";
            else if (zaman.substring(14, 15).equals("1"))
                data = data + "02";
            else if (zaman.substring(14, 15).equals("2"))
                data = data + "03";
            else if (zaman.substring(14, 15).equals("3"))
                data = data + "04";
            else if (zaman.substring(14, 15).equals("4"))
                data = data + "05";


            if (zaman.substring(13, 14).equals("0"))
                time = time + zaman.substring(11, 13) + "00";
            else
                time = time + "00" + zaman.substring(11, 13);
        }

        // days 1..6 first, Saturday (index 0) last
        weak = "";
        // Only the on days are sent. E.g. itemsChecked true at 0 and 2 gives "0100001".
        weak = itemsChecked[1] ? weak + "1" : weak + "0";
        weak = itemsChecked[2] ? weak + "1" : weak + "0";
        weak = itemsChecked[3] ? weak + "1" : weak + "0";
        weak = itemsChecked[4] ? weak + "1" : weak + "0";
        weak = itemsChecked[5] ? weak + "1" : weak + "0";
        weak = itemsChecked[6] ? weak + "1" : weak + "0";
        weak = itemsChecked[0] ? weak + "1" : weak + "0";


        // A last digit of 1 marks an astronomical entry and 0 a weekly one. E.g. slot 3, on 12:30,
        // off 30 after index 2, weekly gives no = "0310030" and time = "12300030".
        no = type.equals("1") ? (data + "1") : (data + "0");
        // Fixed coordinates are sent with every entry.
        locx = "32.68";
        locy = "51.70";


        String url = "http://" + Addresses.device() + "/" + "22ZzUu?date=" +
                pas + "&time=" + time + "&weak=" + weak + "&locx=" + locx + "&locy=" + locy + "&no=" + no;


        // The local record and preferences are written whether or not the request gets
        // an answer; a failed request shows the connection-error text.
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Snacky.builder().setActivity(MainTask.Instance).setText("خطا در ارتباط").build().show();
            }
        });

        queue.add(sr);
    }

    @Override
    public void onResume() {
        // The mode flag and the slot number are read as strings from the preference file that
        // savesetting names "currentsetting3", not from the default preferences.
        SharedPreferences setting = getActivity().getSharedPreferences("currentsetting3", Context.MODE_PRIVATE);
        String recordKey = "zaman_ussd" + (setting.getString("currentsetting0", ""));

        // The record key names both the preference file and the key inside it, matching how
        // savesetting stores "zaman_ussd0".
        SharedPreferences setting2 = getActivity().getSharedPreferences(recordKey, Context.MODE_PRIVATE);


        char[] chars = setting2.getString(recordKey, "").toCharArray();

        // The label is only refreshed while editing an existing entry ("1").
        if (setting.getString("currentsetting3", "").equals("1"))
            try {

                // Chars 1..3 hold the on offset, char 4 the gh_b index and char 5 the prayerTimes
                // index. An offset of 0 shows "at the same time as" the event on buton; otherwise
                // buttf shows the minutes, before/after and the event. A missing record gives an
                // empty string, whose substring throws and is ignored.
                if(Integer.parseInt(setting2.getString(recordKey,"").substring(1, 4))==0)
                    buton.setText("همزمان با \n"+prayerTimes[Integer.parseInt(String.valueOf(chars[5]))]);
                else
                    buttf.setText(String.format(locale1,"%d",Integer.parseInt(setting2.getString(recordKey,"").substring(1, 4))) + " دقیقه " + gh_b[Integer.parseInt(String.valueOf(chars[4]))]+"\n از "+prayerTimes[Integer.parseInt(String.valueOf(chars[5]))]);
            } catch (Exception e) {
            }
        super.onResume();
    }

    /**
     * Writes to a preference file named after the key itself, with commit, so the value is on disk
     * before the call returns.
     */
    void savesetting(String key, String value) {
        SharedPreferences setting = getActivity().getSharedPreferences(key,
                0);
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The destination comes first; exactly seven entries are copied, so both arrays need length at
     * least 7.
     */
    void copyboolean(boolean[] copy, boolean[] ss) {
        for (int i = 0; i < 7; i++) {
            if (!ss[i])
                copy[i] = false;
            else
                copy[i] = true;

        }
    }

    /**
     * Packs the seven flags with index 0 as the lowest bit, into three digits. E.g. true at 0 and
     * 2: c goes 0,0,0,0,1,2,5 and gives "005"; all true gives "127".
     */
    String boolean2str(boolean[] items) {
        int c = 0;
        for (int i = 6; i >= 0; i--) {
            if (!items[i])
                c = c * 2;
            else
                c = c * 2 + 1;
        }

        return String.format(Locale.US, "%03d", c);
    }

    /**
     * Fills the widgets from the "zaman_ussd0" string in the default preferences and makes it the
     * new zaman. A record shorter than 18 chars throws out of this method, and onCreateView
     * ignores that.
     */
    void onSt() {
        int jam_adad, mm = 0;
        Locale locale = new Locale("fa");
        String recordKey = "zaman_ussd0";

        String saved = LoadRunS(recordKey);
        char[] chars = saved.toCharArray();

        // Char 0 picks the on mode: '0' is an offset, filled into ed1, sp and sp2; anything else
        // is a clock time shown on buton.
        if (Integer.parseInt(String.valueOf(chars[0])) == 0) {

            radioS1.setChecked(true);

            // The offset is shown with locale1 digits; e.g. "015" is shown as 15.
            ed1.setText(String.format(locale, "%d", Integer.parseInt(saved.substring(1, 4))));

            try {

                sp.setSelection(Integer.parseInt(String.valueOf(chars[4])));
                sp2.setSelection(Integer.parseInt(String.valueOf(chars[5])));

            } catch (Exception e) {
            }

        } else {


            radiot1.setChecked(true);

            buton.setText(String.format(locale, "%02d", Integer.parseInt(saved.substring(1, 3))) + ":" + String.format(locale, "%02d", Integer.parseInt(saved.substring(4, 6))));
        }

        // The on-day label is built from mask chars 6..8 the same way as in the dialog, but
        // without the line break.
        jam_adad = Integer.parseInt(saved.substring(6, 9));
        String tmpOff = "تکرار در: ";
        String tmp = "تکرار در: ";

        for (int i = 0; i < 7; i++) {
            if (jam_adad % 2 == 1) {
                if (mm != 0)
                    tmp = tmp + "،";
                tmp = tmp + items[i];

                mm++;
            }
            jam_adad = jam_adad / 2;

        }

        // The off label starts as the "every day" text and is replaced only for zero or one to six
        // days.
        String result = "تکرار : هر روز";
        if (mm == 0)
            tmp = "هیچ  بار";
        else if (mm == 7)
            tmp = "تکرار : هر روز";

        tekrraarr.setText(tmp);

        // Char 9 picks the off mode. An offset fills ed1_next from chars 10..12, sp_next from char
        // 13 and sp2_next from char 14; a clock time goes on buttf.
        if (Integer.parseInt(String.valueOf(chars[9])) == 0) {

            radioS2.setChecked(true);

            ed1_next.setText(String.format(locale, "%d", Integer.parseInt(saved.substring(10, 13))));

            try {

                sp2_next.setSelection(Integer.parseInt(String.valueOf(chars[14])));
                sp_next.setSelection(Integer.parseInt(String.valueOf(chars[13])));
            } catch (Exception e) {

            }

        } else {


            radiot2.setChecked(true);
            buttf.setText(String.format(locale, "%02d", Integer.parseInt(saved.substring(10, 12))) + ":" + String.format(locale, "%02d", Integer.parseInt(saved.substring(13, 15))));

        }

        // zaman takes the whole saved record, so later edits change this copy.
        zaman = LoadRunS(recordKey);

        jam_adad = Integer.parseInt(zaman.substring(15, 18));
        mm = 0;

        try {
            for (int i = 0; i < 7; i++) {

                if (jam_adad % 2 == 1) {
                    if (mm != 0)
                        tmpOff = tmpOff + "،";
                    tmpOff = tmpOff + items[i];

                    mm++;
                }
                jam_adad = jam_adad / 2;

            }

            if (mm == 0)
                result = "هیچ بار";
            else if (mm != 7)
                result = tmpOff;


            tekrraarr2.setText(result);
        } catch (Exception e) {

        }
    }

    /**
     * All four Run helpers use the default preferences and also store them in the setting field.
     */
    public void SaveRunS(String key, String values) {

        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = setting.edit();

        editor.putString(key, values);
        editor.commit();
    }


    String LoadRunS(String key) {

        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        return setting.getString(key, "");

    }

    public void SaveRunI(String key, int values) {

        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = setting.edit();

        editor.putInt(key, values);
        editor.commit();
    }


    /**
     * Returns 0 when the key is missing, which callers read as "new entry" for "currentsetting3".
     */
    int LoadRunI(String key) {

        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        return setting.getInt(key, 0);

    }

    /**
     * Hides the status and navigation bars; SYSTEM_UI_FLAG_IMMERSIVE keeps them hidden until the
     * user swipes from an edge.
     */
    private void hideSystemUI() {

        View decorView = myContext.getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);
    }


    /**
     * Finds the list view and wires the back image to the activity's back action.
     */
    private void InitializeComponentUI(View V) {

        CategoryProductRecycler = (RecyclerView) V.findViewById(R.id.item_category_product);

        back = (ImageView) V.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainTask.Instance.onBackPressed();

            }
        });

    }

    /**
     * Builds one list row per G.getCategories entry and alternates which field the caption goes
     * into. The counter starts at 1 and is raised first, so the first caption becomes Answer (2 is
     * even), the second a question, and so on.
     */
    private void CategoryProductProcess() {

        GetSupportItems getSupportItems2;
        int counterCategoryProductListItems = 1;

        for (GetCategories getCategories :
                G.getCategories) {
            counterCategoryProductListItems++;
            getSupportItems2 = new GetSupportItems();
            if (counterCategoryProductListItems % 2 == 0) {
                getSupportItems2.Answer = getCategories.caption;
            } else {

                getSupportItems2.question = getCategories.caption;
            }

            CategoryProductListItems.add(getSupportItems2);

        }

        CategoryProductRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter is set only when there is at least one row; the layout manager is set in
        // either case.
        if ((CategoryProductListItems.size() > 0) & (CategoryProductRecycler != null)) {
            adapter = new SupportAdapter(CategoryProductListItems);
            CategoryProductRecycler.setAdapter(adapter);
        }

        CategoryProductRecycler.setLayoutManager(layoutManager);


    }

    public void onClickCANCEL(View v) {
    }
}
