/*
 * Lets the user read and set a device's clock and place from one fragment screen. onResume sends
 * the query frame "23ZzUu" twice, one second apart, through MainTask.connectWIthSocket. Each
 * reply, minus its last character, goes to the static UIupdater on the main looper. UIupdater
 * fills the device-time line, the tool and arz fields and the toggle by slicing the reply at fixed
 * offsets. Checking the toggle picks the matching city row and, when the reply carried seconds,
 * starts one ticker thread that moves both time lines forward each second. sync checks the inputs
 * and sends a "22Zz…Uu" frame built from the phone clock or the picked date and time, plus tool,
 * arz and a three-digit city code.
 */
package ir.pritatec.sepehrelectric.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import de.mateware.snacky.Snacky;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.utilites.Utilities;
import ir.pritatec.sepehrelectric.utilites.JDF;
import ir.pritatec.sepehrelectric.utilites.RunningSocket;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

/**
 * The class implements three listener interfaces, but only onDateSet does any work. onClick and
 * uncaughtException are empty, and the buttons get lambdas in onCreateView instead.
 */
public class TanzimSaatPage extends Fragment implements Thread.UncaughtExceptionHandler, View.OnClickListener, DatePickerDialog.OnDateSetListener
{

    public RecyclerView CategoryProductRecycler;
    public static TanzimSaatPage Instance;
    public FragmentActivity myContext;
    public RadioGroup radioGroup, radioGroup1;
    public int pos, number;
    public Button add_butt, buttf;
    public static Activity saa;
    /**
     * The view fields here and below are static so that the static UIupdater handler and the
     * static nemayesh_saat() can reach them. Each onCreateView call overwrites them, so they
     * always point at the widgets of the most recently inflated view, whichever instance inflated
     * it.
     */
    static EditText tool;
    static ToggleButton toggle_b;
    /**
     * Set in onCreateView from JDF's Iranian year, month and day, and overwritten only by
     * onDateSet. sync reads tarikh, not dateOne.
     */
    date dateOne;
    public Handler mHandler;
    Button timmee;
    Button dateOneBTN;
    /**
     * hour and minute hold the last time picked in onClicktime. Both start at 0, which is also
     * where the picker first opens. sync sends them with the seconds fixed at 00.
     */
    int minute;
    int hour;
    /**
     * Holds the date picked in onClickdate, as "%04d/%02d/%02d". sync slices it at 0–4, 5–7 and
     * 8–10, so it must keep exactly that shape. It stays null until a date is picked, and sync's
     * label check on dateOneBTN is what keeps a null from being read.
     */
    String tarikh;
    InetAddress serverAddress;
    static TextView saat;
    static TextView txtMessagesReceived;
    static EditText arz;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    /**
     * Cleared by the ticker when either clock wraps past 23:59:59. The ticker loop and every
     * update it posts test this flag first, so clearing it stops both the thread and any updates
     * still queued.
     */
    public boolean continue_or_stop = true;
    /**
     * True while no ticker has been started for the current view. The toggle listener clears it
     * after starting one, and onDestroyView sets it back to true.
     */
    boolean avalinbar = true;
    /**
     * Counts the runs of the toggle listener with isChecked true, which is one per reply that
     * UIupdater handled fully.
     */
    int ersal = 0;
    /**
     * Static, so every instance shares it. Starting a ticker in any instance retires the one
     * started before it, because the old thread's loop test stops matching.
     */
    static Thread th;

    /**
     * Returns the cached page while something still holds it strongly. Once the garbage collector
     * clears the weak reference, a new page is created and cached in its place. synchronized, so
     * two callers cannot each create and cache a separate page.
     */
    public static synchronized TanzimSaatPage GetInstance()
    {
        TanzimSaatPage instance = null;

        if(weakInstance != null)
            instance = weakInstance.get();

        if(instance == null) {
            instance = new TanzimSaatPage();
            weakInstance = new WeakReference<>(instance);
        }

        return instance;
    }
    /**
     * Null until the first GetInstance call. After that it always holds a reference, though the
     * page it points to may have been collected.
     */
    private static WeakReference<TanzimSaatPage> weakInstance = null;

    /**
     * A year, month and day plus a Calendar. Only getDate reads the Calendar, and only for its
     * side effect on tarikh.
     */
    class date {
        int year, month, day;
        Calendar cal;

        /**
         * cal starts as the current time.
         */
        date(int year, int month, int day) {
            super();
            this.year = year;
            this.month = month;
            this.day = day;
            this.cal = Calendar.getInstance();
        }

        /**
         * Replaces all four fields. The Calendar is kept as the same object that was passed in, so
         * later changes to it show through here.
         */
        void setDate(int year, int month, int day, Calendar cal) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.cal = cal;
        }

        /**
         * The returned string comes from year, month and day, padded to 4, 2 and 2 digits, so
         * month 3 and day 9 come out as "/03/09". As a side effect it also writes a string built
         * from cal into the outer tarikh, and cal's Calendar.MONTH counts from 0.
         */
        String getDate() {
            tarikh = String.format(Locale.US, "%04d/%02d/%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
        }
    }

    /**
     * Inflates the page and wires every control inside one try block. If an exception is thrown
     * partway, the controls after that point stay unwired, but the layout is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JDF j = new JDF();
        // dateOne is set from JDF before anything in the page can read it.
        dateOne = new date(j.getIranianYear(), j.getIranianMonth(), j.getIranianDay());
        View layout = inflater.inflate(R.layout.fragment_tanzim_saatt, container, false);

        super.onCreate(savedInstanceState);

        try {
            radioGroup = (RadioGroup) layout.findViewById(R.id.RadioGroup01);

            // The hosting activity is kept in the static saa, which opens the preferences file a
            // few lines below.
            saa = this.getActivity();

            txtMessagesReceived = (TextView) layout.findViewById(R.id.zaman2);

            saat = (TextView) layout.findViewById(R.id.zaman);


            // Fills the local time line before any reply arrives. saat must be assigned first,
            // because nemayesh_saat() writes through that static field.
            nemayesh_saat();
            // Writes "saat" under key "page" in the private "page" preferences file. apply()
            // returns at once and writes to disk in the background.
            SharedPreferences.Editor editor = saa.getSharedPreferences("page", Context.MODE_PRIVATE).edit();
            editor.putString("page", "saat");
            editor.apply();
            timmee = (Button) layout.findViewById(R.id.b_time);
            // onClicktime replaces timmee's label with the picked time. sync treats a label still
            // equal to its fixed starting string as "no time picked".
            timmee.setOnClickListener(this::onClicktime);
            dateOneBTN = (Button) layout.findViewById(R.id.b_date);
            add_butt = (Button) layout.findViewById(R.id.add_butt);

            buttf = (Button) layout.findViewById(R.id.buttf);

            // sync receives the root layout so it can look up the radio buttons itself at send
            // time.
            add_butt.setOnClickListener(view -> sync(layout));
            dateOneBTN.setOnClickListener(v -> TanzimSaatPage.this.onClickdate());


            tool = (EditText) layout.findViewById(R.id.edit_tool);
            arz = (EditText) layout.findViewById(R.id.edit_arrz);
            toggle_b = (ToggleButton) layout.findViewById(R.id.textshow);
            Spinner spinner = (Spinner) layout.findViewById(R.id.spinner33);
            // The spinner position indexes cities, arzCodes and toolCodes alike. Entry 0 of cities is the
            // placeholder, and both tables hold "00" there.
            ArrayAdapter aa = new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line, cities);
            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(aa);
            // pos is the only record of the chosen row. sync reads it both to index the code
            // tables and to build the three-digit city code.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
                    pos = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // Radio01 switches to typed coordinates: the spinner goes back to the placeholder row
            // and is hidden, and the tool and arz fields appear. Any other choice shows the
            // spinner and hides both fields. The typed text in those fields is kept while they are
            // hidden.
            radioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
                RadioButton manualPlaceRadio = (RadioButton) layout.findViewById(R.id.Radio01);
                Spinner s = (Spinner) layout.findViewById(R.id.spinner33);
                if (manualPlaceRadio.isChecked()) {
                    s.setSelection(0);
                    s.setVisibility(View.GONE);
                    tool.setVisibility(View.VISIBLE);
                    arz.setVisibility(View.VISIBLE);
                } else {
                    s.setVisibility(View.VISIBLE);
                    tool.setVisibility(View.GONE);
                    arz.setVisibility(View.GONE);
                }
            });

            ((RadioGroup) layout.findViewById(R.id.radioGroup1)).setOnCheckedChangeListener((radioGroup2, i) -> {
                RadioButton manualTimeRadio = (RadioButton) layout.findViewById(R.id.radio1);
                TextView txMessagesReceived = (TextView) layout.findViewById(R.id.txtMessagesReceived);
                if (manualTimeRadio.isChecked()) {
                    layout.findViewById(R.id.lay_dastijjjj).setVisibility(View.VISIBLE);
                    layout.findViewById(R.id.zaman).setVisibility(View.GONE);
                    txMessagesReceived.setText("\u0632\u0645\u0627\u0646 \u062a\u0646\u0638\u06cc\u0645 \u0634\u062f\u0647 \u062a\u0648\u0633\u0637 \u0634\u0645\u0627:");

                } else {
                    layout.findViewById(R.id.lay_dastijjjj).setVisibility(View.GONE);
                    layout.findViewById(R.id.zaman).setVisibility(View.VISIBLE);
                    txMessagesReceived.setText(R.string.zaman_d_t);
                }
            });

            // This is the same spinner as spinner33, looked up once more for the toggle listener.
            Spinner s23 = (Spinner) layout.findViewById(R.id.spinner33);
            // UIupdater puts the reply's three-digit city code into the toggle's text and then
            // checks the toggle, which runs this listener on the main thread. The code is read
            // back from the toggle's text.
            toggle_b.setOnCheckedChangeListener((buttonView, isChecked) -> {

                if (isChecked) {

                    // A city code of 0 switches the page to typed coordinates. Checking Radio01
                    // also runs the radioGroup listener above, which applies the same visibility
                    // changes.
                    if (Integer.parseInt(toggle_b.getText().toString()) == 0) {


                        radioGroup1 = (RadioGroup) layout.findViewById(R.id.RadioGroup01);
                        s23.setVisibility(View.GONE);
                        tool.setVisibility(View.VISIBLE);
                        arz.setVisibility(View.VISIBLE);
                        radioGroup1.check(R.id.Radio01);
                    } else if (Integer.parseInt(toggle_b.getText().toString()) < 364) {
                        s23.setSelection(Integer.parseInt(toggle_b.getText().toString()));
                        tool.setText("");
                        arz.setText("");
                    }
                    // A 50 ms vibration marks each handled reply. Any exception here is swallowed,
                    // including the one from a null vibrator service.
                    try {
                        Vibrator v23 = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                        v23.vibrate(50);
                    } catch (Exception ignored) {
                    }
                    // CompoundButton calls its listener only when the checked state really
                    // changes. Unchecking here lets the next setChecked(true) from UIupdater run
                    // this listener again. This call itself re-enters the listener with isChecked
                    // false, which does nothing.
                    toggle_b.setChecked(false);
                    ersal++;

                    // Starts at most one ticker per view (avalinbar), and only after
                    // a reply that carried seconds.
                    if (jadid && avalinbar) {
                        // The handler is created here on the main thread. Its posts therefore run
                        // there and may touch the views.
                        mHandler = new Handler();
                        // Ticks both displayed clocks forward once per second
                        th = new Thread(() -> {
                            // It stops at a midnight wrap (continue_or_stop) or once it is no longer
                            // th, which onDestroyView clears.
                            while (continue_or_stop && th == Thread.currentThread()) {
                                try {
                                    // Each tick sleeps one second before posting. Any time the
                                    // loop spends beyond that makes the shown clocks fall slowly
                                    // behind.
                                    Thread.sleep(1000);

                                    mHandler.post(() -> {
                                        if (continue_or_stop) {
                                            // The device line reads "YYYY/MM/DD  -  HH:mm:ss -
                                            // name". The year is at 0–3, the month at 5–6 and the
                                            // day at 8–9, then two spaces, a dash and two spaces
                                            // at 10–14. Hour, minute and second then sit at 15–17,
                                            // 18–20 and 21–23, so "…  -  14:30:45 - …" gives 14,
                                            // 30 and 45.
                                            String s = txtMessagesReceived.getText().toString();
                                            int Hour_text = 0;
                                            int Minute_text = 0;
                                            int Second_text = 0;

                                            // If one slice fails to parse, the fields read before
                                            // it keep their values and the rest stay at 0. A line
                                            // without seconds, for example, leaves Second_text at
                                            // 0.
                                            try {
                                                Hour_text = Integer.parseInt(s.substring(15, 17));
                                                Minute_text = Integer.parseInt(s.substring(18, 20));
                                                Second_text = Integer.parseInt(s.substring(21, 23));
                                            } catch (Exception ignored) {
                                            }

                                            // Adds one second with carry, so 14:59:59 becomes
                                            // 15:00:00. 23:59:59 becomes 00:00:00 and also clears
                                            // continue_or_stop, which ends the ticker after this
                                            // update is written.
                                            if (Second_text != 59) {
                                                Second_text++;
                                            } else {
                                                Second_text = 0;
                                                if (Minute_text != 59) {
                                                    Minute_text++;
                                                } else {
                                                    Minute_text = 0;
                                                    if (Hour_text != 23) {
                                                        Hour_text++;
                                                    } else {
                                                        Hour_text = 0;
                                                        continue_or_stop = false;
                                                    }
                                                }
                                            }

                                            try {
                                                String temp = String.format(Locale.US, "%02d:%02d:%02d", Hour_text, Minute_text, Second_text);
                                                // Only the eight-character time is replaced. The
                                                // first 15 characters and everything from index 23
                                                // on are copied unchanged, so the ticker never
                                                // changes the date or the weekday.
                                                String ss = s.substring(23);
                                                txtMessagesReceived.setText(s.substring(0, 15) + temp + ss);

                                            } catch (Exception ignored) {
                                            }


                                            // The local time line is sliced at the same offsets
                                            // 15, 18 and 21. The text that nemayesh_saat() builds
                                            // must therefore keep the time in the same place as
                                            // the device line.
                                            String s113 = saat.getText().toString();
                                            int Hour = Integer.parseInt(s113.substring(15, 17));


                                            int Minute = Integer.parseInt(s113.substring(18, 20));
                                            int Second = Integer.parseInt(s113.substring(21, 23));
                                            // Starts as the local second before the increment, and
                                            // is replaced below by either the incremented local
                                            // second or the device's second.
                                            int Second_toDeviceS = Second;


                                            if (Second != 59) {
                                                Second++;
                                            } else {
                                                Second = 0;
                                                if (Minute != 59) {
                                                    Minute++;
                                                } else {
                                                    Minute = 0;
                                                    if (Hour != 23) {
                                                        Hour++;
                                                    } else {
                                                        Hour = 0;
                                                        continue_or_stop = false;
                                                    }
                                                }
                                            }


                                            String ss1 = s113.substring(23);

                                            // When both clocks differ by at most a second or two, show the device's second
                                            if (Hour != Hour_text || Minute != Minute_text || (Second != Second_text - 1
                                                    && Second != Second_text - 2 && Second != Second_text + 1))
                                                Second_toDeviceS = Second;
                                            else Second_toDeviceS = Second_text;

                                            // Example with the device line at 14:30:45 after its
                                            // tick and the same hour and minute on both lines. A
                                            // local second of 43, 44, 45 or 46 is shown as 45. 42
                                            // or 47 is kept as is, since only differences of -1,
                                            // -2 and +1 are matched.
                                            String temp12 = String.format(Locale.US, "%02d:%02d:%02d", Hour, Minute, Second_toDeviceS);
                                            saat.setText(s113.substring(0, 15) + temp12 + ss1);

                                        }
                                    });

                                } catch (Exception ignored) {
                                }
                            }
                        });
                        // th is static: a thread that it no longer names ends at its next tick.
                        th.start();
                        // Set only after the thread has started. Later replies to this view skip
                        // the whole block, even while jadid stays true.
                        avalinbar = false;
                    }
                }
            });
        }catch (Exception e){

        }


        // The layout is returned even if wiring failed partway, so the screen appears with
        // whatever listeners were attached before the failure.
        return layout;
    }


    /**
     * Spinner labels, with entry 0 as the placeholder. sync sends the spinner position,
     * zero-padded, as the city code, so row 7 goes out as "007", alongside toolCodes[7] "55" and
     * arzCodes[7] "37".
     */
    String[] cities = {"\u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u0647\u0631...",
            "\u0622\u0628\u0627\u062f\u0627\u0646", "\u0627\u0634\u0646\u0648\u064a\u0647",
            "\u0622\u0628\u0627\u062f\u0647", "\u0627\u0635\u0641\u0647\u0627\u0646",
            "\u0622\u0630\u0631\u0634\u0647\u0631", "\u0627\u0642\u0644\u064a\u062f",
            "\u0622\u0632\u0627\u062f\u0634\u0647\u0631", "\u0627\u0644\u0634\u062a\u0631",
            "\u0622\u0633\u062a\u0627\u0631\u0627", "\u0627\u0644\u064a\u06af\u0648\u062f\u0631\u0632",
            "\u0622\u0633\u062a\u0627\u0646\u0647", "\u0627\u0645\u0644\u0634",
            "\u0622\u0633\u062a\u0627\u0646\u0647 \u0627\u0634\u0631\u0641\u064a\u0647",
            "\u0627\u0645\u064a\u0631\u06a9\u0644\u0627", "\u0622\u0634\u062a\u064a\u0627\u0646",
            "\u0627\u0646\u0627\u0631\u06a9", "\u0622\u063a\u0627\u062c\u0627\u0631\u064a",
            "\u0627\u0646\u062f\u064a\u0645\u0634\u06a9", "\u0622\u0645\u0644", "\u0627\u0648\u0632",
            "\u0622\u0648\u062c", "\u0627\u0647\u0631", "\u0627\u0628\u0631\u0647 \u06a9\u0648\u0631",
            "\u0627\u0647\u0631\u0645", "\u0627\u0628\u0647\u0631", "\u0627\u0647\u0648\u0627\u0632",
            "\u0627\u0631\u0627\u06a9", "\u0627\u064a\u0630\u0647", "\u0627\u0631\u062f\u0628\u064a\u0644",
            "\u0627\u064a\u0631\u0627\u0646\u0634\u0647\u0631", "\u0627\u0631\u062f\u0633\u062a\u0627\u0646",
            "\u0627\u064a\u0644\u0627\u0645", "\u0627\u0631\u062f\u06a9\u0627\u0646 \u0641\u0627\u0631\u0633",
            "\u0627\u064a\u0648\u0627\u0646\u06a9\u064a", "\u0627\u0631\u062f\u06a9\u0627\u0646 \u064a\u0632\u062f",
            "\u0627\u0631\u0633\u0646\u062c\u0627\u0646", "\u0627\u0631\u0648\u0645\u064a\u0647",
            "\u0627\u0631\u0648\u0646\u062f \u06a9\u0646\u0627\u0631", "\u0627\u0632\u0646\u0627",
            "\u0627\u0633\u062a\u0647\u0628\u0627\u0646", "\u0627\u0633\u062f \u0622\u0628\u0627\u062f",
            "\u0627\u0633\u0641\u0631\u0627\u064a\u0646", "\u0627\u0633\u06a9\u0648",
            "\u0627\u0633\u0644\u0627\u0645 \u0622\u0628\u0627\u062f \u063a\u0631\u0628",
            "\u0627\u0634\u062a\u0647\u0627\u0631\u062f", "\u0627\u0634\u06a9\u0630\u0631", "\u0628\u0627\u0628\u0644",
            "\u0628\u0627\u0628\u0644\u0633\u0631", "\u0628\u0627\u062e\u062a\u0631\u0627\u0646", "\u0628\u0627\u062f",
            "\u0628\u0627\u0633\u0645\u0646\u062c", "\u0628\u0627\u0641\u062a", "\u0628\u0627\u0641\u0642",
            "\u0628\u0627\u0646\u0647", "\u0628\u062c\u0633\u062a\u0627\u0646", "\u0628\u062c\u0646\u0648\u0631\u062f",
            "\u0628\u062e\u0634\u0627\u064a\u0634", "\u0628\u0631\u0627\u0632\u062c\u0627\u0646",
            "\u0628\u0631\u062f\u0633\u064a\u0631", "\u0628\u0631\u062f\u0633\u06a9\u0646",
            "\u0628\u0631\u0648\u062c\u0631\u062f", "\u0628\u0631\u0648\u062c\u0646", "\u0628\u0632\u0645\u0627\u0646",
            "\u0628\u0633\u062a\u0627\u0646", "\u0628\u0633\u062a\u0627\u0646 \u0622\u0628\u0627\u062f",
            "\u0628\u0633\u0637\u0627\u0645", "\u0628\u0634\u0631\u0648\u064a\u0647", "\u0628\u0644\u062f\u0647",
            "\u0628\u0645", "\u0628\u0646\u0627\u0628", "\u0628\u0645\u067e\u0648\u0631",
            "\u0628\u0646\u062f\u0631 \u0627\u0646\u0632\u0644\u064a",
            "\u0628\u0646\u062f\u0631 \u0627\u0645\u0627\u0645",
            "\u0628\u0646\u062f\u0631 \u0628\u0648\u0634\u0647\u0631",
            "\u0628\u0646\u062f\u0631 \u062a\u0631\u06a9\u0645\u0646",
            "\u0628\u0646\u062f\u0631 \u062f\u064a\u0644\u0645", "\u0628\u0646\u062f\u0631 \u0639\u0628\u0627\u0633",
            "\u0628\u0646\u062f\u0631 \u06a9\u064a\u0627\u0634\u0647\u0631", "\u0628\u0646\u062f\u0631 \u06af\u0632",
            "\u0628\u0646\u062f\u0631 \u0644\u0646\u06af\u0647",
            "\u0628\u0646\u062f\u0631 \u06af\u0646\u0627\u0648\u0647",
            "\u0628\u0646\u062f\u0631 \u0645\u0627\u0647\u0634\u0647\u0631", "\u0628\u0647\u0627\u0631",
            "\u0628\u0647\u0628\u0647\u0627\u0646", "\u0628\u0647\u0634\u0647\u0631", "\u0628\u0648\u06a9\u0627\u0646",
            "\u0628\u064a\u062c\u0627\u0631", "\u0628\u064a\u0631\u062c\u0646\u062f",
            "\u0628\u064a\u0644\u0647 \u0633\u0648\u0627\u0631", "\u067e\u0648\u0644\u0627\u062f \u0634\u0647\u0631",
            "\u067e\u064a\u0631\u0627\u0646\u0634\u0647\u0631", "\u067e\u064a\u0634\u0648\u0627",
            "\u067e\u0627\u0631\u0633 \u0622\u0628\u0627\u062f", "\u067e\u0627\u0648\u0647",
            "\u062a\u0627\u06a9\u0633\u062a\u0627\u0646", "\u062a\u0627\u064a\u0628\u0627\u062f",
            "\u062a\u0628\u0631\u064a\u0632", "\u062a\u062c\u0631\u064a\u0634 ( \u0645\u064a\u062f\u0627\u0646)",
            "\u062a\u0631\u0628\u062a \u062c\u0627\u0645",
            "\u062a\u0631\u0628\u062a \u062d\u064a\u062f\u0631\u064a\u0647", "\u062a\u0641\u062a",
            "\u062a\u0641\u0631\u0634", "\u062a\u06a9\u0627\u0628", "\u062a\u0646\u06a9\u0627\u0628\u0646",
            "\u062a\u0648\u064a\u0633\u0631\u06a9\u0627\u0646", "\u062a\u0647\u0631\u0627\u0646",
            "\u062a\u064a\u0631\u0627\u0646", "\u062c\u0627\u062c\u0631\u0648\u062f", "\u062c\u0627\u0633\u06a9",
            "\u062c\u0644\u0641\u0627", "\u062c\u0646\u062f\u0642", "\u062c\u0648\u0627\u0646\u0631\u0648\u062f",
            "\u062c\u0648\u0631\u0627\u0642", "\u062c\u0648\u0646\u0642\u0627\u0642",
            "\u062c\u0648\u064a\u0628\u0627\u0631", "\u062c\u0647\u0631\u0645", "\u062c\u064a\u0631\u0641\u062a",
            "\u0686\u0627\u0628\u06a9\u0633\u0631", "\u0686\u0627\u0644\u0648\u0633",
            "\u0686\u0627\u0628\u0647\u0627\u0631", "\u0686\u0646\u0627\u0631\u0627\u0646",
            "\u062d\u0627\u062c\u064a \u0622\u0628\u0627\u062f", "\u062d\u0635\u0627\u0631\u06a9",
            "\u062d\u0645\u064a\u062f\u064a\u0647", "\u062e\u0627\u0631\u06a9", "\u062e\u0627\u0634",
            "\u062e\u0631\u0645 \u0622\u0628\u0627\u062f", "\u062e\u0631\u0645 \u062f\u0631\u0647",
            "\u062e\u0633\u0631\u0648\u0634\u0647\u0631", "\u062e\u0631\u0645\u0634\u0647\u0631",
            "\u062e\u0644\u062c\u0627\u0646", "\u062e\u0645\u064a\u0646\u064a \u0634\u0647\u0631",
            "\u062e\u0644\u062e\u0627\u0644", "\u062e\u0648\u0627\u0646\u0633\u0627\u0631", "\u062e\u0648\u0631",
            "\u062e\u0648\u0631\u0627\u0633\u06a9\u0627\u0646", "\u062e\u0646\u062c",
            "\u062e\u0631\u0648\u0645\u0648\u062c", "\u062e\u0648\u064a", "\u062e\u0645\u064a\u0646",
            "\u062f\u0645\u0627\u0648\u0646\u062f", "\u062f\u0648\u06af\u0646\u0628\u062f\u0627\u0646",
            "\u062f\u0648\u0644\u062a \u0622\u0628\u0627\u062f", "\u062f\u0647\u0627\u0642\u0627\u0646",
            "\u062f\u0647\u062f\u0634\u062a", "\u062f\u0647\u0642", "\u062f\u0647\u0644\u0631\u0627\u0646",
            "\u062f\u064a\u0631", "\u062f\u064a\u0648\u0627\u0646\u062f\u0631\u0647", "\u062f\u0627\u0631\u0627\u0628",
            "\u062f\u0627\u0631\u0627\u0646", "\u062f\u0627\u0645\u063a\u0627\u0646",
            "\u062f\u0631\u0686\u0647 \u067e\u064a\u0627\u0632", "\u062f\u0631\u0648\u062f",
            "\u062f\u0631\u0647 \u0634\u0647\u0631", "\u062f\u0631\u0647 \u06af\u0632",
            "\u062f\u0632\u0641\u0648\u0644", "\u062f\u0633\u062a\u062c\u0631\u062f",
            "\u062f\u0644\u064a\u062c\u0627\u0646", "\u0631\u0627\u0645\u0633\u0631",
            "\u0631\u0627\u0645\u0634\u064a\u0631", "\u0631\u0627\u0645\u0647\u0631\u0645\u0632",
            "\u0631\u0627\u0645\u064a\u0627\u0646", "\u0631\u0627\u0648\u0631", "\u0631\u0627\u0648\u0646\u062f",
            "\u0631\u0633\u062a\u0645 \u06a9\u0644\u0627", "\u0631\u0634\u062a",
            "\u0631\u0636\u0648\u0627\u0646 \u0634\u0647\u0631", "\u0631\u0641\u0633\u0646\u062c\u0627\u0646",
            "\u0631\u0648\u0627\u0646\u0633\u0631", "\u0631\u0648\u062f", "\u0631\u0648\u062f\u0628\u0627\u0631",
            "\u0631\u0648\u062f\u0633\u0631", "\u0632\u0627\u0628\u0644", "\u0632\u0627\u0647\u062f\u0627\u0646",
            "\u0632\u0631\u0642\u0627\u0646", "\u0632\u0631\u0646\u062f", "\u0632\u0631\u064a\u0646 \u0634\u0647\u0631",
            "\u0632\u0646\u062c\u0627\u0646", "\u0632\u0648\u0627\u0631\u0647", "\u0632\u064a\u0631 \u0622\u0628",
            "\u0633\u0627\u0648\u0647", "\u0633\u0628\u0632\u0648\u0627\u0631", "\u0633\u0631\u0627\u0628",
            "\u0633\u0631\u0627\u0648\u0627\u0646", "\u0633\u0631\u0628\u0646\u062f\u0631",
            "\u0633\u0631\u067e\u0644 \u0630\u0647\u0627\u0628", "\u0633\u0631\u062e\u0633",
            "\u0633\u0631\u062f\u0634\u062a", "\u0633\u0631\u0648\u0633\u062a\u0627\u0646", "\u0633\u0642\u0632",
            "\u0633\u0644\u0637\u0627\u0646\u064a\u0647", "\u0633\u0644\u0645\u0627\u0633",
            "\u0633\u0645\u0646\u0627\u0646", "\u0633\u0645\u064a\u0631\u0645", "\u0633\u0646\u0642\u0632",
            "\u0633\u0646\u0646\u062f\u062c", "\u0633\u0648\u0633\u0646\u06af\u0631\u062f",
            "\u0633\u064a\u0627\u0647\u06a9\u0644", "\u0633\u064a\u0631\u062c\u0627\u0646",
            "\u0633\u0627\u062f\u0627\u062a \u0645\u062d\u0644\u0647", "\u0634\u0627\u062f\u06af\u0627\u0646",
            "\u0634\u0627\u0632\u0646\u062f", "\u0634\u0627\u0647\u0631\u0648\u062f",
            "\u0634\u0627\u0647\u064a\u0646 \u0634\u0647\u0631", "\u0634\u0628\u0633\u062a\u0631", "\u0634\u0648\u0634",
            "\u0634\u0648\u0634\u062a\u0632", "\u0634\u0647\u062f\u0627\u062f",
            "\u0634\u0647\u0631 \u0628\u0627\u0628\u06a9", "\u0634\u0647\u0631 \u0631\u064a",
            "\u0634\u0647\u0631 \u0636\u0627", "\u0634\u0647\u0631\u06a9", "\u0634\u0647\u0631\u06a9\u0631\u062f",
            "\u0634\u0647\u0631\u064a\u0627\u0631", "\u0634\u064a\u0631\u0627\u0632",
            "\u0634\u064a\u0631\u06af\u0627\u0647", "\u0634\u064a\u0631\u0648\u0627\u0646",
            "\u0639\u0628\u0627\u0633 \u0622\u0628\u0627\u062f", "\u0639\u062c\u0628 \u0634\u064a\u0631",
            "\u0639\u0644\u0648\u064a\u062c\u0647", "\u0639\u0644\u064a \u0622\u0628\u0627\u062f",
            "\u0641\u0648\u0645\u0646", "\u0641\u064a\u0631\u0648\u0632 \u0622\u0628\u0627\u062f",
            "\u0641\u064a\u0631\u0648\u0632\u06a9\u0648\u0647", "\u0641\u0627\u0631\u0633\u0627\u0646",
            "\u0641\u0627\u0645\u0646\u064a\u0646", "\u0641\u0631\u0627\u0634\u0628\u0646\u062f",
            "\u0641\u0631\u062d \u0622\u0628\u0627\u062f", "\u0641\u0631\u062e \u0634\u0647\u0631",
            "\u0641\u0631\u062f\u0648\u0633", "\u0641\u0631\u064a\u062f\u0648\u0646 \u0634\u0647\u0631",
            "\u0641\u0631\u064a\u062f\u0648\u0646 \u06a9\u0646\u0627\u0631", "\u0641\u0631\u064a\u0645\u0627\u0646",
            "\u0641\u0633\u0627", "\u0641\u0644\u0627\u0648\u0631\u062c\u0627\u0646",
            "\u0642\u0627\u0626\u0645 \u0634\u0647\u0631", "\u0642\u0627\u064a\u0646", "\u0642\u0631\u0686\u06a9",
            "\u0642\u0631\u0648\u0647", "\u0642\u0631\u0648\u0647 \u062f\u0631 \u062c\u0632\u064a\u0646",
            "\u0642\u0632\u0648\u064a\u0646", "\u0642\u0634\u0645", "\u0642\u0635\u0631 \u0634\u064a\u0631\u064a\u0646",
            "\u0642\u0635\u0631\u0642\u0646\u062f", "\u0642\u0644\u0639\u0647 \u062d\u0633\u0646 \u062e\u0627\u0646",
            "\u0642\u0645", "\u0642\u0648\u0686\u0627\u0646", "\u0642\u0647\u062f\u0631\u064a\u062c\u0627\u0646",
            "\u0642\u064a\u062f\u0627\u0631", "\u0635\u0627\u0626\u064a\u0646 \u0642\u0644\u0639\u0647",
            "\u0635\u062d\u0646\u0647", "\u0635\u0648\u0645\u0639\u0647 \u0633\u0631\u0627", "\u0637\u0628\u0633",
            "\u0637\u0631\u0642", "\u0637\u0631\u0642\u0628\u0647", "\u06a9\u0627\u0632\u0631\u0648\u0646",
            "\u06a9\u0627\u0634\u0627\u0646", "\u06a9\u0627\u0634\u0645\u0631",
            "\u06a9\u0627\u0645\u064a\u0627\u0631\u0627\u0646",
            "\u06a9\u0628\u0648\u062a\u0631\u0622\u0647\u0646\u06af", "\u06a9\u062a\u0627\u0644\u0645",
            "\u06a9\u0631\u062c", "\u06a9\u0631\u062f\u06a9\u0648\u064a", "\u06a9\u0631\u0645\u0627\u0646",
            "\u06a9\u0631\u0646\u062f", "\u06a9\u0644\u0627\u0686\u0627\u064a", "\u06a9\u0644\u0627\u0644\u0647",
            "\u06a9\u0644\u064a\u0634\u0627\u062f", "\u06a9\u0646\u0627\u0631\u06a9", "\u06a9\u0646\u06af\u0627\u0646",
            "\u06a9\u0646\u06af\u0627\u0648\u0631", "\u06a9\u0648\u0634\u06a9", "\u06a9\u0648\u0647\u062f\u0634\u062a",
            "\u06a9\u0647\u0646\u0648\u062c", "\u06a9\u064a\u0627\u0646 \u0634\u0647\u0631", "\u06a9\u064a\u0634",
            "\u06af\u0627\u0644\u064a\u06a9\u0634", "\u06af\u0686\u0633\u0631", "\u06af\u0631\u0627\u0634",
            "\u06af\u0631\u06af\u0627\u0646", "\u06af\u0631\u0645\u0633\u0627\u0631", "\u06af\u0631\u0645\u064a",
            "\u06af\u0632", "\u06af\u0644\u067e\u0627\u064a\u06af\u0627\u0646", "\u06af\u0644\u0634\u0647\u0631",
            "\u06af\u0644\u0648\u06af\u0627\u0647", "\u06af\u0645\u064a\u0634\u0627\u0646",
            "\u06af\u0646\u0627\u0628\u0627\u062f", "\u06af\u0646\u0628\u062f \u0642\u0627\u0628\u0648\u0633",
            "\u06af\u064a\u0644\u0627\u0646 \u063a\u0631\u0628", "\u0644\u0627\u0631",
            "\u0644\u0627\u0644\u062c\u064a\u0646", "\u0644\u0627\u0648\u0627\u0646",
            "\u0644\u0627\u0647\u064a\u0686\u0627\u0646", "\u0644\u0631\u062f\u06af\u0627\u0646",
            "\u0644\u0634\u062a \u0646\u0634\u0627", "\u0644\u0646\u06af\u0631\u0648\u062f",
            "\u0645\u0627\u0633\u0648\u0644\u0647", "\u0645\u0627\u06a9\u0648", "\u0645\u0627\u0647\u0627\u0646",
            "\u0645\u0628\u0627\u0631\u06a9\u0647", "\u0645\u062d\u0644\u0627\u062a",
            "\u0645\u062d\u0645\u0648\u062f \u0622\u0628\u0627\u062f", "\u0645\u0631\u0627\u063a\u0647",
            "\u0645\u0631\u062f \u0622\u0628\u0627\u062f", "\u0645\u0631\u0632\u0646 \u0622\u0628\u0627\u062f",
            "\u0645\u0631\u0646\u062f", "\u0645\u0631\u0648\u062f\u0634\u062a", "\u0645\u0631\u064a\u0648\u0627\u0646",
            "\u0645\u0633\u062c\u062f \u0633\u0644\u064a\u0645\u0627\u0646",
            "\u0645\u0634\u06a9\u064a\u0646 \u0634\u0647\u0631", "\u0645\u0634\u0647\u062f",
            "\u0645\u0644\u0627\u0631\u062f", "\u0645\u0644\u0627\u064a\u0631", "\u0645\u0644\u06a9\u0627\u0646",
            "\u0645\u0645\u0642\u0627\u0646", "\u0645\u0646\u062c\u064a\u0644", "\u0645\u0647\u0627\u0628\u0627\u062f",
            "\u0645\u0647\u062f\u064a \u0634\u0647\u0631", "\u0645\u0647\u0631\u0627\u0646",
            "\u0645\u0647\u0631\u064a\u0632", "\u0645\u064a\u0627\u0645\u064a",
            "\u0645\u064a\u0627\u0646\u062f\u0648\u0622\u0628", "\u0645\u064a\u0627\u0646\u0647",
            "\u0645\u064a\u0628\u062f", "\u0645\u064a\u0631\u062c\u0627\u0648\u0647", "\u0645\u064a\u0645\u0646\u062f",
            "\u0645\u0627\u0633\u0627\u0644", "\u0645\u064a\u0646\u0627\u0628",
            "\u0645\u064a\u0646\u0648 \u062f\u0634\u062a", "\u0646\u0627\u0626\u064a\u0646",
            "\u0646\u062c\u0641 \u0622\u0628\u0627\u062f", "\u0646\u0637\u0646\u0632",
            "\u0646\u0641\u062a \u0634\u0647\u0631", "\u0646\u0642\u062f\u0647", "\u0646\u06a9\u0627",
            "\u0646\u0645\u064a\u0646", "\u0646\u0648\u0631", "\u0646\u0648\u0631",
            "\u0646\u0648\u0631 \u0622\u0628\u0627\u062f \u0645\u0645\u0633\u0646\u064a",
            "\u0646\u0648\u0634\u0647\u0631", "\u0646\u0648\u06a9\u0646\u062f\u0647",
            "\u0646\u0647\u0627\u0648\u0646\u062f", "\u0646\u064a\u0631\u064a\u0632",
            "\u0646\u064a\u0634\u0627\u0628\u0648\u0631", "\u0646\u064a\u06a9\u0634\u0647\u0631",
            "\u0648\u0631\u0632\u0646\u0647", "\u0648\u0631\u0646\u0627\u0645\u062e\u0648\u0627\u0633\u062a",
            "\u0648\u0631\u0627\u0645\u064a\u0646", "\u0647\u0631\u0633\u064a\u0646", "\u0647\u0631\u064a\u0633",
            "\u0647\u0634\u062a \u067e\u0631", "\u0647\u0634\u062a\u0631\u0648\u062f",
            "\u0647\u0634\u062a\u06af\u0631\u062f", "\u0647\u0641\u062a\u06af\u0644",
            "\u0647\u0641\u0634\u062c\u0627\u0646", "\u0647\u0645\u062f\u0627\u0646",
            "\u0647\u0646\u062f\u064a\u062c\u0627\u0646", "\u0647\u0648\u064a\u0632\u0647", "\u0647\u064a\u062f\u062c",
            "\u064a\u0632\u062f", "\u064a\u0627\u0633\u0648\u062c"};

    /**
     * Indexed in parallel with cities. Each entry is sent as-is in the frame's arz position.
     */
    String[] arzCodes = {"00", "30", "37", "31", "32", "37", "30", "37", "33", "38", "33", "33", "37", "37", "36", "34",
            "33", "30", "32", "36", "27", "35", "38", "31", "28", "36", "31", "34", "31", "38", "27", "33", "33", "30",
            "35", "32", "24", "37", "29", "33", "29", "34", "37", "37", "34", "35", "32", "36", "36", "34", "33", "37",
            "29", "31", "35", "34", "37", "38", "29", "29", "35", "33", "31", "27", "31", "37", "36", "33", "36", "29",
            "37", "27", "37", "30", "28", "36", "30", "27", "37", "36", "26", "29", "30", "34", "30", "36", "36", "35",
            "32", "39", "32", "36", "35", "39", "35", "36", "33", "38", "35", "35", "35", "31", "34", "36", "36", "34",
            "35", "32", "36", "25", "38", "34", "34", "34", "32", "36", "28", "28", "36", "36", "25", "36", "27", "35",
            "31", "29", "28", "33", "36", "37", "30", "38", "32", "37", "33", "32", "32", "27", "28", "38", "33", "35",
            "30", "32", "31", "30", "33", "32", "27", "35", "28", "32", "36", "32", "33", "33", "37", "32", "32", "33",
            "36", "30", "31", "37", "31", "34", "36", "37", "37", "30", "34", "34", "36", "37", "31", "29", "29", "30",
            "32", "36", "33", "36", "35", "36", "37", "27", "30", "34", "36", "36", "29", "36", "36", "38", "35", "31",
            "35", "35", "31", "37", "29", "36", "30", "33", "36", "32", "38", "32", "32", "30", "30", "35", "32", "32",
            "32", "35", "29", "36", "37", "36", "37", "33", "36", "37", "28", "35", "32", "35", "28", "36", "32", "34",
            "32", "36", "35", "28", "32", "36", "33", "35", "35", "35", "36", "26", "34", "26", "35", "34", "37", "32",
            "36", "36", "34", "37", "33", "36", "36", "29", "33", "35", "34", "35", "36", "35", "36", "30", "34", "37",
            "37", "32", "25", "27", "34", "32", "33", "27", "31", "26", "37", "36", "27", "36", "35", "39", "32", "33",
            "36", "36", "37", "34", "37", "34", "27", "34", "26", "37", "31", "37", "37", "37", "39", "30", "32", "33",
            "36", "37", "35", "36", "38", "29", "35", "31", "38", "36", "35", "34", "37", "37", "36", "36", "35", "33",
            "31", "36", "36", "37", "32", "29", "28", "37", "28", "37", "32", "32", "33", "34", "36", "36", "38", "36",
            "30", "30", "36", "36", "34", "29", "36", "26", "32", "32", "35", "34", "38", "37", "37", "35", "31", "32",
            "34", "30", "31", "36", "31", "30"};

    /**
     * Indexed in parallel with cities. Each entry is sent as-is in the frame's tool position.
     */
    String[] toolCodes = {"00", "48", "45", "52", "51", "45", "52", "55", "48", "55", "49", "49", "50", "49", "52", "50",
            "53", "49", "48", "52", "54", "49", "47", "53", "51", "49", "48", "49", "49", "48", "60", "52", "46", "51",
            "52", "54", "53", "45", "48", "49", "54", "48", "57", "46", "46", "50", "54", "52", "52", "47", "52", "46",
            "56", "55", "45", "58", "57", "46", "51", "56", "57", "48", "51", "60", "47", "46", "55", "57", "51", "58",
            "46", "60", "49", "49", "50", "54", "50", "56", "49", "53", "54", "50", "49", "48", "50", "53", "46", "47",
            "59", "48", "51", "45", "51", "47", "46", "49", "60", "46", "51", "60", "59", "54", "50", "47", "50", "48",
            "51", "51", "56", "57", "45", "54", "46", "48", "50", "52", "53", "57", "50", "51", "60", "59", "54", "50",
            "48", "50", "61", "48", "49", "46", "48", "46", "51", "48", "50", "58", "51", "53", "51", "44", "50", "52",
            "50", "51", "51", "50", "50", "47", "51", "47", "54", "50", "54", "51", "49", "47", "59", "48", "51", "50",
            "50", "49", "49", "55", "56", "51", "53", "49", "49", "55", "46", "60", "49", "50", "61", "60", "52", "54",
            "51", "48", "52", "52", "50", "57", "47", "62", "49", "45", "61", "45", "53", "46", "48", "44", "53", "51",
            "47", "46", "48", "49", "55", "50", "48", "49", "54", "51", "45", "48", "48", "57", "55", "51", "51", "50",
            "50", "51", "52", "52", "57", "51", "45", "51", "54", "49", "52", "52", "50", "48", "52", "53", "50", "58",
            "50", "52", "59", "53", "51", "52", "59", "51", "47", "49", "50", "56", "45", "60", "51", "50", "58", "51",
            "48", "46", "47", "49", "56", "59", "59", "51", "51", "58", "46", "48", "50", "51", "54", "57", "46", "50",
            "54", "51", "60", "52", "47", "51", "47", "57", "56", "54", "55", "51", "54", "54", "52", "48", "51", "50",
            "59", "53", "54", "58", "55", "45", "54", "48", "53", "50", "50", "49", "50", "49", "44", "57", "51", "50",
            "52", "46", "50", "51", "45", "52", "46", "49", "47", "59", "50", "48", "46", "45", "49", "45", "53", "46",
            "54", "55", "46", "47", "54", "61", "52", "49", "57", "55", "53", "51", "51", "45", "45", "53", "48", "52",
            "51", "51", "51", "53", "48", "54", "58", "60", "52", "51", "51", "47", "47", "48", "47", "50", "49", "50",
            "48", "49", "48", "49", "54", "51"};

    /**
     * Set by UIupdater to whether the last reply it handled was longer than 35 characters, and so
     * carried seconds. The toggle listener starts a ticker only while this is true.
     */
    static boolean jadid;



    /**
     * Runs on the main looper, so the view updates below happen on the UI thread whatever thread
     * sent the message. It reads fixed positions of the reply: year 1–4, month 6–7, day 9–10, hour
     * 16–17, minute 19–20, weekday digit 22, tool 25–26, arz 28–29, city code 31–33, and seconds
     * 35–36 when present.
     */
    @SuppressLint("HandlerLeak")
    public static Handler UIupdater = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                String data = (String) msg.obj;
                // The weekday digit is turned into its name before either branch. A reply shorter
                // than 23 characters throws here, and the catch below leaves the page untouched.
                String weekday = nemayesh_saat(data.substring(22, 23));
                // A reply of exactly 36 characters passes this test but cannot supply both second
                // digits. jadid is then set to true, but the parse throws and the rest of the
                // handler is skipped.
                if (data.length() > 35) {
                    jadid = true;
                    // Builds the layout that the ticker slices at 15, 18 and 21. %02d keeps all
                    // four digits of a four-digit year, so the year stays four characters wide.
                    txtMessagesReceived.setText(String.format(Locale.US, "%02d", Integer.parseInt(data.substring(1, 5))) + "/" +
                            String.format(Locale.US, "%02d", Integer.parseInt(data.substring(6, 8))) + "/" +
                            String.format(Locale.US, "%02d  -  ", Integer.parseInt(data.substring(9, 11))) +
                            String.format(Locale.US, "%02d", Integer.parseInt(data.substring(16, 18))) + ":" +
                            String.format(Locale.US, "%02d", Integer.parseInt(data.substring(19, 21))) + ":" +
                            String.format(Locale.US, "%02d", Integer.parseInt(data.substring(35, 37))) + " - " +

                            weekday);
                } else {
                    // The same line without the ":ss" part, so the ticker does not start from
                    // replies like this.
                    jadid = false;
                    txtMessagesReceived.setText(String.format(Locale.US, "%02d", Integer.parseInt(data.substring(1, 5))) + "/" +
                            String.format(Locale.US, "%02d", Integer.parseInt(data.substring(6, 8))) + "/" +
                            String.format(Locale.US, "%02d  -  ", Integer.parseInt(data.substring(9, 11))) +
                            String.format(Locale.US, "%02d", Integer.parseInt(data.substring(16, 18))) + ":" +
                            String.format(Locale.US, "%02d", Integer.parseInt(data.substring(19, 21))) +
                            " - " + weekday);
                }

                // Refreshes the local time line at the same moment the device line is updated, so
                // the two start from matching readings.
                nemayesh_saat();

                // tool and arz are copied as raw two-character text and are not checked here.
                tool.setText(data.substring(25, 27));
                arz.setText(data.substring(28, 30));

                // The text must be set before the toggle is checked, because the toggle listener
                // reads this text as the city code.
                toggle_b.setText(data.substring(31, 34));
                toggle_b.setChecked(true);

                // Hides the dialog through MainTask.Instance's UI thread, after all the fields
                // above have been filled.
                MainTask.Instance.runOnUiThread(SettingsMain::hideDilog);

            } catch (Exception ignored) {
            }
        }
    };


    /**
     * Does nothing with the thread or the throwable.
     */
    @Override
    public void uncaughtException(final Thread t, Throwable e) {

    }

    /**
     * The cast requires the host to be a FragmentActivity. Any other host throws
     * ClassCastException here, before super.onAttach runs.
     */
    @Override
    public void onAttach(Context context) {
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }


    /**
     * Hands the frame to MainTask.connectWIthSocket with a callback. The callback hides the
     * dialog, drops the reply's last character and posts the rest to UIupdater as msg.obj. The
     * what, arg1 and arg2 values (0, 0 and -1) are not read by UIupdater.
     */
    private void sendToServer(String message) {

        MainTask.connectWIthSocket.ConnectSocketWithParram4(MainTask.Instance, message, new RunningSocket() {

            @Override
            public void Run(String thisIsInputdataFromBackground) {
                SettingsMain.hideDilog();
                // The reply must hold at least one character. Dropping the last character leaves
                // every offset UIupdater slices unchanged, since they count from the front, but it
                // lowers the length compared against 35 by one.
                thisIsInputdataFromBackground = thisIsInputdataFromBackground.substring(0, thisIsInputdataFromBackground.length() - 1);
                UIupdater.obtainMessage(0, 0, -1, thisIsInputdataFromBackground).sendToTarget();

            }

        });
    }

    /**
     * Each resume queries twice: once at once and once after one second on a plain thread. Each
     * reply runs UIupdater on its own, so the toggle listener and its vibration can fire twice.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The query frame is sent as this fixed string, with no fields filled in.
        sendToServer("23ZzUu");

        // Ask the device again a second later
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    sendToServer("23ZzUu");
                } catch (Exception ignored) {
                }
            }
        });
        thread.start();

        // Refreshes the local time line straight away, without waiting for a reply.
        nemayesh_saat();
    }


    /**
     * The ticker is not stopped here. It keeps running while the page is paused, until
     * onDestroyView or a midnight wrap.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clearing the static th ends the ticker on its next loop test, and resetting avalinbar lets a
     * ticker start for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ticker ends; the next reply with seconds starts one for the new view.
        th = null;
        avalinbar = true;
    }


    /**
     * Shows str as a Snacky bar on MainTask.Instance, not on this fragment's own activity.
     */
    private void DisplayToast(String str) {
        Snacky.builder()
                .setActivity(MainTask.Instance)
                .setText(str).build()
                .show();
    }


    /**
     * Checks the inputs in a fixed order, shows the first problem as a message and sends nothing.
     * Otherwise it builds one "22Zz…Uu" frame, sends it, and confirms with a message and a short
     * vibration.
     */
    public void sync(View v) {

        RadioButton cityRadio = (RadioButton) v.findViewById(R.id.Radio00);
        RadioButton phoneTimeRadio = (RadioButton) v.findViewById(R.id.radio0);

        String sMessageToDevice;
        int pos_temp = pos;
        // pos is zero-padded to three digits, so row 7 becomes "007" and the placeholder row
        // becomes "000".
        String cityCode = String.format(Locale.US, "%03d", pos_temp);
        String LatitudtudTextm = null;
        String LongtudTextm = null;


        // The first two checks apply only when the phone-time radio is not checked. A date or time
        // button still showing its fixed starting label means nothing was picked, and the date is
        // checked before the time.
        if (!phoneTimeRadio.isChecked() && ("" + dateOneBTN.getText()).equals("\u062a\u0639\u06cc\u06cc\u0646 \u062a\u0627\u0631\u06cc\u062e \u0627\u0645\u0631\u0648\u0632")) {
            DisplayToast("\u062a\u0627\u0631\u06cc\u062e \u062a\u0646\u0638\u06cc\u0645 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a...");
        } else if (!phoneTimeRadio.isChecked() && ("" + timmee.getText()).equals("\u062a\u0639\u06cc\u06cc\u0646 \u0632\u0645\u0627\u0646 \u0641\u0639\u0644\u06cc")) {
            DisplayToast("\u0632\u0645\u0627\u0646 \u062a\u0646\u0638\u06cc\u0645 \u0646\u0634\u062f\u0647 \u0627\u0633\u062a...");
        } else if (cityRadio.isChecked() && pos == 0) {
            DisplayToast("\u0634\u0647\u0631 \u064a\u0627 \u0645\u0648\u0642\u0639\u064a\u062a \u062e\u0648\u062f \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u064a\u062f");
        } else if (!cityRadio.isChecked() && (tool.getText().toString().equals("") || arz.getText().toString().equals(""))) {
            DisplayToast("\u0637\u0648\u0644 \u06cc\u0627 \u0639\u0631\u0636 \u062c\u063a\u0631\u0627\u0641\u06cc\u0627\u06cc\u06cc \u0648\u0627\u0631\u062f \u0646\u0634\u062f\u0647 \u0627\u0633\u062a...");
        } else {

            // In city mode the table entries at pos are used, so row 7 sends tool "55" and arz
            // "37". In any other mode the typed text is sent, and the city code is forced to "000"
            // whatever row the spinner shows.
            if (cityRadio.isChecked() && pos != 0) {
                LongtudTextm = toolCodes[pos];
                LatitudtudTextm = arzCodes[pos];
            } else if (!cityRadio.isChecked()) {
                LongtudTextm = "" + tool.getText();
                LatitudtudTextm = "" + arz.getText();
                cityCode = "000";
            }

            SimpleDateFormat sdf;

            // Only the last character of this Shamsi string is used. It becomes the weekday digit
            // placed after the seconds in the phone-time frame.
            String Sh_saat = Utilities.getCurrentShamsidate(true);
            int le = Sh_saat.length();
            int lastIndex = Sh_saat.length() - 1;




            String LatitudtudTextin = String.format(Locale.US, LatitudtudTextm);
            String LongtudTextin = String.format(Locale.US, LongtudTextm);
            String temp1in = String.format(Locale.US, cityCode);

            if (phoneTimeRadio.isChecked()) {
                // With phoneTimeRadio checked, the phone's current date and time go into the frame, including
                // seconds.
                sdf = new SimpleDateFormat("yyyy/MM/dd  -  HH:mm:ss-", Locale.US);
                // SimpleDateFormat with Locale.US formats the phone's current Gregorian date and
                // time, such as "yyyy/MM/dd  -  09:05:07-". The trailing dash is followed by the
                // weekday digit.
                String tarikh_now = sdf.format(new Date());

                // With row 7 in city mode, the frame ends with the weekday digit and then
                // ",55,37,007Uu".
                sMessageToDevice = "22Zz" + tarikh_now +
                        Sh_saat.substring(lastIndex, le) + "," + LongtudTextin + "," + LatitudtudTextin +
                        "," + temp1in + "Uu";

            } else {
                Locale loc = new Locale("US");
                // tarikh holds the date from onClickdate, already in "yyyy/MM/dd" form. Seconds
                // are always sent as 00 in this branch, and the weekday digit is the picked date's.
                String tarikhText = String.format(Locale.US, tarikh);
                // The Formatter writes into builder, and its toString returns builder's text. The
                // frame therefore gets tarikh unchanged.
                StringBuilder builder = new StringBuilder().append(tarikhText);
                // Hour 9 and minute 5 give "09:05:00-".
                String timeText = String.format(Locale.US, "%02d:%02d:00-", hour, minute);
                // tarikh's month is taken as counting from 1, hence the - 1 for GregorianCalendar.
                // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so the frame carries 0 for
                // Sunday through 6 for Saturday.
                sMessageToDevice = ("22Zz" + new Formatter(builder, Locale.US) + "  -  " + timeText +
                        (new java.util.GregorianCalendar(Integer.parseInt(tarikh.substring(0, 4)), Integer.parseInt(tarikh.substring(5, 7)) - 1, Integer.parseInt(tarikh.substring(8, 10))).get(Calendar.DAY_OF_WEEK) - 1) + "," + LongtudTextin + "," +
                        LatitudtudTextin + "," + temp1in + "Uu");

            }

            // Any reply to this frame goes through the same callback and UIupdater as the replies
            // to the query frame.
            sendToServer(sMessageToDevice);

            nemayesh_saat();

            Snacky.builder().setActivity(MainTask.Instance).setText("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u0631\u0633\u0627\u0644 \u0634\u062f.").build().show();
            // requireActivity throws IllegalStateException if the fragment is no longer attached
            // when sync runs.
            Vibrator vibrator = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(50);


            if (ersal == 1) {
                ersal++;

            }
        }

    }

    // Maps the weekday digit at the end of the Shamsi date to its Persian name
    public static String nemayesh_saat(String s1) {
        // Digits 0 to 7 each map to a fixed name, and 0 and 7 share the same one. Any other string
        // falls to the default, and a null argument makes the switch throw NullPointerException.
        String atemzaman;
        switch (s1) {
            case "0":
                atemzaman = "\u06cc\u06a9\u0634\u0646\u0628\u0647";
                break;
            case "1":
                atemzaman = "\u062f\u0648\u0634\u0646\u0628\u0647";
                break;
            case "2":
                atemzaman = "\u0633\u0647 \u0634\u0646\u0628\u0647";
                break;
            case "3":
                atemzaman = "\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647";
                break;
            case "4":
                atemzaman = "\u067e\u0646\u062c \u0634\u0646\u0628\u0647";
                break;
            case "5":
                atemzaman = "\u062c\u0645\u0639\u0647";
                break;
            case "6":
                atemzaman = "\u0634\u0646\u0628\u0647";
                break;
            case "7":
                atemzaman = "\u06cc\u06a9\u0634\u0646\u0628\u0647";
                break;
            default:
                atemzaman = "\u0646\u0627\u0645\u0639\u06cc\u0646";
                break;
        }
        return atemzaman;
    }

    /**
     * Writes through the static saat, so a view must have been created first. It drops the last
     * four characters of the Shamsi string, which include the weekday digit at the end, and
     * appends " - " and that digit's name.
     */
    public static void nemayesh_saat() {
        String Sh_saat = Utilities.getCurrentShamsidate(false);
        int le = Sh_saat.length();
        int lastIndex = Sh_saat.length() - 1;
        String atemzaman = nemayesh_saat(Sh_saat.substring(lastIndex, le));

        TanzimSaatPage.saat.setText(Sh_saat.substring(0, le - 4) + " - " + atemzaman);
    }

    /**
     * Opens the picker at the last picked time, 00:00 the first time, in 24-hour mode. Picking 9
     * and 5 stores them and sets the label to "09:05", which also clears sync's check for an unset
     * time.
     */
    public void onClicktime(View v) {
        TimePickerDialog mTimePicker = new TimePickerDialog(getContext(), (view, hourOfDay, minute) -> {
            this.hour = hourOfDay;
            this.minute = minute;
            this.timmee.setText(String.format(Locale.US, "%02d", hourOfDay) + ":" + String.format(Locale.US, "%02d", minute));
        }, hour, minute, true);//Yes 24 hour time
        mTimePicker.setTitle(R.string.t_zaman);
        mTimePicker.show();
    }

    /**
     * Opens the Persian date picker in a bottom sheet with a today button. On selection the button
     * shows the long Persian date, which clears sync's check for an unset date, and tarikh gets
     * the Gregorian year, month and day.
     */
    public void onClickdate() {
        new PersianDatePickerDialog(getContext())
                .setPositiveButtonString("\u0628\u0627\u0634\u0647")
                .setNegativeButton("\u0628\u06cc\u062e\u06cc\u0627\u0644")
                .setTodayButton("\u0627\u0645\u0631\u0648\u0632")
                .setTodayButtonVisible(true)
                .setMinYear(1300)
                .setMaxYear(-1)
                .setActionTextColor(Color.GRAY)
                .setTitleType(2)
                .setShowInBottomSheet(true)
                .setListener(new PersianPickerListener() {
                    @Override
                    public void onDateSelected(PersianPickerDate persianPickerDate) {
                        dateOneBTN.setText(persianPickerDate.getPersianLongDate());
                        date selectedDate = new date(persianPickerDate.getGregorianYear(),
                                persianPickerDate.getGregorianMonth(), persianPickerDate.getGregorianDay());
                        // getDate first writes tarikh from the new object's cal, but this
                        // assignment then replaces it with the returned "%04d/%02d/%02d" string.
                        tarikh = selectedDate.getDate();
                    }

                    // Dismissing the picker leaves tarikh and the button label as they were.
                    @Override
                    public void onDismissed() {
                    }
                }).show();
    }


    /**
     * DatePicker's monthOfYear counts from 0 and is stored as given. Only dateOne changes; tarikh
     * and the date button are left alone.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        dateOne.setDate(year, monthOfYear, dayOfMonth, null);
    }

    /**
     * Empty, because each button gets its own lambda in onCreateView instead.
     */
    @Override
    public void onClick(View v) {
    }


}
