/*
 * Shows three phase voltages and editable upper and lower limits, exchanging text with a device
 * over MainTask's socket connection. sendToServer sends a command; when a reply ends in "v", it
 * strips that marker and passes the rest to the static UIupdater handler, which splits it on
 * dashes into readings and limits. onResume first replays the last reply cached in
 * MainTask.VoltageTask, then requests a new one. onClickSendd sends limits typed by the user. The
 * MainTask.creatVoltage latch lets the limit fields fill only from the first full reply after it
 * is reset to 0, so later replies update only the readings.
 */
package ir.pritatec.sepehrelectric.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class VoltagePage extends Fragment {
    public static VoltagePage Instance;
    public Button ersalB;
    /**
     * Static so the static UIupdater can write to them; they point at the views of the fragment
     * whose view was created last.
     */
    public static TextView VoltageRTextView;
    public static TextView VoltageSTextView;
    public static TextView VoltageTTextView;
    public EditText MaxVoltageEditText;
    public EditText MinVoltageEditText;
    public RecyclerView CategoryProductRecycler;
    private static WeakReference<VoltagePage> weakInstance;
    public int number;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());
    public FragmentActivity myContext;
    public InetAddress serverAddress;
    public static boolean backSave;
    public static SharedPreferences setting;

    public static ToggleButton tb1;
    /**
     * Shared state across instances: the last reply, the command sent on resume, and the fields
     * parsed from the latest reply.
     */
    public static String
            finalStrReceived = "nulled",
            COMMAND = "GzamPPP",
            Max, Min, VoltageR, VoltageS, VoltageT;

    public static Activity fa;
    public static boolean get_zamanbandi_feli = true;
    /**
     * UIupdater writes the limit fields through this method, so those updates need it to return
     * the fragment whose onCreateView has run; the weak reference holds only instances created
     * here.
     */
    public synchronized static VoltagePage GetInstance() {
        VoltagePage ins;
        if (weakInstance != null) {
            ins = weakInstance.get();
        } else {
            ins = null;
        }
        if (ins == null) {
            ins = new VoltagePage();
            weakInstance = new WeakReference<VoltagePage>(ins);
        }
        return ins;
    }

    public static Handler
            UIupdater = new Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            SettingsMain.hideDilog();
            StringTokenizer tokenizer;
            try {
                finalStrReceived = (String) msg.obj;
                // All whitespace is removed before tokenizing, so " 230 - 231 " becomes "230-231".
                finalStrReceived = finalStrReceived.trim().replaceAll("\\s", "");
                tokenizer = new StringTokenizer(finalStrReceived);
                // Replies longer than three characters are read as five dash-separated fields in
                // the order R, S, T, max, min. For example, "230-231-229-250-180" shows 230, 231
                // and 229, and fills 250 and 180 into the limits if the latch is 0. Fewer than
                // five fields makes nextToken throw, and the catch returns with the views
                // unchanged.
                if (finalStrReceived.length() > 3) {
                    VoltageR = tokenizer.nextToken("-");
                    VoltageS = tokenizer.nextToken("-");
                    VoltageT = tokenizer.nextToken("-");
                    Max = tokenizer.nextToken("-");
                    Min = tokenizer.nextToken("-");
                    MainTask.Instance.runOnUiThread(() -> {
                        // The limits are filled only while the latch is 0; filling them sets it to
                        // 1, so later replies leave the fields alone.
                        if (MainTask.creatVoltage == 0) {
                            GetInstance().MaxVoltageEditText.setText(Max);
                            GetInstance().MinVoltageEditText.setText(Min);
                            MainTask.creatVoltage = 1;
                        }
                        VoltageRTextView.setText(VoltageR);
                        VoltageSTextView.setText(VoltageS);
                        VoltageTTextView.setText(VoltageT);
                    });
                    return;
                }
            } catch (Throwable t) {
                Log.d("", "");
                return;
            }
            // Reached only for replies of three characters or fewer. handleMessage already runs on
            // the UI thread, so runOnUiThread runs each lambda at once and its exceptions reach
            // these catches. For example, "25" shows 25 as the max, and the min lookup then throws
            // and is skipped.
            try {
                MainTask.Instance.runOnUiThread(() -> {
                    Max = tokenizer.nextToken("-");
                    finalStrReceived = Max;
                    GetInstance().MaxVoltageEditText.setText(finalStrReceived);
                });
            } catch (Throwable ignore) {
            }

            try {
                MainTask.Instance.runOnUiThread(() -> {
                    Min = tokenizer.nextToken("-");
                    finalStrReceived = Min;
                    GetInstance().MinVoltageEditText.setText(finalStrReceived);
                });
            } catch (Throwable ignore) {
            }
        }
    };

    List<String> groupList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_voltage, container, false);
        Instance = this;
        fa = getActivity();
        groupList = new ArrayList<String>();

        MainTask.Title.setText("ولتاژ");
        ersalB = view.findViewById(R.id.ersal);

        ersalB.setOnClickListener(this::onClickSendd);
        VoltageRTextView = (TextView) view.findViewById(R.id.voltage_r);
        VoltageSTextView = (TextView) view.findViewById(R.id.voltage_s);
        VoltageTTextView = (TextView) view.findViewById(R.id.voltage_t);
        MaxVoltageEditText = (EditText) view.findViewById(R.id.max_voltage);
        MinVoltageEditText = (EditText) view.findViewById(R.id.min_voltage);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    public void onClickSendd(View v) {

        // Sends only when both limit fields hold text.
        if (MinVoltageEditText.getText().toString().length() > 0 && MaxVoltageEditText.getText().toString().length() > 0) {

            Integer n = Integer.parseInt(MaxVoltageEditText.getText().toString());
            // "%02d" pads to at least two digits: a max of 5 becomes "05", while 240 stays "240".
            // Both values are then joined with dashes and a fixed command suffix.
            String formatted = String.format(Locale.US, "%02d", n);
            Integer m = Integer.parseInt(MinVoltageEditText.getText().toString());
            String formatted2 = String.format(Locale.US, "%02d", m);
            finalStrReceived = formatted + "-" + formatted2 + "-" + "33Zz";
            // Clearing the latch lets the device's reply to these limits refill the limit fields.
            MainTask.creatVoltage = 0;
            sendToServer(formatted + "-" + formatted2 + "-" + "33Zz");
            SettingsMain.showDilog2(MainTask.Instance);

            Snacky.builder()
                    .setActivity(MainTask.Instance)
                    .setText("اطلاعات انتقال یافت.")
                    .build()
                    .setDuration(200)
                    .show();
            // A 50 ms vibration confirms the send.
            Vibrator v1 = (Vibrator) requireActivity().getSystemService(Context.VIBRATOR_SERVICE);
            v1.vibrate(50);
        } else {
            Snacky.builder()
                    .setActivity(MainTask.Instance)
                    .setText("لطفا داده ها را چک کنید")
                    .build()
                    .setDuration(200)
                    .show();
        }
    }

    private void sendToServer(String s) {
        // Every reply is stored in MainTask.VoltageTask for onResume to replay, even if it lacks
        // the marker; only replies ending in "v" go to UIupdater, with that last character
        // removed.
        MainTask.connectWIthSocket.ConnectSocketWithParram(MainTask.Instance, s, p -> {
            Log.d("", p);
            MainTask.VoltageTask = p;

            if (!p.substring(p.length() - 1).equals("v")) {
            } else {
                p = p.substring(0, p.length() - 1);
                UIupdater.obtainMessage(0, 0, -1, p).sendToTarget();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same fixed command is stored in COMMAND and sent on every resume.
        COMMAND = "43Zz";
        SettingsMain.showDilog2(getContext());
        if (MainTask.VoltageTask != null) {
            if (MainTask.VoltageTask.length() > 0) {
                // The cached reply is replayed only if it still ends in "v"; the stripped text is
                // written back, so the same reply is not replayed on the next resume.
                if (!MainTask.VoltageTask.substring(MainTask.VoltageTask.length() - 1).equals("v")) {
                } else {
                    MainTask.VoltageTask = MainTask.VoltageTask.substring(0, MainTask.VoltageTask.length() - 1);
                    UIupdater.obtainMessage(0, 0, -1, MainTask.VoltageTask).sendToTarget();
                    // The replay sets the latch; clear it again so the fresh reply fills the limits.
                    UIupdater.post(() -> MainTask.creatVoltage = 0);
                }
            }
        }
        // Asks the device for a new reading after any replay.
        sendToServer(COMMAND);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
