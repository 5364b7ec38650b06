package ir.pritatec.sepehrelectric.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.utilites.RunningSocket;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;

import java.lang.ref.WeakReference;
import java.util.StringTokenizer;

/**
 * Displacement screen (tile 8 of the phase-control unit). It shows phase displacement (bit 8) and
 * neutral displacement (bits 13-15) of the unit's fault code MainTask.Error, and refreshes that
 * code with the status query 28Zz, as MainPageControlPhaseSelect does. It sends no setting.
 */
public class displacementPage extends Fragment {
    private static WeakReference<displacementPage> weakInstance;
    public static TextView PhaseDisplacement;
    public static TextView NeutralDisplacement;

    public static synchronized displacementPage GetInstance() {
        displacementPage fragment = weakInstance != null ? weakInstance.get() : null;
        if (fragment == null) {
            fragment = new displacementPage();
            weakInstance = new WeakReference<>(fragment);
        }
        return fragment;
    }

    /**
     * Gets every status report. It closes the wait dialog that the tile opened, and a complete
     * report "out-in-code" + "e" gives MainTask.Error its new fault code.
     */
    public static Handler UIupdater = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message m) {
            SettingsMain.hideDilog();
            try {
                String s = (String) m.obj;
                if (s.endsWith("e")) {
                    s = s.substring(0, s.length() - 1).trim().replaceAll("\\s", "");
                    StringTokenizer st = new StringTokenizer(s);
                    st.nextToken("-");
                    st.nextToken("-");
                    MainTask.Error = st.nextToken("-");
                }
            } catch (Throwable ignored) {
            }
            showState();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_displacement, container, false);
        MainTask.Title.setText("جابه جایی");
        PhaseDisplacement = v.findViewById(R.id.phase_displacement);
        NeutralDisplacement = v.findViewById(R.id.neutral_displacement);
        return v;
    }

    /**
     * Shows the last known fault code, then asks the unit for its status again.
     */
    @Override
    public void onResume() {
        super.onResume();
        showState();
        sendToServer("28Zz");
    }

    private void sendToServer(String text) {
        // One report for each query, as on the unit's home page.
        MainTask.change = true;
        MainTask.connectWIthSocket.ConnectSocketWithParram(MainTask.Instance, text, new RunningSocket() {
            @Override
            public void Run(String s) {
                Log.d("", s);
                MainTask.displacementTask = s;
                UIupdater.obtainMessage(0, 0, -1, s).sendToTarget();
            }
        });
    }

    /**
     * Bit 8 is phase displacement and bits 13-15 are neutral displacement. An unknown code leaves
     * the fields as they are.
     */
    static void showState() {
        try {
            int code = Integer.parseInt(MainTask.Error);
            show(PhaseDisplacement, (code & 0x100) != 0);
            show(NeutralDisplacement, (code & 0xE000) != 0);
        } catch (Throwable ignored) {
        }
    }

    private static void show(TextView view, boolean fault) {
        view.setText(fault ? "وجود دارد" : "وجود ندارد");
        view.setTextColor(fault ? 0xFFC62828 : 0xFF2E7D32);
    }
}
