/*
 * Builds one on/off switching schedule as the 18-character string zaman, stores it in shared
 * preferences and a Saat record, and sends it to a server as a USSD-style call string. Each half
 * of zaman is either a clock time chosen in a time picker or a prayer-time offset chosen with the
 * spinners and confirmed through onClickB, and each half carries a weekday bitmask edited in the
 * checkbox dialogs from onCreatDialoge. onCreateView wires the widgets, resets zaman or reloads a
 * stored entry through onSt, and decodes the masks into itemsChecked and itemsChecked2. The save
 * button validates the offset fields and calls onClickOK, which re-encodes zaman, saves the record
 * and preferences, sends the request and navigates back. zaman, on_off, the spinners and several
 * buttons are static, so every instance of the fragment shares them.
 */
package ir.pritatec.sepehrelectric.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.G;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetCategories;
import ir.pritatec.sepehrelectric.Model.GetSupportItems;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.SupportAdapter;
import ir.pritatec.sepehrelectric.db.Saat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import ir.pritatec.sepehrelectric.utilites.Addresses;

public class ModiriatZamanUSSDPage extends Fragment {
    /**
     * sp and sp_next hold the before/after choice (an index into gh_b) for the on and off panels,
     * sp2 and sp2_next the prayer (an index into prayerTimes); their selected positions become
     * single digits of zaman.
     */
    public static Spinner sp,sp_next,sp2,sp2_next;
    /**
     * Positions to restore into the before/after and prayer spinners of both panels on the next
     * onCreateView; 10 means nothing to restore, and onClickB and onClickOK set both back to 10
     * once an offset is applied.
     */
    public static int pos1=10,pos2=10;
    /**
     * When adad is non-null, onCreateView copies it into both offset fields; it is cleared to null
     * after an offset is applied.
     */
    public static String text_b_off ="",text_b_on ="",adad;
    public static Button sf,ok;
    static boolean oghat_saat;
    EditText ed1,ed1_next;
    public RadioButton radioS1,radioS2,radiot1,radiot2;
    /**
     * Set by the picker launchers, true while the on-time picker is open and false for the
     * off-time picker; the picker callbacks read it to pick which half of zaman to rewrite, so it
     * reflects whichever picker was opened last.
     */
    public static boolean on_off;
    static final int TIME_DIALOG_ID = 0;

    LinearLayout startTime;
    Button buttf;
    Button buton;
    public static Button tekrraarr,tekrraarr2;
    RadioButton radioTimeButton, radioOghatButton;
    LinearLayout endTime;
    LinearLayout layoutGhable;
    LinearLayout LayoutNext;
    /**
     * Chars 0-5 encode the on time, either '1'+HH:MM in clock mode or '0'+3-digit offset+gh_b
     * index+prayerTimes index in prayer mode; chars 6-8 are a 3-digit weekday mask; chars 9-14 and
     * 15-17 repeat the layout for the off time. In the default, both halves are '000000' and both
     * masks are 127, all seven bits set, meaning every day.
     */
    public static String zaman = "000000127000000127";// on off and date and time

    int hour;
    int minute;
    public TimePickerDialog tpd;
    /**
     * saving is false while the on half is in prayer mode and saving2 while the off half is; the
     * save button and onClickOK use them to decide which offset fields to validate and encode.
     */
    boolean saving = true, saving2 = true;
    private static final int REQUEST_PHONE_CALL = 1;

    /**
     * The order matters: a prayer's index in this array is the digit stored at char 5 or char 14
     * of zaman.
     */
    public String[] prayerTimes = {
            "اذان صبح",
            "طلوع آفتاب",
            "اذان ظهر",
            "غروب آفتاب",
            "اذان مغرب"
    };
    /**
     * Index 0 (before) or 1 (after) is the digit stored at char 4 or char 13 of zaman.
     */
    public String[] gh_b = {
            "پیش از",
            "پس از"
    };
    CharSequence[] items = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهار شنبه", "پنج شنبه", "جمعه"};
    CharSequence[] items2 = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهار شنبه", "پنج شنبه", "جمعه"};
    /**
     * Tick state of the on-day and off-day dialogs; index i matches items[i] and bit i (value 2^i)
     * of the matching mask, so index 0 is the least significant bit.
     */
    boolean[] itemsChecked = new boolean[items.length];
    boolean[] itemsChecked2 = new boolean[items2.length];
    boolean[] itemsCheckedlaghv = new boolean[items2.length];
    /**
     * Lets the first confirmed on-day choice of a new entry be copied once to the off days;
     * onCreatDialoge clears it after the copy.
     */
    boolean copyDaysToOff = true;
    String[] noe_zaman = {
            "انتخاب کنید",
            "بر اساس اوقات شرعی",
            "بر اساس ساعت"
    };


    private static WeakReference<ModiriatZamanUSSDPage> weakInstance;
    public FragmentActivity myContext;
    public static ModiriatZamanUSSDPage Instance = null;

    /**
     * Returns the weakly held instance, or a new one that it then holds when the reference was
     * never set or has been cleared. onCreateView sets Instance but not this reference, so the
     * result need not be the fragment on screen; the callers here only reach static members
     * through it, so they see the same values either way.
     */
    public static synchronized ModiriatZamanUSSDPage GetInstance() {
        ModiriatZamanUSSDPage pss = null;
        if (null != weakInstance) {
            pss = weakInstance.get();
        }
        if (null == pss) {
            pss = new ModiriatZamanUSSDPage();
            weakInstance = new WeakReference<>(pss);
        }
        return pss;
    }
    public ModiriatZamanUSSDPage() {
    }

    View V;
    public String text_on_off = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout.
        V = inflater.inflate(R.layout.activity_tanzim_zaman_jadid_ussd, container, false);
        // Makes the fragment that is showing reachable through the static Instance field.
        Instance=this;
        if(MainTask.key2)
            MainTask.Title.setText("ساعت فرمان هفتگی");
        else
            MainTask.Title.setText("ساعت فرمان نجومی");
        ed1 = (EditText) V.findViewById(R.id.editText02);
        ed1_next = (EditText) V.findViewById(R.id.editText02_next);
        RadioGroup radioG2 = (RadioGroup) V.findViewById(R.id.radioGroup11);
        RadioGroup radioG1 = (RadioGroup) V.findViewById(R.id.radioGroup1);
        layoutGhable = (LinearLayout) V.findViewById(R.id.layout_ghabl);
        layoutGhable.setVisibility(View.GONE);
        LayoutNext = (LinearLayout) V.findViewById(R.id.layout_next);
        radioS1 = (RadioButton) V.findViewById(R.id.radio00);
        radioS2 = (RadioButton) V.findViewById(R.id.radio0);
        radiot1 = (RadioButton) V.findViewById(R.id.radio11);
        radiot2 = (RadioButton) V.findViewById(R.id.radio1);
        LayoutNext.setVisibility(View.GONE);

        Spinner spinner = (Spinner) V.findViewById(R.id.spinner1);
        spinner.setSelection(1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainTask.Instance,
                android.R.layout.simple_dropdown_item_1line, gh_b);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        sp = (Spinner) spinner;

        Spinner spinner_n = (Spinner) V.findViewById(R.id.spinner1_next);
        spinner_n.setSelection(1);
        ArrayAdapter<String> adapter_n = new ArrayAdapter<String>(MainTask.Instance,
                android.R.layout.simple_dropdown_item_1line, gh_b);
        adapter_n.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_n.setAdapter(adapter_n);
        sp_next = (Spinner) spinner_n;

        Spinner spinner3 = (Spinner) V.findViewById(R.id.spinner2);
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(MainTask.Instance,
                android.R.layout.simple_dropdown_item_1line, prayerTimes);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner3.setAdapter(adapter3);
        sp2 = (Spinner) spinner3;
        // ed1 starts at "0" but ed1_next starts empty, so when the off half is in prayer mode its
        // offset must be typed before saving, or parsing fails and the save button shows a
        // snackbar.
        ed1.setText("0");
        if (adad != null) {
            ed1.setText(adad);
        }
        // A restored position is applied to the spinners of both panels.
        if (pos1 != 10)
            sp.setSelection(pos1);
        if (pos2 != 10)
            sp2.setSelection(pos2);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Spinner spinner3_n = (Spinner) V.findViewById(R.id.spinner2_next);
        ArrayAdapter<String> adapter3_n = new ArrayAdapter<String>(MainTask.Instance,
                android.R.layout.simple_dropdown_item_1line, prayerTimes);
        adapter3_n.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner3_n.setAdapter(adapter3_n);
        sp2_next = (Spinner) spinner3_n;
        ed1_next.setText("");
        if (adad != null) {
            ed1_next.setText(adad);
        }
        if (pos1 != 10)
            sp_next.setSelection(pos1);
        if (pos2 != 10)
            sp2_next.setSelection(pos2);
        spinner_n.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Both confirm buttons go to onClickB, which tells them apart by view id.
        Button ok_btn = (Button) V.findViewById(R.id.ok_btn_id);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickB(v);
            }
        });
        ok_btn = (Button) V.findViewById(R.id.ok_btn_id_next);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickB(v);
            }
        });

        // Listener for the on half's mode radios; it dereferences buton, which is assigned further
        // down, so the group must not change before those assignments.
        radioG2.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int selectedId = group.getCheckedRadioButtonId();

                        // find the radiobutton by returned id
                        radioTimeButton = (RadioButton) V.findViewById(selectedId);

                        // A label containing this word selects prayer mode for the on half: saving
                        // turns false, the offset panel shows and the on clock button hides, while
                        // any other label restores clock mode.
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
        radioG1.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int selectedId = group.getCheckedRadioButtonId();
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

        // buttf and buton are assigned here, before onSt can check a radio and fire the listeners
        // above that use them.
        buttf = (Button) V.findViewById(R.id.t_off);
        buttf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                timepikerwindow();

            }
        });

        buton = (Button) V.findViewById(R.id.t_on);
        buton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                timepikerwindow1();
            }
        });
        tekrraarr = (Button) V.findViewById(R.id.add_butt);
        tekrraarr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicktekrar(v);
            }
        });
        tekrraarr2 = (Button) V.findViewById(R.id.add_butt2);
        tekrraarr2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicktekrar2(v);
            }
        });


        ok = (Button) V.findViewById(R.id.button07);
        ok.setEnabled(true);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches by mode: one prayer half validates only its own field, both prayer
                // halves validate both fields, and both clock halves save directly. For example,
                // ed1 "150" with the on half in prayer mode sets an error on ed1 and saves
                // nothing, and non-numeric text throws into the catch, which shows a snackbar.
                if (saving != false || saving2 != false) {
                    if (saving == false && saving2 == true) {
                        try {
                            // This local adad shadows the static field of the same name.
                            int adad = Integer.parseInt(ed1.getText().toString().trim());
                            if (adad > 120 || adad < 0) {
                                ed1.setError("عددی را بین 0 تا 120 وارد کنید");
                            } else {
                                onClickOK(v);
                            }
                        } catch (Exception ex) {
                            Snacky.builder().setActivity(MainTask.Instance)
                                    .setText("لطفا گزینه شرعی یا ساعت را درست انتخاب کنید")
                                    .build().show();
                        }
                    } else {
                        if (saving == true && saving2 == false) {
                            try {
                                int adad = Integer.parseInt(ed1_next.getText().toString().trim());
                                if (adad > 120 || adad < 0) {
                                    ed1_next.setError("عددی را بین 0 تا 120 وارد کنید");
                                } else {
                                    onClickOK(v);
                                }
                            } catch (Exception ex) {
                                Snacky.builder().setActivity(MainTask.Instance)
                                        .setText("لطفا گزینه شرعی یا ساعت را درست انتخاب کنید")
                                        .build().show();
                            }
                        } else {
                            onClickOK(v);
                        }
                    }
                } else {
                    try {
                        int adad = Integer.parseInt(ed1.getText().toString().trim());
                        int adadNext = Integer.parseInt(ed1_next.getText().toString().trim());
                        // When both values are out of range, only ed1 gets the error; the user
                        // sees the second error after fixing the first.
                        if (adad <= 120 && adad >= 0 && adadNext <= 120 && adadNext >= 0) {
                            onClickOK(v);
                        } else if (adad <= 120 && adad >= 0) {
                            ed1_next.setError("عددی را بین 0 تا 120 وارد کنید");
                        } else {
                            ed1.setError("عددی را بین 0 تا 120 وارد کنید");
                        }
                    } catch (Exception ex) {
                        Snacky.builder().setActivity(MainTask.Instance)
                                .setText("لطفا گزینه شرعی یا ساعت را درست انتخاب کنید")
                                .build().show();
                    }
                }

            }
        });
        boolean key2 =MainTask.key2;
        // LoadRunI reads an int from the default preferences, with 0 when it is absent; 0 marks a
        // new entry, so the on button is reset to "--:--" and on_off to off.
        if (LoadRunI("currentsetting3")==0) {
            text_on_off = "زمان قطع شدن کلید";
            savesetting("currentsetting1","0");
            on_off = false;
            buton = (Button) V.findViewById(R.id.t_on);
            buton.setText("--:--");
        }
        // Unless an existing entry is being edited, zaman restarts from the every-day default.
        if (LoadRunI("currentsetting3")!=1) {
            zaman = "000000127000000127";// on off and date and time
        }
        // A stored entry is loaded into the form and zaman, before zaman's masks are decoded.
        if(MainTask.creatZaman!=0)
            onSt();
        // Decodes the on mask bit by bit into itemsChecked: "005" is 5 = binary 101, so index 0
        // and index 2 are ticked and the rest are cleared.
        int zaman1=Integer.parseInt(zaman.substring(6,9));
        for(int i=0;i<7;i++){
            if(zaman1%2==1){
                itemsChecked[i]=true;
            }else{
                itemsChecked[i]=false;
            }
            zaman1=zaman1/2;
        }
        // The off mask, chars 15-17, fills itemsChecked2 the same way.
        zaman1=Integer.parseInt(zaman.substring(15,zaman.length()));
        for(int i=0;i<7;i++){
            if(zaman1%2==1){
                itemsChecked2[i]=true;
            }else{
                itemsChecked2[i]=false;
            }
            zaman1=zaman1/2;
        }
        return V;
    }

    @Override
    public void onAttach(Context context) {
        // The cast requires a FragmentActivity host; myContext is later used for the window in
        // hideSystemUI.
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    /**
     * Applies a prayer panel's offset to zaman: ok_btn_id confirms the on half's panel,
     * ok_btn_id_next the off half's.
     */
    public void onClickB(View v) {
        // The id of the clicked button picks the panel: ok_btn_id_next means the off half and its
        // widgets, otherwise the on half.
        final boolean next = v.getId() == R.id.ok_btn_id_next;
        if (v.getId() == R.id.ok_btn_id || next) {
            EditText adad = (EditText) V.findViewById(next ? R.id.editText02_next : R.id.editText02);
            String str = adad.getText().toString().trim();
            // An empty field gets an error that also explains that 0 means at the same moment as
            // the prayer.
            if (str.equalsIgnoreCase("")) {
                adad.setError("عددی را بین 0 تا 120 وارد کنید\n (عدد 0 به معنای همزمان می باشد)");
            } else {
                int int_adad = Integer.parseInt(adad.getText().toString());
                if (int_adad > 120 || int_adad < 0) {
                    adad.setError("عددی را بین 0 تا 120 وارد کنید");
                } else {
                    // Writes the prayer half, for example offset 15, after (1), prayer index 2
                    // gives "001512", to the preferences file zaman_ussd0, and marks
                    // currentsetting3 "1" in its own file, the flag onResume checks.
                    savesetting("zaman_ussd0","0"+String.format(Locale.US, "%03d", int_adad)+sp.getSelectedItemPosition()+sp2.getSelectedItemPosition());
                    savesetting("currentsetting3","1");
                    if (! next) {
                        // The on panel rewrites chars 0-5, the off panel chars 9-14; the masks stay.
                        zaman = "0" + String.format(Locale.US, "%03d", int_adad) + GetInstance().sp.getSelectedItemPosition() + GetInstance().sp2.getSelectedItemPosition() + GetInstance().zaman.substring(6, 18);
                    } else {
                        // Keeps chars 0-8 and 15-17 and replaces chars 9-14 with the off half,
                        // then enables saving and the on-day button.
                        zaman = GetInstance().zaman.substring(0, 9) + "0" + String.format(Locale.US, "%03d",int_adad) + GetInstance().sp_next.getSelectedItemPosition() + GetInstance().sp2_next.getSelectedItemPosition() + GetInstance().zaman.substring(15, 18);
                        GetInstance().ok.setEnabled(true);
                        GetInstance().tekrraarr.setEnabled(true);

                    }
                    // Clears the restore values so a later onCreateView does not refill the form
                    // with them.
                    ModiriatZamanUSSDPage.adad = null;
                    pos1 = 10;
                    pos2 = 10;
                }
            }

        }
    }

    public void showPickedTime() {
        // The numbers are not padded, so 7 hours 5 minutes shows as 7:5.
        Snacky.builder().setActivity(MainTask.Instance)
                .setText(text_on_off + " = " + hour + ":" + minute)
                .build().show();
    }

    public void timepikerwindow() {
        final Calendar c = Calendar.getInstance();
        on_off = false;
        // The stored time is used only when the button shows a clock text of at most five
        // characters; "--:--" or a longer label, such as the prayer text onResume writes, falls
        // back to the current time.
        if (buttf.getText().toString().equals("--:--")||buttf.getText().length()>5) {
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        } else {
            // on_off was just set to false, so p is 9 and the picker starts from the off half:
            // hour from chars 10-11 and minute from chars 13-14.
            int p=0;
            if(on_off==false)
                p=9;
            hour = Integer.parseInt(zaman.substring(p+1, p+3).toString());
            minute = Integer.parseInt(zaman.substring(p+4, p+6).toString());
        }
        // Button text is formatted with the fa locale for display, while zaman uses Locale.US so
        // that its digits stay ASCII.
        TimePickerDialog tpd = new TimePickerDialog(MainTask.Instance, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                buttf.setText((String.format(locale1, "%02d", hourOfDay)) + ":" + (String.format(locale1, "%02d", minute)));
                hour = hourOfDay;
                ModiriatZamanUSSDPage.this.minute = minute;
                showPickedTime();
                // Because on_off is static, the half that is written depends on which picker was
                // opened last, not on which button created this dialog.
                if (GetInstance().on_off) {
                    zaman =  "1"+String.format(Locale.US, "%02d", hour)  + ":"+String.format(Locale.US, "%02d", minute)+GetInstance().zaman.substring(6, 18);
                    sp2.setEnabled(true);
                } else {
                    // Keeps chars 0-7 and 15-17 and writes '1' plus HH:MM as the off half at chars
                    // 9-14, so 22:05 becomes "122:05" there; the result is still 18 characters.
                    zaman =  GetInstance().zaman.substring(0, 8)+"1"+"1"+String.format(Locale.US, "%02d", hour)  + ":"+String.format(Locale.US, "%02d", minute)+GetInstance().zaman.substring(15, 18);
                    tekrraarr.setEnabled(true);
                    ok.setEnabled(true);

                }
            }
        }, hour, minute, true);
        tpd.setTitle(text_on_off);
        tpd.show();

    }

    public void timepikerwindow1() {
        final Calendar c = Calendar.getInstance();
        on_off = true;
        if (buton.getText().toString().equals("--:--")||buton.getText().length()>5) {
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        } else {
            // on_off is true here, so p stays 0 and the picker starts from the on half's chars 1-2
            // and 4-5.
            int p=0;
            if(on_off==false)
                p=9;
            hour = Integer.parseInt(zaman.substring(p+1, p+3).toString());
            minute = Integer.parseInt(zaman.substring(p+4, p+6).toString());
        }
        TimePickerDialog tpd = new TimePickerDialog(MainTask.Instance, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                buton.setText((String.format(locale1, "%02d", hourOfDay)) + ":" + (String.format(locale1, "%02d", minute)));
                hour = hourOfDay;
                ModiriatZamanUSSDPage.this.minute = minute;
                showPickedTime();
                if (GetInstance().on_off) {
                    // The on half becomes '1'+HH:MM, for example "107:30", and chars 6-17 are
                    // kept.
                    zaman = "1"+String.format(Locale.US, "%02d", hour)  + ":"+String.format(Locale.US, "%02d", minute)+GetInstance().zaman.substring(6, 18);
                    sp2.setEnabled(true);
                    buton.setEnabled(true);
                } else {
                    zaman = GetInstance().zaman.substring(0, 8)+"1"+"1"+String.format(Locale.US, "%02d", hour)  + ":"+String.format(Locale.US, "%02d", minute)+GetInstance().zaman.substring(15, 18);
                    tekrraarr.setEnabled(true);
                    buton.setEnabled(true);
                    ok.setEnabled(true);
                }
            }
        }, hour, minute, true);
        tpd.setTitle("زمان شروع");
        tpd.show();

    }
    public void clicktekrar(View v) {
        // The dialog ticks go straight into itemsChecked, because the builder is handed that
        // array; a snapshot is first taken into itemsCheckedlaghv.
        copyboolean(itemsCheckedlaghv, itemsChecked);
        Dialog d = onCreatDialoge(0);
        d.show();

    }

    public void clicktekrar2(View v) {
        copyboolean(itemsCheckedlaghv, itemsChecked2);
        Dialog e = onCreatDialoge(1);
        e.show();

    }

    public void onclick_t_off(View v) {
        text_on_off = "زمان قطع شدن کلید";
    }

    Locale locale1 = new Locale("fa");

    /**
     * Builds the weekday dialog for id 0 (on days, itemsChecked) or id 1 (off days,
     * itemsChecked2), and returns null for any other id. Its confirm button turns the ticks into
     * the summary text on tekrraarr or tekrraarr2.
     */
    public Dialog onCreatDialoge(int id) {
        switch (id) {


            case 1:
                AlertDialog.Builder b2 = new AlertDialog.Builder(getContext());
                b2.setTitle("تکرار  قطع کلید در روزهای...");
                b2.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Snacky.builder().setActivity(MainTask.Instance)
                                .setText("تایید شد")
                                .build().show();
                        // Joins the ticked day names with a Persian comma, and the summary
                        // replaces the whole text with a fixed phrase when no day is ticked (once
                        // only) or all seven are (every day).
                        String s = "تکرار در: ";
                        int k = 0;
                        for (int i = 0; i < 7; i++) {
                            if (itemsChecked2[i]) {
                                if (k != 0)
                                    s += "،";
                                // A line break goes in before the fourth ticked day: with
                                // Saturday, Monday, Wednesday and Friday ticked, k is 3 when
                                // Friday is reached, so Friday starts a new line.
                                if (k == 3)
                                    s += "\n";
                                s += items2[i];
                                k++;
                            }
                        }
                        if (k == 0)
                            s = "فقط برای یک بار";
                        else if (k == 7)
                            s = "تکرار : هر روز";

                        tekrraarr2.setText(s);
                    }
                });

                // The listener is empty because the dialog itself keeps the passed boolean array
                // in step with each tick.
                b2.setMultiChoiceItems(items2, itemsChecked2, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    }
                });
                return b2.create();

            case 0:
                AlertDialog.Builder b = new AlertDialog.Builder(getContext());
                b.setTitle("تکرار  در روزهای...");
                b.setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Snacky.builder().setActivity(MainTask.Instance)
                                .setText("تایید شد")
                                .build().show();
                        String s = "تکرار در: ";
                        int k = 0;
                        for (int i = 0; i < 7; i++) {
                            if (itemsChecked[i]) {
                                if (k != 0)
                                    s += "، ";
                                if (k == 3)
                                    s += "\n";
                                s += items[i];
                                k++;
                            }
                        }
                        if (k == 0)
                            s = "فقط برای یک بار";
                        else if (k == 7)
                            s = "تکرار : هر روز";
                        else if (k != 7 && copyDaysToOff && LoadRunI("currentsetting3")==0) {
                            copyboolean(itemsChecked2, itemsChecked);
                            tekrraarr2.setText(s);
                            copyDaysToOff = false;
                            SaveRunI("hlp", 1);
                        }

                        tekrraarr.setText(s);
                    }
                });

                b.setMultiChoiceItems(items, itemsChecked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    }
                });
                return b.create();
            default:
                return null;

        }
    }
    public String callString;
    public int number;
    /**
     * Two-press confirmation: the first save that hits one of the warnings below only sets this
     * flag and returns, and the next press goes through.
     */
    Boolean yekbar = false;
    public void onClickOK(View v) {
        // The type digit in the call string is "1" when MainTask.key2 is set, the same case that
        // gives the Saat type 1, and "2" otherwise.
        String sa="1";
        // A prayer-mode on half is re-encoded from the current fields, so edits made without
        // pressing the panel's confirm button are still saved.
        if (saving == false) {
            int int_adad = Integer.parseInt(ed1.getText().toString().trim());
            savesetting("zaman_ussd0","0"+String.format(Locale.US, "%03d", int_adad)+sp.getSelectedItemPosition()+sp2.getSelectedItemPosition());
            savesetting("currentsetting3","1");
            zaman = "0" + String.format(Locale.US, "%03d",int_adad) + GetInstance().sp.getSelectedItemPosition() + GetInstance().sp2.getSelectedItemPosition() + GetInstance().zaman.substring(6, 18);
            adad = null;
            pos1 = 10;
            pos2 = 10;

        }
        // Same for a prayer-mode off half, rewriting chars 9-14 and keeping the other chars.
        if (saving2 == false) {
            savesetting("currentsetting3","1");
            int int_adad = Integer.parseInt(ed1_next.getText().toString().trim());
            savesetting("zaman_ussd0","0"+String.format(Locale.US, "%03d", int_adad)+sp.getSelectedItemPosition()+sp2.getSelectedItemPosition());
            zaman = GetInstance().zaman.substring(0, 9) + "0" + String.format(Locale.US, "%03d",int_adad) + GetInstance().sp_next.getSelectedItemPosition() + GetInstance().sp2_next.getSelectedItemPosition() + GetInstance().zaman.substring(15, 18);
        }
        String tmpString = boolean2str(itemsChecked);
        String tmpString2 = boolean2str(itemsChecked2);
        // Both masks come from the dialog ticks, so zaman always leaves here with the masks shown
        // on screen. For example, on at 07:30 on Saturday and Monday, and off 15 minutes after the
        // prayer with index 4 on every day, give "107:30" + "005" + "001514" + "127".
        zaman = zaman.substring(0, 6) + tmpString + zaman.substring(9, 15) + tmpString2;
        // Chars 10-11 and 13-14 are the off hour and minute in clock mode; in prayer mode they are
        // offset and spinner digits, so a small offset with both spinners at index 0 also meets
        // this test.
        if (Integer.parseInt(zaman.substring(10,12)) == 0 && Integer.parseInt(zaman.substring(13,15)) == 0&&Integer.parseInt(zaman.substring(6,9)) !=127&&yekbar==false) {
            // off time 00:00 without every-day repeat: only arm the flag, a second press saves
            yekbar = true;
            return;
        }
        // Identical on and off halves get a warning snackbar and need a second press.
        if(zaman.substring(0,6).equals(zaman.substring(9,15))&&yekbar==false){
            Snacky.builder().setActivity(MainTask.Instance)
                    .setText("هشدار:زمان وصل و قطع کلید یکسانند! آیا مطمئن هستید؟")
                    .build().show();
            yekbar = true;
            return;
        }
        // creatZaman 1 edits the existing MainTask.itemSaatUSSD and sends code 4*4 with its
        // SaatID; any other value saves a new Saat and sends code 4*1 with the new id.
        if(MainTask.creatZaman==1) {
            MainTask.itemSaatUSSD.setMobile(MainTask.MobileUssd);
            MainTask.itemSaatUSSD.setData(zaman);
            if (MainTask.key2)
                MainTask.itemSaatUSSD.setType(1)
                ;
            else
            { MainTask.itemSaatUSSD.setType(2);sa="2";}
            MainTask.itemSaatUSSD.update();
            // The call string reads "*6655*51551*4*4*" + mobile + "*" + type digit + "*" + zaman +
            // "*" + id + "#"; the server receives it as a query parameter.
            callString = "*6655*51551*"+"4"+"*"+"4"+"*"+MainTask.MobileUssd +"*"+sa+"*" + zaman + "*"+Long.toString(MainTask.itemSaatUSSD.SaatID) + "#";
            RequestQueue queue = Volley.newRequestQueue(MainTask.Instance);
            // Uri.encode is needed because an unencoded '#' would start the URL fragment and cut
            // the call string short; ':' from clock mode is encoded as well.
            String Url=Addresses.devicesApi() + "/api/Ussd?Mobile=09000000000"+"&Call="+Uri.encode(callString);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, Url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Gson gson = new Gson();

                                Snacky.builder().setActivity(MainTask.Instance)
                                        .setText("ارتباط برقرار شد")
                                        .build().show();
                            } catch (Throwable e) {
                                Snacky.builder().setActivity(MainTask.Instance)
                                        .setText("خطا در برقراری ارتباط با سرور")
                                        .build().show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Snacky.builder().setActivity(MainTask.Instance)
                                    .setText("خطا در برقراری ارتباط با سرور")
                                    .build().show();
                        }
                    });
            // The request runs asynchronously; the code below saves preferences and leaves the
            // page without waiting for the reply, whose listeners only show a snackbar.
            queue.add(jsObjRequest);

        }
        else {

            Saat itemSaatUSSD = new Saat();
            itemSaatUSSD.setMobile(MainTask.MobileUssd);
            itemSaatUSSD.setData(zaman);
            if (MainTask.key2)
                itemSaatUSSD.setType(1)
                ;
            else
            { itemSaatUSSD.setType(2);sa="2";}
            itemSaatUSSD.save();
            // The id exists only after save(), so it is copied into SaatID and written with a
            // second update().
            itemSaatUSSD.SaatID = itemSaatUSSD.getId();
            itemSaatUSSD.update();

        callString = "*6655*51551*"+"4"+"*"+"1"+"*"+MainTask.MobileUssd +"*"+sa+"*" + zaman + "*"+itemSaatUSSD.getId().toString() + "#";
            RequestQueue queue = Volley.newRequestQueue(MainTask.Instance);
            String Url=Addresses.devicesApi() + "/api/Ussd?Mobile=09000000000"+"&Call="+Uri.encode(callString);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, Url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Gson gson = new Gson();

                                Snacky.builder().setActivity(MainTask.Instance)
                                        .setText("ارتباط برقرار شد")
                                        .build().show();
                            } catch (Throwable e) {
                                Snacky.builder().setActivity(MainTask.Instance)
                                        .setText("خطا در برقراری ارتباط با سرور")
                                        .build().show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            Snacky.builder().setActivity(MainTask.Instance)
                                    .setText("خطا در برقراری ارتباط با سرور")
                                    .build().show();
                        }
                    });
            queue.add(jsObjRequest);

    }
        // This reads the default-preferences int, which the savesetting calls above do not touch,
        // as they write separate files. A new entry takes the next slot: with tedade_zamanha_ussd
        // at 2, zaman is stored as zaman_ussd3 and the count becomes 3.
        if(LoadRunI("currentsetting3")==0) {
            int int_adad = 1 + LoadRunI("tedade_zamanha_ussd");
            SaveRunS("zaman_ussd" + Integer.toString(int_adad), zaman);
            SaveRunI("tedade_zamanha_ussd", int_adad);

        }
        else
        {
            // When editing, the slot number comes from currentsetting0 in the default preferences;
            // an empty or non-numeric value makes parseInt throw.
            int number= Integer.parseInt(LoadRunS("currentsetting0"));
            SaveRunS("zaman_ussd" +Integer.toString(number),zaman);
        }
        // The edit flag is cleared before leaving the page, so the next visit starts as a new
        // entry unless it is set again.
        SaveRunI("currentsetting3",0);
        MainTask.creatZaman1=1;
        MainTask.Instance.onBackPressed();
        ModiriatZamangMainPage.backSave=true;
    }
    /**
     * When the file-based currentsetting3 flag is "1", labels a button from the entry stored under
     * "zaman_ussd" plus currentsetting0. A zero offset puts "at the same time as" the prayer on
     * buton; otherwise buttf gets the minutes, before/after and prayer. For "001512" that is 15
     * minutes, index 1 of gh_b, and prayer index 2.
     */
    @Override
    public void onResume() {
        SharedPreferences settings2 = getActivity().getSharedPreferences("currentsetting3", Context.MODE_PRIVATE);
        // The preference file and the key inside it have the same name, which is how savesetting
        // stores values.
        String number_save_str = "zaman_ussd" + settings2.getString("currentsetting0", "");
        SharedPreferences settings3 = getActivity().getSharedPreferences(number_save_str, Context.MODE_PRIVATE);

        char[] items_temp=settings3.getString(number_save_str,"").toCharArray();
        if(settings2.getString("currentsetting3", "").equals("1")) {
        // A missing or short entry makes substring or the array lookups throw; the empty catch
        // leaves the labels as they are.
        try {

            if (Integer.parseInt(settings3.getString(number_save_str, "").substring(1, 4)) == 0) {
                // prayerTimes is indexed by char 5 and gh_b by char 4, the order onClickB and onClickOK
                // write them in.
                buton.setText("همزمان با \n" + prayerTimes[Integer.parseInt(String.valueOf(items_temp[5]))]);
            } else
                buttf.setText(String.format(locale1, "%d", Integer.parseInt(settings3.getString(number_save_str, "").substring(1, 4))) + " دقیقه " + gh_b[Integer.parseInt(String.valueOf(items_temp[4]))] + "\n از " + prayerTimes[Integer.parseInt(String.valueOf(items_temp[5]))]);
        } catch (Exception e) {
        }

    }

        super.onResume();

    }

    /**
     * Each setting lives in its own preferences file named after the key; commit writes it
     * synchronously before returning.
     */
    void savesetting(String settingname,String property){
        SharedPreferences settings2 = getActivity().getSharedPreferences(settingname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor2 = settings2.edit();
        editor2.putString(settingname, property);


        editor2.commit();

    }
    /**
     * Copies exactly the first seven entries, so both arrays need at least seven.
     */
    void copyboolean(boolean[] chs, boolean[] chsSource) {
        for (int i = 0; i < 7; i++) {
            if (chsSource[i] == false)
                chs[i] = false;
            else
                chs[i] = true;
        }
    }

    /**
     * Packs index i as bit i, reading from index 6 down: ticks at 0 and 2 give 1, then 2, then 5,
     * so the result is "005". The value is at most 127, so it always fits in three digits.
     */
    String boolean2str(boolean[] temp2) {
        int counter = 0;
        for (int i = 6; i >= 0; i--) {
            if (temp2[i] == false)
                counter *= 2;
            else counter = counter * 2 + 1;
        }
        return String.format(Locale.US, "%03d", counter);
    }
    /**
     * Fills the form from the entry stored in the default preferences under "zaman_ussd0" and sets
     * zaman to it. An empty or short entry makes the character lookups and substrings throw, so
     * this needs an 18-character entry there.
     */
    void onSt(){
        Locale locale=new Locale("fa");
        String number_save_str=LoadRunS("zaman_ussd0");
        char[] items_temp=number_save_str.toCharArray();
        // Char 0 picks the on half's mode: '0' checks the prayer radio and fills the offset (chars
        // 1-3), before/after (char 4) and prayer (char 5); otherwise it checks the clock radio and
        // shows HH:MM from chars 1-2 and 4-5.
        if(Integer.parseInt(String.valueOf(items_temp[0]))==0) {
            radioS1.setChecked(true);
            ed1.setText(String.format(locale, "%d", Integer.parseInt(number_save_str.substring(1, 4))));
            sp.setSelection(Integer.parseInt(String.valueOf(items_temp[4])));
            sp2.setSelection(Integer.parseInt(String.valueOf(items_temp[5])));
        }
        else
        {
            radiot1.setChecked(true);
            buton.setText(String.format(locale, "%02d", Integer.parseInt(number_save_str.substring(1, 3))) + ":" + String.format(locale, "%02d", Integer.parseInt(number_save_str.substring(4, 6))));
        }
        // Builds the on-day summary the way the dialog does, but without the line break before the
        // fourth day.
        int zaman1=Integer.parseInt(number_save_str.substring(6,9));
        String daysText="تکرار در: ";
        int k=0;
        for(int j=0;j<7;j++)
        {
            if(zaman1%2==1)
            {
                if(k!=0)
                    daysText+="،";

                daysText+=items[j];
                k++;
            }
            zaman1=zaman1/2;
        }
        if(k==0)
            daysText="فقط برای یک بار";
        else if(k==7)
            daysText="تکرار : هر روز";
        tekrraarr.setText(daysText);
        // The off half is read the same way from char 9 onward: offset at chars 10-12,
        // before/after at char 13, prayer at char 14, or HH:MM at chars 10-11 and 13-14.
        if(Integer.parseInt(String.valueOf(items_temp[9]))==0) {
            radioS2.setChecked(true);
            ed1_next.setText(String.format(locale, "%d", Integer.parseInt(number_save_str.substring(10, 13))));
            sp2_next.setSelection(Integer.parseInt(String.valueOf(items_temp[14])));
            sp_next.setSelection(Integer.parseInt(String.valueOf(items_temp[13])));
        }
        else
        {
            radiot2.setChecked(true);
            buttf.setText(String.format(locale, "%02d", Integer.parseInt(number_save_str.substring(10, 12))) + ":" + String.format(locale, "%02d", Integer.parseInt(number_save_str.substring(13, 15))));
        }
         number_save_str=LoadRunS("zaman_ussd0");
         // zaman takes the stored entry here, before onCreateView decodes its masks into the tick
         // arrays.
         zaman = number_save_str;
         zaman1=Integer.parseInt(number_save_str.substring(15,18));
         daysText="تکرار در: ";
         k=0;
        for(int j=0;j<7;j++)
        {
            if(zaman1%2==1)
            {
                if(k!=0)
                    daysText+="،";

                daysText+=items[j];
                k++;
            }
            zaman1=zaman1/2;
        }
        if(k==0)
            daysText="فقط برای یک بار";
        else if(k==7)
            daysText="تکرار : هر روز";
        tekrraarr2.setText(daysText);

    }
    /**
     * The Run helpers all use the default shared preferences; missing keys read as "" or 0.
     */
    public void SaveRunS(String s1, String s2) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(s1, s2);
        editor.commit();
    }

    String LoadRunS(String s1) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        String sharedStr = setting.getString(s1, "");
        return sharedStr;
    }

    public void SaveRunI(String s1, int s2) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(s1, s2);
        editor.commit();
    }

    int LoadRunI(String s1) {
        int sharedInt;
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());

        sharedInt = setting.getInt(s1, 0);
        return sharedInt;
    }
    SharedPreferences setting;
    public RecyclerView CategoryProductRecycler;
    /**
     * Hides the status and navigation bars in immersive mode; myContext must already be set by
     * onAttach.
     */
    private void hideSystemUI() {
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        myContext.getWindow().getDecorView().setSystemUiVisibility(flags);

    }
    public void onClickCANCEL(View v) {
    }
    ImageView back;

    /**
     * Binds the category list and a back arrow that triggers the host's back navigation.
     */
    private void InitializeComponentUI(View view) {

        CategoryProductRecycler = (RecyclerView) view.findViewById(R.id.item_category_product);
        back = (ImageView) view.findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainTask.Instance.onBackPressed();
            }
        });

    }

    private ArrayList<GetSupportItems> CategoryProductListItems = new ArrayList<>();
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());

    /**
     * Turns G.getCategories into list rows and shows them; CategoryProductRecycler must already be
     * bound by InitializeComponentUI, since it is dereferenced first.
     */
    private void CategoryProductProcess() {

        // Counter is raised before the test, so the first category fills Answer, the second
        // question, and so on: A, B, C give Answer A, question B, Answer C. The list is a field
        // and grows on each call.
        int Counter = 1;
        for (GetCategories Item : G.getCategories) {

            Counter++;

            GetSupportItems supportItems = new GetSupportItems();

            if (Counter % 2 == 0)
                supportItems.Answer = Item.caption;
            else
                supportItems.question = Item.caption;

            CategoryProductListItems.add(supportItems);
        }

        CategoryProductRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        boolean showCategoryProduct = false;
        if (CategoryProductListItems.size() > 0) showCategoryProduct = true;

        if (showCategoryProduct & CategoryProductRecycler != null) {
            adapter = new SupportAdapter(CategoryProductListItems);
            CategoryProductRecycler.setAdapter(adapter);
        }

        CategoryProductRecycler.setLayoutManager(layoutManager);
    }

    Button ok_btn;
    Button cancel_btn;
    SupportAdapter adapter;

}
