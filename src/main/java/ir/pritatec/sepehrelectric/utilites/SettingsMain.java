package ir.pritatec.sepehrelectric.utilites;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import ir.pritatec.sepehrelectric.R;

/**
 * The app's modal "please wait" dialogs, in two slots: the main one (showDilog, showDilog2,
 * showDilog3; closed by hideDilog) and the web one (showDilogweb; closed by hideDilogweb).
 * Callers use them from socket threads too, so showing and hiding run on the main thread. A show
 * replaces the dialog of its slot; a hide with nothing shown does nothing, and so does a show on a
 * missing or finishing activity.
 */
public class SettingsMain {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Dialog dialog;
    private static Dialog dialogWeb;

    public static void showDilog(Context context) {
        show(context, R.layout.dilog_progressbar, false, false);
    }

    public static void showDilog2(Context context) {
        show(context, R.layout.dilog_progressbar2, false, false);
    }

    /** Like showDilog2, but the user may close it with Back or a touch outside. */
    public static void showDilog3(Context context) {
        show(context, R.layout.dilog_progressbar2, true, false);
    }

    public static void showDilogweb(Context context) {
        show(context, R.layout.dilog_progressbar, false, true);
    }

    public static void hideDilog() {
        onMain(() -> dialog = dismiss(dialog));
    }

    public static void hideDilogweb() {
        onMain(() -> dialogWeb = dismiss(dialogWeb));
    }

    private static void show(final Context context, final int layout, final boolean cancelable,
                             final boolean web) {
        onMain(() -> {
            if (context == null || (context instanceof Activity && ((Activity) context).isFinishing()))
                return;
            Dialog shown = new Dialog(context);
            shown.requestWindowFeature(Window.FEATURE_NO_TITLE);
            shown.setContentView(layout);
            shown.setCancelable(cancelable);
            shown.setCanceledOnTouchOutside(cancelable);
            try {
                shown.show();
            } catch (RuntimeException e) {
                // The activity's window is gone; there is nothing to wait on.
                return;
            }
            if (web) {
                dismiss(dialogWeb);
                dialogWeb = shown;
            } else {
                dismiss(dialog);
                dialog = shown;
            }
        });
    }

    private static Dialog dismiss(Dialog shown) {
        if (shown != null && shown.isShowing()) {
            try {
                shown.dismiss();
            } catch (RuntimeException ignored) {
                // Its activity has already been destroyed.
            }
        }
        return null;
    }

    private static void onMain(Runnable job) {
        if (Looper.myLooper() == Looper.getMainLooper())
            job.run();
        else
            handler.post(job);
    }
}
