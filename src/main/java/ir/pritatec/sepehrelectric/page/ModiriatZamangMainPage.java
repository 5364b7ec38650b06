/*
 * Keeps a list of schedule records in the default SharedPreferences and shows them in an
 * expandable list. It can send them to a remote endpoint or load them from one. Each record is
 * stored as an 18-digit string under zaman1..zamanN, with N kept under tedade_zamanha. onSt parses
 * these into groupList and ChildItemS, and every refresh builds a new ExpandableListAdapter from
 * those fields. A reply reaches sendToServer's callback, which posts it to the static UIupdater;
 * that writes it into tog_b_2 and checks it, and the toggle's listener then stores the records and
 * redraws. Deleting runs the same way through tb1, whose text is read as the record number to
 * remove.
 */
package ir.pritatec.sepehrelectric.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.utilites.CommsThread_modiriat_z;
import ir.pritatec.sepehrelectric.utilites.ExpandableListAdapter;
import ir.pritatec.sepehrelectric.utilites.RunningSocket;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;
import ir.pritatec.sepehrelectric.utilites.Utilities;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class ModiriatZamangMainPage extends Fragment {
    /**
     * Set to whichever fragment most recently ran onCreateView; GetInstance neither reads nor
     * writes it.
     */
    public static ModiriatZamangMainPage Instance;
    private static WeakReference<ModiriatZamangMainPage> weakInstance;
    public static boolean get_zamanbandi_feli = true;
    public static Activity fa;
    public static SharedPreferences setting;
    public static ToggleButton tb1;
    public RecyclerView CategoryProductRecycler;
    public int number;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    public InetAddress serverAddress;
    public FragmentActivity myContext;
    /**
     * Overwritten by onClickSendd, onClicksync and onResume before each send, so it always holds
     * the last command built. The key2 flag picks the "0" or "1" prefix.
     */
    public static String COMMAND="GzamPPP";
    public Button ersalB;
    ExpandableListView expListView;
    List<String> groupList;
    List<String> childList;
    Map<String, List<String>> ChildItemS;
    /**
     * Static so that the tb1, tog_b_2 and dialog handlers can replace it after onSt has assigned
     * new list objects.
     */
    public static ExpandableListAdapter expListAdapter;
    /**
     * Static because the static UIupdater handler writes the reply text into it.
     */
    static ToggleButton tog_b_2;
    CommsThread_modiriat_z commsThread;
    /**
     * Set true just before moving to the record editor, and false after a send or when
     * onCreateView finds creatZaman1 is 0.
     */
    public static boolean backSave=false;
    private ArrayList<Object> childItems = new ArrayList<>();
    /**
     * Indexed by bit position in a record's day mask: bit 0 selects items[0], up to bit 6 for
     * items[6]. That matches the seven bits that onSt tests.
     */
    CharSequence[] items = {"\u0634\u0646\u0628\u0647", "\u06cc\u06a9\u0634\u0646\u0628\u0647","\u062f\u0648\u0634\u0646\u0628\u0647", "\u0633\u0647 \u0634\u0646\u0628\u0647", "\u0686\u0647\u0627\u0631 \u0634\u0646\u0628\u0647", "\u067e\u0646\u062c \u0634\u0646\u0628\u0647","\u062c\u0645\u0639\u0647",};
    /**
     * Indexed by digit 5 or digit 14 of a record. With five entries, a digit above 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    String[] prayerTimes = {"\u0627\u0630\u0627\u0646 \u0635\u0628\u062d", "\u0637\u0644\u0648\u0639 \u0622\u0641\u062a\u0627\u0628","\u0627\u0630\u0627\u0646 \u0638\u0647\u0631","\u063a\u0631\u0648\u0628 \u0622\u0641\u062a\u0627\u0628", "\u0627\u0630\u0627\u0646 \u0645\u063a\u0631\u0628" };
    /**
     * Indexed by digit 4 or digit 13 of a record when it is in offset form, so only 0 or 1 is
     * valid.
     */
    String[] gh_b = {"\u067e\u06cc\u0634","\u067e\u0633"};
    ArrayList<String> child = new ArrayList<>();
    /**
     * Moves from 0 to 1 in onClickSendd and from 1 to 2 on the next reply handled by tog_b_2.
     * Neither handler raises it past 2.
     */
    int ersal= 0;
    /**
     * Returns the fragment held by weakInstance, and makes and stores a new one if none was stored
     * or it has been collected. The method is synchronized on the class, so two concurrent callers
     * cannot each create an instance.
     */
    public static synchronized ModiriatZamangMainPage GetInstance() {
        ModiriatZamangMainPage locInstance = null;
        if (weakInstance != null) {
            locInstance = weakInstance.get();
        }
        if (locInstance == null) {
            locInstance = new ModiriatZamangMainPage();
            weakInstance = new WeakReference<>(locInstance);
        }
        return locInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = inflater.inflate(R.layout.activity_modiriat_zaman, container, false);
        Instance=this;
        fa=getActivity();
        childItems = new ArrayList<>();
        groupList = new ArrayList<>();

        // When creatZaman1 is 0 the list starts empty, and onResume requests the records from the
        // remote end instead.
        if (MainTask.creatZaman1!=0){
            onSt();
        }else{
            backSave=false;
        }
        // The same key2 flag later picks the command prefix in onClickSendd, onClicksync and
        // onResume.
        if(MainTask.key2){
            MainTask.Title.setText("\u0633\u0627\u0639\u062a \u0641\u0631\u0645\u0627\u0646 \u0647\u0641\u062a\u06af\u06cc");
        }else {
            MainTask.Title.setText("\u0633\u0627\u0639\u062a \u0641\u0631\u0645\u0627\u0646 \u0646\u062c\u0648\u0645\u06cc");
        }


        Button _default = root.findViewById(R.id.defaultt);
        _default.setOnClickListener(this::onClickdefault);

        FloatingActionButton add_time = root.findViewById(R.id.add_time);
        // Closes the socket, then sets currentsetting0 to the next record number. For example,
        // with 3 records stored it becomes "4". It then seeds slot 0 and opens the editor from
        // GetInstance.
        add_time.setOnClickListener(v -> {
            backSave=true;
            new CloseSocketTask().execute();
            SaveRunS("currentsetting0",Integer.toString(LoadRunI("tedade_zamanha")+1));
            SaveRunI("currentsetting3",0);
            // savesetting writes to a preferences file named after the key, separate from the
            // default file used by SaveRunI, so currentsetting3 is reset to 0 in both stores.
            savesetting("currentsetting3","0");
            // This is the seed for a new record in slot 0. Both halves use form 0 with offset 000,
            // which is "same time as" prayerTimes[0], and mask 127, which is every day.
            SaveRunS("zaman0","000000127000000127" );
            get_zamanbandi_feli=false;
            MainTask.creatZaman=0;
            Utilities.changeFragment(MainTask.Instance, ModiriatZamanPage.GetInstance());
        });

        Button button66 = root.findViewById(R.id.button66);
        button66.setOnClickListener(this::onClicksync);
        ersalB = root.findViewById(R.id.ersal);
        ersalB.setOnClickListener(this::onClickSendd);

        expListView = root.findViewById(R.id.list);
        expListAdapter = new ExpandableListAdapter(getActivity(),groupList,ChildItemS);
        expListView.setAdapter(expListAdapter);
        // Shows the tapped child's text in a Snacky. Returning true marks the click as handled.
        expListView.setOnChildClickListener((parent, view, groupPosition, childPosition, id) -> {
            final String Alaram = (String) expListAdapter.getChild(groupPosition,childPosition);
            Snacky.builder().setActivity(MainTask.Instance).setText(Alaram).build().show();
            return true;
        });
        tb1 = root.findViewById(R.id.toggleButton1);
        tb1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
             // tb1's text is taken as the 1-based number of the record to delete. Later records
             // shift down one slot and the count drops by one. For example, with z=5 and deleted=2,
             // slots 3..5 move to 2..4 and the count becomes 4. Slot z keeps its old content, but
             // it lies beyond the count.
             int z=LoadRunI("tedade_zamanha");
             int deleted=Integer.parseInt(tb1.getText().toString());
             for(int i=deleted;i<z;i++){
                 String entry=LoadRunS("zaman"+Integer.toString(i+1));
                 SaveRunS("zaman"+Integer.toString(i),entry);
             }
             SaveRunI("tedade_zamanha",z-1);

                // The list refresh after a delete reuses the same steps as a reply refresh: onSt
                // rebuilds the lists, then a new adapter is set.
                Snacky.builder().setActivity(MainTask.Instance).setText("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0634\u062f.").build().show();
                MainTask.Instance.runOnUiThread(SettingsMain::hideDilog);
             // Unchecking lets a later setChecked(true) fire the listener again. The unchecked
             // callback does nothing because of the isChecked test.
             tb1.setChecked(false);

                onSt();

                expListAdapter = new ExpandableListAdapter(MainTask.Instance, groupList,ChildItemS);
                expListView.setAdapter(expListAdapter);
            }
        });

        Button add_butt = root.findViewById(R.id.add_butt);
        add_butt.setOnClickListener(v -> {

            // Allows a new record only while the count plus one is below 51, so at most 50
            // records. With 50 stored, 51 < 51 fails and the limit message is shown.
            if(LoadRunI("tedade_zamanha")+1<51){
                new CloseSocketTask().execute();
                SaveRunS("currentsetting0",Integer.toString(LoadRunI("tedade_zamanha")+1));
                SaveRunI("currentsetting3",0);
                savesetting("currentsetting3","0");
                SaveRunS("zaman0","000000127000000127" );
                get_zamanbandi_feli=false;
                MainTask.creatZaman=0;
                Utilities.changeFragment(MainTask.Instance, new ModiriatZamanPage());
            }else{
                Snacky.builder().setActivity(MainTask.Instance).setText("\u062d\u062f\u0627\u06a9\u062b\u0631 \u062a\u0639\u062f\u0627\u062f \u0632\u0645\u0627\u0646 \u0628\u0646\u062f\u06cc \u0647\u0627 50 \u0639\u062f\u062f \u0627\u0633\u062a.").build().show();
            }

        });

        tog_b_2 = root.findViewById(R.id.toggleButton2);
        tog_b_2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Reply layout: characters 1-2 give the record count, and record i (from 0)
                // occupies characters 4+19i up to 22+19i, which is 18 digits followed by a
                // one-character gap. With val=2, records come from substring(4,22) and
                // substring(23,41). If the count fails to parse, val stays 0, nothing is copied
                // and the stored count becomes 0.
                String reply= tog_b_2.getText().toString();
                int val=0;
                try {
                    val = Integer.parseInt(reply.substring(1, 3));
                }catch (Exception ignore){

                }
                for(int i=0;i<val;i++){
                    // A reply shorter than its stated count needs throws
                    // StringIndexOutOfBoundsException here, before the new count is saved.
                    SaveRunS("zaman"+Integer.toString(i+1),reply.substring(4+19*i,22+19*i));
                }
                SaveRunI("tedade_zamanha",val);

                onSt();

                expListAdapter = new ExpandableListAdapter(MainTask.Instance, groupList,ChildItemS);
                expListView.setAdapter(expListAdapter);
                Snacky.builder().setActivity(MainTask.Instance).setText("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u062f\u0631\u06cc\u0627\u0641\u062a \u0634\u062f.").build().show();
                MainTask.Instance.runOnUiThread(SettingsMain::hideDilog);
                // Vibrates for 50 ms to confirm that the reply was stored.
                Vibrator v = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(50);
                tog_b_2.setChecked(false);
                if( ersal==1){
                    ersal++;
                }
            }
        });
        return root;
    }

    @Override
    public void onAttach(Context context) {
        // Assumes the host is a FragmentActivity; any other Context throws ClassCastException
        // here.
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    /**
     * Builds the command, the record count padded to two digits, each record followed by "-", and
     * then "Uu". For example, with key2 false and 2 records: "11Zz02" + r1 + "-" + r2 + "-" +
     * "Uu". The limit of 50 keeps the count within two digits.
     */
    public void onClickSendd(View view) {
        int z=0;
        backSave=false;
        if(!MainTask.key2) {
            COMMAND = "11Zz";
        }else {
            COMMAND = "01Zz";
        }
        String message = COMMAND + String.format(Locale.US,"%02d",LoadRunI("tedade_zamanha"));

        // tedade_zamanha is reloaded from preferences on every pass; z runs from 1 to the count,
        // matching the 1-based slot keys.
        while (z<LoadRunI("tedade_zamanha")){
            z++;
            message+=LoadRunS("zaman"+Integer.toString(z))+"-";
        }

        message+= "Uu";

        sendToServer(message);

        // Waits 3 s on its own thread, then hides the dialog through runOnUiThread and shows the
        // sent message.
        Thread thread2 = new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }

            Activity myact=MainTask.Instance;
            myact.runOnUiThread(SettingsMain::hideDilog);

            Snacky.builder().setActivity(MainTask.Instance).setText("\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u0646\u062a\u0642\u0627\u0644 \u06cc\u0627\u0641\u062a.").build().setDuration(200).show();

        });
        thread2.start();

        Vibrator v = (Vibrator) Objects.requireNonNull(getActivity()).getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(50);
        if( ersal==0){
            ersal++;
        }

    }
    /**
     * Sends a request with no payload; its reply comes back through sendToServer's callback and
     * UIupdater into tog_b_2.
     */
    public void onClicksync(View view) {
        if(!MainTask.key2) {
            COMMAND = "12ZzUu";
        }else {
            COMMAND = "02ZzUu";
        }
        sendToServer(COMMAND);
    }
    public void onClickdefault(View view) {
        onCreateDialog(0).show();
    }

    /**
     * Only id 0 builds a dialog, and onClickdefault only ever passes 0; any other id returns null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
               AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
                builder.setTitle("\u062a\u0646\u0638\u06cc\u0645 \u0632\u0645\u0627\u0646 \u0628\u0646\u062f\u06cc \u062f\u0644\u062e\u0648\u0627\u0647 \u062c\u0647\u062a \u0627\u0639\u0645\u0627\u0644 \u0628\u0631 \u06a9\u0644\u06cc\u062f\u0647\u0627\u06cc \u062f\u06cc\u06af\u0631");
                builder.setPositiveButton("\u0630\u062e\u06cc\u0631\u0647 \u0632\u0645\u0627\u0646 \u0628\u0646\u062f\u06cc\u060c \u0628\u0627 \u0639\u0646\u0648\u0627\u0646 \u0632\u0645\u0627\u0646 \u0628\u0646\u062f\u06cc \u062f\u0644\u062e\u0648\u0627\u0647", (dialog, which) -> {
                    // Copies every live record into the zamanM slots. In the put call the
                    // arguments are evaluated left to right, so ++z makes the first key "zamanM1"
                    // and the next one reads "zaman1" with the same z.
                    int z=0;
                    while (z<LoadRunI("tedade_zamanha")){
                        SaveRunS("zamanM" + Integer.toString(++z), LoadRunS("zaman" + Integer.toString(z)));
                    }

                    SaveRunI("tedade_zamanhaM", LoadRunI("tedade_zamanha"));
                    Snacky.builder().setActivity(MainTask.Instance).setText("\u0630\u062e\u06cc\u0631\u0647 \u0634\u062f").build().show();
                });
                builder.setNegativeButton("\u0646\u0645\u0627\u06cc\u0634 \u0632\u0645\u0627\u0646 \u0628\u0646\u062f\u06cc \u062f\u0644\u062e\u0648\u0627\u0647\u060c \u0628\u0631 \u0631\u0648\u06cc \u0635\u0641\u062d\u0647", (dialog, which) -> {
                    // Restores the saved copy into the live slots using the same ++z order, then
                    // sets the count and redraws. Live slots above the saved count keep their
                    // content but lie beyond the new count.
                    int z=0;
                    while (z<LoadRunI("tedade_zamanhaM")){
                        SaveRunS("zaman" +Integer.toString(++z), LoadRunS("zamanM" +Integer.toString(z)));
                    }
                    SaveRunI("tedade_zamanha", LoadRunI("tedade_zamanhaM"));
                    onSt();
                    expListAdapter = new ExpandableListAdapter(MainTask.Instance, groupList,ChildItemS);
                    expListView.setAdapter(expListAdapter);
                    Snacky.builder().setActivity(MainTask.Instance).setText("\u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc \u0634\u062f!").build().show();});
                Dialog alertDialog = builder.create();
                return alertDialog;
            default:
                break;
        }
        return null;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Requests the records from the remote end only when creatZaman1 is 0, the same case in
        // which onCreateView skipped onSt.
        if (MainTask.creatZaman1==0){
            if(!MainTask.key2) {
                COMMAND = "12ZzUu";
            }else {
                COMMAND = "02ZzUu";
            }
            sendToServer(COMMAND);
        }
    }
    /**
     * Passes the string to connectWIthSocket together with a callback. The callback hides the
     * dialog, drops the reply's last character and posts the rest to UIupdater with what 0, arg1 0
     * and arg2 -1. An empty reply makes substring(0, -1) throw.
     */
    private void sendToServer(String str) {

        MainTask.connectWIthSocket.ConnectSocketWithParram2(MainTask.Instance,str, new RunningSocket(){
            @Override
            public void Run(String remsg){
                SettingsMain.hideDilog();

                String remsgA = remsg.substring(0, remsg.length() - 1);
                UIupdater.obtainMessage(0, 0, -1, remsgA).sendToTarget();


            }
        });
    }

    /**
     * Writes the first byte array given to execute through commsThread on the AsyncTask worker
     * thread.
     */
    private class WriteToServerTask extends AsyncTask<byte[], Void, Void> {

        @Override
        protected Void doInBackground(byte[]... data) {
            ModiriatZamangMainPage.this.commsThread.write(data[0]);
            return null;
        }
    }

    /**
     * Closes the socket twice: once through CloseSocketTask in the background and once directly if
     * it reports connected. IOExceptions from both are ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        new CloseSocketTask().execute();
        if(MainTask.Instance.socket.isConnected()){
            try {
                MainTask.Instance.socket.close();
            } catch (IOException ignore) {
            }
        }

    }

    private class CloseSocketTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                MainTask.Instance.socket.close();
            } catch (IOException ignore) { }
            return null;


        }
    }
    /**
     * Runs on the main looper. setChecked(true) calls tog_b_2's listener at once, so the reply is
     * parsed and stored inside this try. Any exception from the listener, or a null tog_b_2, is
     * swallowed.
     */
    public static Handler UIupdater = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message inputMessage) {
            try {
                String remsg1 = (String) inputMessage.obj;
                tog_b_2.setText(remsg1);
                tog_b_2.setChecked(true);


                MainTask.Instance.runOnUiThread(SettingsMain::hideDilog);
            }catch (Exception ignored){

            }
        }};

    // Builds the group and child lists from the stored schedule records
    void onSt(){
        // New list and map objects on every call, so an adapter built earlier keeps the older
        // objects and must be replaced.
        groupList = new ArrayList<>();
        childItems = new ArrayList<>();
        ChildItemS=new LinkedHashMap<>();
        int b=0;
        // Numbers in the list text are formatted with a fa Locale, not the default one.
        Locale locale = new Locale("fa");
        int tedade_zamanha= LoadRunI("tedade_zamanha");
        while(b<tedade_zamanha){
            b++;
            String zaman= LoadRunS("zaman"+ Integer.toString(b));
            // Each record is 18 digits: two 9-digit halves in the same layout, the second starting
            // at index 9. Digit 0 picks the form. If it is 0, digits 1-3 are a minute offset,
            // digit 4 indexes gh_b and digit 5 indexes prayerTimes. Otherwise digits 1-2 and 4-5 are shown
            // as hh:mm. Digits 6-8 hold the day mask. A slot that is missing loads as "" and fails
            // here, so slots 1..tedade_zamanha must all hold full records.
            char digits[]= zaman.toCharArray();
            String haft_days = "\u062f\u0631: ";
            String padt1 ;
            // Example of the clock form: the half "105230127" has digit 0 nonzero, so
            // substring(1,3)="05" and substring(4,6)="30" show as 05:30. Example of the offset
            // form: "015001003" gives offset 150, gh_b[0] and prayerTimes[1].
            if(Integer.parseInt(String.valueOf(digits[0]))==0) {
                if (Integer.parseInt(zaman.substring(1, 4)) == 0) {
                    padt1 = "\u0647\u0645\u0632\u0645\u0627\u0646 \u0628\u0627 " + prayerTimes[Integer.parseInt(String.valueOf(digits[5]))];
                } else {
                    padt1 = null;
                    try {
                        padt1 = String.format(locale ,"%d",Integer.parseInt(zaman.substring(1, 4)))
                                +" \u062f\u0642\u06cc\u0642\u0647 "+gh_b[Integer.parseInt(String.valueOf(digits[4]))]+" \u0627\u0632 "+prayerTimes[Integer.parseInt(String.valueOf(digits[5]))];
                    } catch (Exception ignore) {
                    }
                }
            }else{
                    padt1= "\u0631\u0623\u0633 \u0633\u0627\u0639\u062a "+String.format(locale,"%02d",Integer.parseInt(zaman.substring(1,3)))+":"+String.format(locale,"%02d",Integer.parseInt(zaman.substring(4,6)));
            }
            // Tests the mask's low bit first and halves it seven times, so only bits 0-6 count.
            // With 5 (binary 101), items[0] and items[2] are listed; 127 sets all seven bits, and
            // 0 sets none.
            int num= Integer.parseInt(zaman.substring(6,9));
            int t=0;
            int d=0;
            while(t<7){
                if(num%2==1){
                    if(d!=0){
                        // A separator goes before every day except the first, so a single day gets
                        // none.
                        haft_days+="\u060c";
                    }
                    haft_days +=items[t];
                    d++;
                }
                num=num/2;
                t++;
            }
            // d counts the bits that are set. None and all seven each replace the day list with a
            // fixed text.
            if (d==0){
                haft_days="\u0641\u0642\u0637 \u0628\u0631\u0627\u06cc \u06cc\u06a9 \u0628\u0627\u0631";
            }else if(d==7){
                haft_days="\u062a\u06a9\u0631\u0627\u0631 : \u0647\u0631 \u0631\u0648\u0632";
            }
            padt1 += "\n"+haft_days;

            haft_days = "\u062f\u0631: ";
            String padt2 ;
            // The second half repeats the first half's parsing with every index shifted by 9.
            if(Integer.parseInt(String.valueOf(digits[9]))==0) {
                if (Integer.parseInt(zaman.substring(10, 13)) == 0) {
                    padt2 = "\u0647\u0645\u0632\u0645\u0627\u0646 \u0628\u0627 " + prayerTimes[Integer.parseInt(String.valueOf(digits[14]))];
                } else {
                    padt2 = String.format(locale ,"%d",Integer.parseInt(zaman.substring(10, 13)))
                            +" \u062f\u0642\u06cc\u0642\u0647 "+gh_b[Integer.parseInt(String.valueOf(digits[13]))]+" \u0627\u0632 "+prayerTimes[Integer.parseInt(String.valueOf(digits[14]))];
                }
            }else{
                padt2= "\u0631\u0623\u0633 \u0633\u0627\u0639\u062a "+String.format(locale,"%02d",Integer.parseInt(zaman.substring(10,12)))+":"+String.format(locale,"%02d",Integer.parseInt(zaman.substring(13,15)));
            }
             num= Integer.parseInt(zaman.substring(15,18));
            t=0;
            d=0;
            while(t<7){
                if(num%2==1){
                    if(d!=0){
                        haft_days+="\u060c";
                    }
                    haft_days +=items[t];
                    d++;
                }
                num=num/2;
                t++;
            }
            if (d==0){
                haft_days="\u0641\u0642\u0637 \u0628\u0631\u0627\u06cc \u06cc\u06a9 \u0628\u0627\u0631";
            }else if(d==7){
                haft_days="\u062a\u06a9\u0631\u0627\u0631 : \u0647\u0631 \u0631\u0648\u0632";
            }
            padt2 += "\n"+ haft_days;

            // The same title string is used as the group entry and as the map key. LinkedHashMap
            // keeps insertion order, so map order matches groupList order.
            groupList.add("\u0632\u0645\u0627\u0646 \u0628\u0646\u062f\u06cc "+String.format(locale ,"%d",b));
            // A new child list is made for each record so that map values are never shared.
            child = new ArrayList<>();

            child.add(padt1);
            child.add(padt2);
            ChildItemS.put("\u0632\u0645\u0627\u0646 \u0628\u0646\u062f\u06cc "+String.format(locale ,"%d",b),child);
        }
    }

    /**
     * commit writes synchronously and returns only after the write, so the loops that save and
     * then reload see the new value.
     */
    public void SaveRunS(String key, String text) {
        setting = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        SharedPreferences.Editor editor = setting.edit();
        editor.putString(key, text);
        editor.commit();
    }

    /**
     * A missing key returns "", which onSt cannot parse.
     */
    String LoadRunS(String key) {
        setting = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        return setting.getString(key, "");
    }

    public void SaveRunI(String key, int x) {
        setting = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt(key, x);
        editor.commit();
    }

    /**
     * A missing key returns 0, so with no stored count the list is empty and a send carries "00".
     */
    int LoadRunI(String key) {
        setting = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        return setting.getInt(key, 0);
    }

/**
 * Uses a preferences file named after the key itself, not the default file used by the SaveRun and
 * LoadRun methods.
 */
void savesetting(String key,String text){
    SharedPreferences appPrefs = getActivity().getSharedPreferences(key, Context.MODE_PRIVATE);
    SharedPreferences.Editor prefsEditor = appPrefs.edit();
    prefsEditor.putString(key,text);
    prefsEditor.commit();
}
}
