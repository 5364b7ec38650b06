/*
 * Shows and edits the schedule entries stored for one chosen device, and moves them to and from
 * that device. The spinner lists Klid rows, and each selection runs onSt. onSt queries the Saat
 * rows for that mobile and the page's type (1 when MainTask.key2 is set, 2 otherwise), publishes
 * them in MainTask.itemsSaatUSSD and renders each 18-character data string as a group with two
 * children. A second store holds the numbered zaman_ussdN slots and their count
 * tedade_zamanha_ussd in default shared preferences; the delete toggle shifts it, the reply toggle
 * fills it, a send reads it, and the dialog copies the zamanMN template into it. The add buttons
 * hand over to the editor page through preference keys and MainTask statics, which must be set
 * before the fragment change.
 */
package ir.pritatec.sepehrelectric.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.ArrayAdapterPhoneBook;
import ir.pritatec.sepehrelectric.db.Klid;
import ir.pritatec.sepehrelectric.db.Saat;
import ir.pritatec.sepehrelectric.utilites.Addresses;
import ir.pritatec.sepehrelectric.utilites.CommsThread_modiriat_z;
import ir.pritatec.sepehrelectric.utilites.ExpandableListUssdAdapter;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;
import ir.pritatec.sepehrelectric.utilites.Utilities;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Several members are static, so their values outlive a single view and are replaced each time
 * onCreateView runs.
 */
public class ModiriatZamangUSSDMainPage extends Fragment {
    public RecyclerView CategoryProductRecycler;
    /**
     * Set true when the floating button starts a new entry and false when a send begins; nothing
     * in this class reads it.
     */
    public static boolean backSave;
    public static SharedPreferences setting;
    public static Activity fa;
    /**
     * Starts true; both add handlers clear it before opening the editor page, and this class never
     * sets it back.
     */
    public static boolean get_zamanbandi_feli = true;
    public InetAddress serverAddress;
    public FragmentActivity myContext;
    public static ModiriatZamangUSSDMainPage Instance;
    private static WeakReference<ModiriatZamangUSSDMainPage> weakInstance;
    CommsThread_modiriat_z commsThread;
    public Spinner sp;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    public int number;
    private ArrayList<Object> childItems = new ArrayList<>();
    ExpandableListView expListView;
    public static ToggleButton tb1;
    /**
     * Indexed by bit position of a 3-digit weekday mask, so index 0 is the lowest bit (Saturday).
     */
    CharSequence[] items = {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهار شنبه", "پنج شنبه", "جمعه"};
    /**
     * Indexed by one digit of a relative-mode entry, so that digit must be 0 to 4.
     */
    String[] prayerTimes = {"اذان صبح", "طلوع آفتاب", "اذان ظهر", "غروب آفتاب", "اذان مغرب"};
    /**
     * Indexed by the before/after digit of a relative-mode entry; only 0 and 1 are in range.
     */
    String[] gh_b = {"پیش", "پس"};
    ArrayList<String> child = new ArrayList<>();
    List<String> groupList;
    List<String> childList;
    Map<String, List<String>> ChildItemS;
    /**
     * Rebuilt by onSt and by each handler that changes the data; being static, the last adapter
     * stays reachable from the class.
     */
    public static ExpandableListUssdAdapter expListAdapter;
    public Button ersalB;
    /**
     * Is 0 after creation, becomes 1 on the first send and 2 when a reply arrives after that send;
     * later sends or replies leave it unchanged.
     */
    int ersal = 0;
    static ToggleButton tog_b_2;

    /**
     * Returns the cached fragment while something still holds it strongly, else makes and caches a
     * new one; the weak reference lets a discarded fragment be collected. Instance, set in
     * onCreateView, is a strong reference to the last fragment whose view was built, which need
     * not be the one cached here.
     */
    public static synchronized ModiriatZamangUSSDMainPage GetInstance() {
        ModiriatZamangUSSDMainPage client = null;
        if (weakInstance != null) {
            client = weakInstance.get();
        }

        if (client == null) {
            client = new ModiriatZamangUSSDMainPage();
            weakInstance = new WeakReference<>(client);
        }

        return client;
    }

    /**
     * Overwritten by send and sync with the command for the current page type; its second
     * character picks the branch in sendToServer.
     */
    public static String COMMAND = "GzamPPP";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_modiriat_zaman_ussd, container, false);
		// key2 picks the astronomical (true) or weekly page; onSt repeats this title choice on
		// every refresh.
		if (MainTask.key2) {
			MainTask.Title.setText("ساعت فرمان نجومی ");
		} else {
			MainTask.Title.setText("ساعت فرمان هفتگی");
		}
        Instance = this;
        fa = getActivity();
        childItems = new ArrayList<>();
        groupList = new ArrayList<>();
        final List<String> titlesList = new ArrayList<>();

        // All stored devices fill the spinner, in the order Klid.listAll returns them;
        // sendToServer relies on that order through the selected position.
        ArrayList<Klid> items = (ArrayList<Klid>) Klid.listAll(Klid.class);
        sp = (Spinner) rootView.findViewById(R.id.mobiles);
        ArrayAdapterPhoneBook adapter = new ArrayAdapterPhoneBook(MainTask.Instance, R.layout.adapter_klid_spiner, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(adapter);
        // Every selection change reloads the list for the new device through onSt.
        sp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                onSt();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                onSt();
            }

        });
        Button callph = (Button) rootView.findViewById(R.id.call2);
        // With no stored device the spinner has no selection and MobileUssd is left as it was.
        if (sp.getSelectedItem() != null)
            MainTask.MobileUssd = ((Klid) sp.getSelectedItem()).mobile;
        callph.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Runs on a worker thread. If the call permission is not yet granted, this click
                // only asks for it, and the user must tap again once it is granted.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // Reads the selection again at click time, so a change made after the view
                        // was built is used. With no stored device there is nothing to call.
                        if (sp.getSelectedItem() == null) return;
                        MainTask.MobileUssd = ((Klid) sp.getSelectedItem()).mobile;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // runtime permission is needed from Marshmallow on
                            int permissionCheck = ContextCompat.checkSelfPermission(MainTask.Instance,
                                    android.Manifest.permission.CALL_PHONE);
                            // When the permission is denied, only a request with
                            // REQUEST_PHONE_CALL is made and no call is placed on this click.
                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(MainTask.Instance,
                                        new String[]{android.Manifest.permission.CALL_PHONE},
                                        REQUEST_PHONE_CALL);

                            } else {
                                String phone_num = ((Klid) sp.getSelectedItem()).mobile;

                                Intent phoneIntent = new Intent(
                                        Intent.ACTION_CALL,
                                        Uri.parse("tel:" + phone_num));
                                startActivity(phoneIntent);
                            }
                        } else {
                            // Before Marshmallow the permission is granted at install time, so the
                            // call starts directly.
                            String phone_num = ((Klid) sp.getSelectedItem()).mobile;

                            Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone_num));
                            startActivity(phoneIntent);

                        }
                    }
                }).start();

            }
        });

        Button btn_default = (Button) rootView.findViewById(R.id.defaultt);
        btn_default.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onCreateDialog(0).show();
            }
        });


        FloatingActionButton addTime = (FloatingActionButton) rootView.findViewById(R.id.add_time);
        // Opens the editor for a new entry without the 50-entry cap that add_button2 checks.
        // currentsetting0 gets the next slot number as text, so with 3 slots stored it becomes
        // "4". zaman_ussd0 gets the default draft; in onSt's layout each half reads as relative
        // mode with zero offset at prayerTimes[0], and its weekday mask 127 sets all seven bits,
        // so every day.
        addTime.setOnClickListener(view -> {
            if (sp.getSelectedItem() == null) return;
            backSave = true;
            SaveRunS("currentsetting0",
                    Integer.toString(LoadRunI("tedade_zamanha_ussd") + 1));
            // The same key is cleared in two stores: as an int in default preferences here, and as
            // a string in its own preferences file through savesetting.
            SaveRunI("currentsetting3", 0);
            savesetting("currentsetting3", "0");//پاک کردن وضعیت برای جلوگیری از بدست آوردن زمان بندی های قبلی کاربر
            SaveRunS("zaman_ussd0", "000000127000000127");
            // These statics and the selected mobile are set before the fragment change, so they
            // are in place when the editor page is shown.
            get_zamanbandi_feli = false;
            MainTask.creatZaman = 0;
            MainTask.MobileUssd = ((Klid) sp.getSelectedItem()).mobile;
            Utilities.changeFragment(MainTask.Instance, ModiriatZamanUSSDPage.GetInstance());
        });




        Button btn_sync = (Button) rootView.findViewById(R.id.button66);
        btn_sync.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onClicksync(null);
            }
        });


        ersalB = (Button) rootView.findViewById(R.id.ersal);
        ersalB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onClickSendd(null);
            }
        });


        expListView = (ExpandableListView) rootView.findViewById(R.id.list);

        tb1 = (ToggleButton) rootView.findViewById(R.id.toggleButton1);

        // Turning tb1 on deletes the slot whose number is the toggle's text, copying each later
        // slot one place down and shortening the count. For example, with 4 slots and text "2",
        // slot 3 moves to 2 and slot 4 to 3, and the count becomes 3; the old slot 4 stays stored
        // but lies beyond the count. Text that is not an integer makes parseInt throw.
        tb1.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b == true) {
                int zaman_kol = LoadRunI("tedade_zamanha_ussd");
                int del_zam_ussd = Integer.parseInt(tb1.getText().toString());
                int slot = del_zam_ussd + 1;
                while (true) {
                    if (slot > zaman_kol) {
                        break;
                    }
                    String entry = LoadRunS("zaman_ussd" + Integer.toString(slot));
                    SaveRunS("zaman_ussd" + Integer.toString(slot - 1), entry);
                    slot++;
                }
                // The count drops by one even when the number is beyond it; with 4 slots and text
                // "9", nothing is copied and the count still becomes 3.
                zaman_kol--;
                SaveRunI("tedade_zamanha_ussd", zaman_kol);

                Snacky.Builder sb = Snacky.builder().setActivity(MainTask.Instance);
                sb.setText("اطلاعات دریافت شد.").build().show();
                MainTask.Instance.runOnUiThread(SettingsMain::hideDilog);


                // Switching off re-fires the listener with false, which does nothing, and leaves
                // the toggle ready for the next delete.
                tb1.setChecked(false);


                // onSt lists Saat rows, not the slots; the adapter built next shows the same
                // groups onSt just set.
                onSt();
                expListAdapter = new ExpandableListUssdAdapter(MainTask.Instance, groupList, ChildItemS);
                expListView.setAdapter(expListAdapter);


            }
        });
        Button add_button2 = (Button) rootView.findViewById(R.id.add_butt);
        add_button2.setOnClickListener(view -> {
            if (sp.getSelectedItem() == null) return;
            int x = LoadRunI("tedade_zamanha_ussd");
                if ((x + 1) < 51) {

                    SaveRunS("currentsetting0", Integer.toString(LoadRunI("tedade_zamanha_ussd") + 1));
                    SaveRunI("currentsetting3", 0);
                    savesetting("currentsetting3", "0");//پاک کردن وضعیت برای جلوگیری از بدست آوردن زمان بندی های قبلی کاربر
                    SaveRunS("zaman_ussd0", "000000127000000127");
                    get_zamanbandi_feli = false;
                    MainTask.creatZaman = 0;
                    MainTask.MobileUssd = ((Klid) sp.getSelectedItem()).mobile;
                    Utilities.changeFragment(MainTask.Instance, ModiriatZamanUSSDPage.GetInstance());

                } else {
                    Snacky.Builder sb;
                    sb = Snacky.builder().setActivity(MainTask.Instance);
                    sb.setText("حداکثر تعداد زمان بندی ها 50 عدد است.").build().show();
                }


        });
        tog_b_2 = (ToggleButton) rootView.findViewById(R.id.toggleButton2);
        // Turning tog_b_2 on takes its text as a reply. Characters 1–2 give the entry count, and
        // 18-character entries follow from index 4 at a stride of 19, which allows one separator
        // after each. With a count of 2, entries come from indices 4–21 and 23–40. An unparsable
        // count stays 0, so no slot is written and the stored count becomes 0. Text shorter than
        // the count implies makes substring throw.
        tog_b_2.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                String reply = tog_b_2.getText().toString();
                int time_cnt = 0;
                try {
                    time_cnt = Integer.parseInt(reply.substring(1, 3));
                } catch (Exception e) {
                }
                for (int oo = 0; oo < time_cnt; oo++) {
                    String ttd = "zaman_ussd" + Integer.toString(oo + 1);
                    String entry = "";
                    entry = reply.substring(4 + (oo * 19), 22 + (oo * 19));
                    SaveRunS(ttd, entry);
                }

                // Slots above the new count keep their old values but fall outside the count.
                SaveRunI("tedade_zamanha_ussd", time_cnt);

                onSt();
                expListAdapter = new ExpandableListUssdAdapter(MainTask.Instance, groupList, ChildItemS);
                expListView.setAdapter(expListAdapter);


                Snacky.Builder sb = Snacky.builder().setActivity(MainTask.Instance);
                sb.setText("اطلاعات دریافت شد.").build().show();

                MainTask.Instance.runOnUiThread(SettingsMain::hideDilog);

                // A short confirmation buzz; requireNonNull throws if the fragment is no longer
                // attached.
                Vibrator v = (Vibrator) Objects.requireNonNull(getActivity()).getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);

                tog_b_2.setChecked(false);

                // Moves ersal from 1 to 2 only when a send came first.
                if (ersal == 1)
                    ersal++;

            }
        });


        return rootView;
    }

    @Override
    public void onAttach(Context activity) {
        // The cast assumes the host is a FragmentActivity and throws otherwise.
        myContext = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    /**
     * Builds the send string from the slots: the command, the count as two digits, each slot
     * followed by '-', then "Uu". With 2 weekly slots this is "01Zz02" + slot1 + "-" + slot2 + "-"
     * + "Uu". Both write commands have '1' as their second character, which is all sendToServer
     * checks, so the data it relays comes from the listed Saat rows.
     */
    public void onClickSendd(View v) {
        backSave = false;

		if (MainTask.key2) {
			COMMAND = "11Zz";
		} else {
			COMMAND = "01Zz";
		}

        // Locale.US keeps ASCII digits, unlike the Persian-locale formatting in onSt; a count of 7
        // gives "07".
        String toSend = COMMAND + String.format(Locale.US, "%02d", LoadRunI("tedade_zamanha_ussd"));
        for (int i = 0; i < LoadRunI("tedade_zamanha_ussd"); i++) {
            toSend = toSend + LoadRunS("zaman_ussd" + Integer.toString(i + 1)) + "-";
        }
        toSend = toSend + "Uu";
        sendToServer(toSend);

        // After a fixed 3-second wait it closes the progress dialog on the UI thread and shows a
        // short notice; the wait does not follow the server replies.
        new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }
            MainTask.Instance.runOnUiThread(SettingsMain::hideDilog);
            Snacky.Builder sb = Snacky.builder().setActivity(MainTask.Instance);
            sb.setText("اطلاعات انتقال یافت.").build().setDuration(200).show();


        }).start();
        Vibrator vibrator = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);

        // Only the first send sets 1; the reply toggle then moves it to 2.
        if (ersal == 0) {
            ersal++;
        }
    }

    /**
     * Only "02ZzUu" matches a branch in sendToServer. "12ZzUu" has '2' at index 1 and is a
     * different string, so sync on the astronomical page sends nothing.
     */
    public void onClicksync(View v) {
		if (MainTask.key2) {
			COMMAND = "12ZzUu";
		} else {
			COMMAND = "02ZzUu";
		}
        sendToServer(COMMAND);
    }

    /**
     * Takes a View so it can serve as a click handler, and ignores it.
     */
    public void onClickdefault(View v) {
        onCreateDialog(0).show();

    }

    /**
     * Dialog 0 saves the listed entries as the custom template (zamanMN), or shows the template as
     * this device's list: its Saat rows of the page's type and the working slots (zaman_ussdN).
     */
    protected Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog; any other id returns null, and calling show() on that null
        // throws.
        switch (id) {
            case 0:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setTitle("تنظیم زمان بندی دلخواه جهت اعمال بر کلیدهای دیگر");
                // Copies each listed row's data, in list order, to zamanM1..zamanMN and stores N
                // as the template size. Template entries above N stay stored but fall outside the
                // new count, and with no listed rows the count becomes 0.
                builder.setPositiveButton("ذخیره زمان بندی، با عنوان زمان بندی دلخواه", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        for (int i = 0; i < MainTask.itemsSaatUSSD.size(); i++) {
                            SaveRunS("zamanM" + Integer.toString(i + 1), MainTask.itemsSaatUSSD.get(i).data);
                        }
                        SaveRunI("tedade_zamanhaM", MainTask.itemsSaatUSSD.size());
                        Snacky.Builder sb = Snacky.builder().setActivity(MainTask.Instance);
                        sb.setText("ذخیره شد").build().show();

                    }
                });
                builder.setNegativeButton("نمایش زمان بندی دلخواه، بر روی صفحه", (dialog, which) -> {
                    // The template's entries replace the listed Saat rows, which onSt lists.
                    for (int m = 0; m < LoadRunI("tedade_zamanhaM"); m++)
                        SaveRunS("zaman_ussd" + Integer.toString(m + 1), LoadRunS("zamanM" + Integer.toString(m + 1)));
                    SaveRunI("tedade_zamanha_ussd", LoadRunI("tedade_zamanhaM"));
                    // Deletes only the rows onSt last listed for this device and type, then
                    // inserts one row per template entry.
                    for (Saat saat : MainTask.itemsSaatUSSD) saat.delete();
                    for (int m = 0; m < LoadRunI("tedade_zamanhaM"); m++) {
                        Saat saat = new Saat();
                        // Needs a selected device. Each new row takes the page's type, 1 for
                        // astronomical and 2 for weekly, to match onSt's queries.
                        saat.setMobile(((Klid) sp.getSelectedItem()).mobile);
                        saat.setType(MainTask.key2 ? 1 : 2);
                        saat.setData(LoadRunS("zamanM" + Integer.toString(m + 1)));
                        // save assigns the row id, which is then copied into SaatID and written by
                        // a second update, so SaatID equals the row id.
                        saat.save();
                        saat.SaatID = saat.getId();
                        saat.update();
                    }
                    // Re-queries, so the list and MainTask.itemsSaatUSSD now hold the inserted
                    // rows.
                    onSt();

                    expListAdapter = new ExpandableListUssdAdapter(MainTask.Instance, groupList, ChildItemS);
                    expListView.setAdapter(expListAdapter);

                    Snacky.Builder sb = Snacky.builder().setActivity(MainTask.Instance);
                    sb.setText("بارگذاری شد!").build().show();

                });


                return builder.create();
        }
        return null;
    }

    private static final int REQUEST_PHONE_CALL = 1;

    /**
     * A write (01Zz/11Zz) relays each listed entry's edit code, as the form does on an edit; a read
     * of the weekly list (02ZzUu) asks the server for the chosen device's weekly schedules, which
     * ConnectServerForTime keeps and lists. The server keeps no astronomical list to read.
     */
    private void sendToServer(String str) {
        // Matches both write commands. A new queue is made per send, with one GET per listed row.
        // Each GET carries a code built from the row's mobile, type, data and SaatID, URI-encoded
        // as the Call parameter. Responses are ignored and each failed request shows its own error
        // notice, so N failures give N notices. With no listed rows nothing is sent.
        if (str.charAt(1) == '1') {
            RequestQueue queue = Volley.newRequestQueue(MainTask.Instance);
            for (Saat saat : MainTask.itemsSaatUSSD) {
                String code = "*6655*51551*4*4*" + saat.mobile + "*" + saat.type + "*" + saat.data + "*" + saat.SaatID + "#";
                queue.add(new JsonObjectRequest(Request.Method.GET, Addresses.devicesApi() + "/api/Ussd?Mobile=09000000000&Call=" + Uri.encode(code), null,
                        response -> { }, error -> Snacky.builder().setActivity(MainTask.Instance).setText("خطا در برقراری ارتباط با سرور").build().show()));
            }
        } else if (str.equals("02ZzUu")) {
            // Passes every device with the spinner position; the position is valid only because
            // the spinner adapter was built from the same listAll order.
            MainTask.Instance.ConnectServerForTime((ArrayList<Klid>) Klid.listAll(Klid.class), sp.getSelectedItemPosition());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Needs a selected device, since it dereferences the spinner selection. Rebuilds groupList and
     * ChildItemS from scratch and publishes the queried rows in MainTask.itemsSaatUSSD, the rows
     * that the dialog and sendToServer act on.
     */
    public void onSt() {
        MainTask.MobileUssd = ((Klid) sp.getSelectedItem()).mobile;
        groupList = new ArrayList<>();
        childItems = new ArrayList<>();
        ChildItemS = new LinkedHashMap<>();

        int it = 0;
        int groupNumber = 0;

        Locale locale = new Locale( "fa" );

        List<Saat> itemsSaatUSSD;

        String s = MainTask.MobileUssd;
        if (MainTask.key2) {
            MainTask.Title.setText("ساعت فرمان نجومی");
            // The leading % makes this a suffix match, so a stored mobile that ends with the
            // selected one also matches.
            itemsSaatUSSD = Saat.find(Saat.class, "mobile LIKE ? AND type=1", "%" + s);
        } else {
            MainTask.Title.setText("ساعت فرمان هفتگی ");
            itemsSaatUSSD = Saat.find(Saat.class, "mobile LIKE ? AND type=2", "%" + s);
        }

        MainTask.itemsSaatUSSD = itemsSaatUSSD;
        for (Saat item : itemsSaatUSSD) {

            String st1 = "";
            String st2 = null;
            String st3 = "";
            String st4 = "";

            int si1 = 0, si2 = 0;

            it = 0;

            // The data is read as two 9-character halves, each a mode digit, a time part and a
            // 3-digit weekday mask. A string shorter than 18 characters makes substring throw.
            String dataS = item.data;
            char[] digits = dataS.toCharArray();
            // In relative mode, digits 1–3 hold the minutes, digit 4 the before/after index and
            // digit 5 the event index. For "0" "015" "1" "2" this is 15 minutes, gh_b[1] and
            // prayerTimes[2]; a zero offset shows only the event.
            if (Integer.parseInt(String.valueOf(digits[0])) == 0) {//زمان نسبت به اذان یا طلوع و غروب

                if (Integer.parseInt(dataS.substring(1, 4)) == 0) {
                    st2 = "همزمان با " + prayerTimes[Integer.parseInt(String.valueOf(digits[5]))];
                } else
                    try {
                        // Exceptions here are swallowed and leave st2 null; the second half's
                        // matching branch has no catch.
                        st2 = String.format(locale, "%d", Integer.parseInt(dataS.substring(1, 4))) + " دقیقه "
                                + gh_b[Integer.parseInt(String.valueOf(digits[4]))] + " از "
                                + prayerTimes[Integer.parseInt(String.valueOf(digits[5]))];
                    } catch (Exception ignored) {
                    }
            } else {//روش ساعت و دقیقه
                // In hour-minute mode, digits 1–2 give the hour and 4–5 the minute, and digit 3 is
                // skipped. For "108030" the hour is "08" and the minute "30", so 08:30 in
                // Persian-locale digits.
                st2 = "رأس ساعت " + String.format(locale, "%02d", Integer.parseInt(dataS.substring(1, 3))) + ":"
                        + String.format(locale, "%02d", Integer.parseInt(dataS.substring(4, 6)));
            }


            // weekday bit mask, bit 0 = Saturday
            si1 = Integer.parseInt(dataS.substring(6, 9));
            // Walks the mask from the low bit over seven days, joining the names with a Persian
            // comma. For 65 (1 + 64) this lists items[0] and items[6]. No bits set gives the
            // one-time text and all seven give the every-day text; bits above the seventh are
            // ignored.
            st1 = "در: ";
            for (int i = 0; i < 7; i++) {
                if (si1 % 2 == 1) {
                    if (it != 0) {
                        st1 = st1 + "،";
                    }
                    st1 = st1 + items[i];

                    it++;
                }
                si1 /= 2;
            }
            if (it == 0) {
                st1 = "فقط برای یک بار";
            } else if (it == 7) {
                st1 = "تکرار : هر روز";
            }
            st1 = st2 + "\n" + st1;

            it = 0;

            // Same layout shifted by 9: mode digit 9, minutes 10–12, before/after 13, event 14 and
            // mask 15–17. In hour-minute mode the hour is 10–11 and the minute 13–14.
            if (Integer.parseInt(String.valueOf(digits[9])) == 0) {//زمان نسبت به اذان یا طلوع و غروب
                if (Integer.parseInt(dataS.substring(10, 13)) == 0) {
                    st4 = "همزمان با " + prayerTimes[Integer.parseInt(String.valueOf(digits[14]))];
                } else
                    st4 = String.format(locale, "%d", Integer.parseInt(dataS.substring(10, 13))) + " دقیقه "
                            + gh_b[Integer.parseInt(String.valueOf(digits[13]))] + " از "
                            + prayerTimes[Integer.parseInt(String.valueOf(digits[14]))];
            } else {//روش ساعت و دقیقه
                st4 = "رأس ساعت " + String.format(locale, "%02d", Integer.parseInt(dataS.substring(10, 12))) + ":"
                        + String.format(locale, "%02d", Integer.parseInt(dataS.substring(13, 15)));
            }

            si2 = Integer.parseInt(dataS.substring(15, 18));
            st3 = "در: ";
            for (int i = 0; i < 7; i++) {
                if (si2 % 2 == 1) {
                    if (it != 0) {
                        st3 = st3 + "،";
                    }
                    st3 = st3 + items[i];

                    it++;
                }
                si2 /= 2;
            }
            if (it == 0) {
                st3 = "فقط برای یک بار";
            } else if (it == 7) {
                st3 = "تکرار : هر روز";
            }

            st3 = st4 + "\n" + st3;

            // Group titles are numbered from 1 in query order and double as map keys; the
            // LinkedHashMap keeps that order. The first child is the first half and the second
            // child the second half.
            groupNumber++;
            groupList.add("زمان بندی " + String.format(locale, "%d", groupNumber));
            child = new ArrayList<String>();
            child.add(st1);
            child.add(st3);
            ChildItemS.put("زمان بندی " + String.format(locale, "%d", groupNumber), child);


        }

        expListAdapter = new ExpandableListUssdAdapter(getActivity(), groupList, ChildItemS);
        expListView.setAdapter(expListAdapter);

        // Tapping a child shows its full text as a notice; returning true marks the click as
        // handled.
        expListView.setOnChildClickListener(
                (expandableListView, view, groupPosition, childPosition, id) -> {
                    String selected = (String) expListAdapter.getChild(groupPosition, childPosition);

                    Snacky.Builder sb = Snacky.builder().setActivity(MainTask.Instance);
                    sb.setText(selected).build().show();
                    return true;
                }
        );
    }

    /**
     * Each call rereads the default preferences and commits synchronously, so a following load
     * sees the value at once; the static setting field is overwritten each time.
     */
    public void SaveRunS(String name, String value) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(name, value);
        editor.commit();
    }

    /**
     * A missing key gives "" here and 0 in LoadRunI, so an unset count reads as no slots.
     */
    String LoadRunS(String name) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        return setting.getString(name, "");
    }

    public void SaveRunI(String name, int value) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    int LoadRunI(String name) {
        setting = PreferenceManager.getDefaultSharedPreferences(getContext());
        return setting.getInt(name, 0);
}

    /**
     * The value goes into a preferences file named after sett, under the key sett, separate from
     * the default preferences the other helpers use.
     */
    void savesetting(String sett, String key) {

        SharedPreferences rrrr = getActivity().getSharedPreferences(sett, Context.MODE_PRIVATE);
        SharedPreferences.Editor editorsaat = rrrr.edit();
        editorsaat.putString(sett, key);
        editorsaat.commit();
    }

}
