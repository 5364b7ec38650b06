/*
 * Shows a teacher's name and description in a dialog, with a round avatar drawn from letters of
 * the name. onCreate draws a placeholder avatar, stores the dialog in the static instance field,
 * and then asks EventPage to fetch the teacher for EventPage's current item. When the response
 * arrives, EventPage calls intialize on that static instance to fill the views. The static field
 * must be set before the request starts, and EventPage's item must already be set.
 */
package ir.pritatec.sepehrelectric.page;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.db.GetTeacherInfoByIDResult;
import ir.pritatec.sepehrelectric.utilites.ColorGenerator;
import ir.pritatec.sepehrelectric.utilites.TextDrawable;

import java.lang.ref.WeakReference;

public class DialogTeacher extends Dialog {


    public ImageView imageView;
    public TextView textView;
    public TextView textView_phone;

    private Context myContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.teacher);
        instance = this;
        textView = (TextView) findViewById(R.id.contacts_listview_row_name);
        textView_phone = (TextView) findViewById(R.id.descript_teacher);
        imageView = (ImageView) findViewById(R.id.contacts_listview_row_numbs);
        // Placeholder letters shown until the fetched name replaces them.
        String letter = "اس";

        int color = ColorGenerator.MATERIAL.getColor(letter);

        TextDrawable drawable;

        drawable = TextDrawable.builder().beginConfig()
                .width(30)
                .height(30)
                .endConfig()
                .buildRound(letter, color);

        imageView.setImageDrawable(drawable);

        EventPage.GetInstance().Teacher(EventPage.GetInstance().item.CustomerID.toString());
    }


    public DialogTeacher(Context context) {

        super(context);
        myContext = context;


    }

    private static WeakReference<DialogTeacher> weakInstance;

    public static DialogTeacher instance;


    /**
     * Both buttons share the same listener, so the listener must tell them apart by its which
     * argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(myContext)
                .setMessage(message)
                .setPositiveButton("بله", okListener)
                .setNegativeButton("خیر", okListener)
                .create()
                .show();
    }

    /**
     * Fills the views from a fetched result and expects ti.Name to be non-null, which EventPage
     * checks before calling. The avatar uses the first two characters of the name, so Sara gives
     * Sa; a one-character name uses that character, and an empty name uses 0.
     */
    public void intialize(GetTeacherInfoByIDResult ti) {
        textView.setText(ti.Name.toString());
        textView_phone.setText(ti.Description);

        String letter = "";
        String Name = ti.Name.toString();

        if (Name.length() == 1)
            letter = Name.substring(0, 1);
        else if (Name.length() == 0)
            letter = "0";
        else letter = Name.substring(0, 2);

        int color = ColorGenerator.MATERIAL.getColor(letter);

        TextDrawable drawable;

        drawable = TextDrawable.builder().beginConfig()
                .width(30)
                .height(30)
                .endConfig()
                .buildRound(letter, color);

        imageView.setImageDrawable(drawable);
    }
}
