/*
 * Stand-in for the Persian date picker library's dialog (ir.hamsaa.persiandatepicker), which no
 * registry serves: an AlertDialog with NumberPickers for a Jalali day, month and year, starting
 * at today, with the setters the app calls. Dates go through the app's own converter, JDF.
 */
package ir.hamsaa.persiandatepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;
import ir.pritatec.sepehrelectric.utilites.JDF;

public class PersianDatePickerDialog {

    private final Context context;
    private String positiveButtonString = "OK";
    private String negativeButtonString = "Cancel";
    private String todayButtonString = "Today";
    private boolean todayButtonVisible;
    private int minYear = 1300;
    private int maxYear = -1;
    private Integer actionTextColor;
    private boolean showInBottomSheet;
    private PersianPickerListener listener;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private AlertDialog dialog;

    public PersianDatePickerDialog(Context context) {
        this.context = context;
    }

    public PersianDatePickerDialog setPositiveButtonString(String text) {
        positiveButtonString = text;
        return this;
    }

    public PersianDatePickerDialog setNegativeButton(String text) {
        negativeButtonString = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButton(String text) {
        todayButtonString = text;
        return this;
    }

    public PersianDatePickerDialog setTodayButtonVisible(boolean visible) {
        todayButtonVisible = visible;
        return this;
    }

    public PersianDatePickerDialog setMinYear(int year) {
        minYear = year;
        return this;
    }

    /** The last year offered; -1 (or any value below 1) means the current Jalali year. */
    public PersianDatePickerDialog setMaxYear(int year) {
        maxYear = year;
        return this;
    }

    public PersianDatePickerDialog setActionTextColor(int color) {
        actionTextColor = color;
        return this;
    }

    /** Accepted for the callers; the title here always shows the chosen date in long form. */
    public PersianDatePickerDialog setTitleType(int titleType) {
        return this;
    }

    /** Shows the dialog at the bottom of the screen. */
    public PersianDatePickerDialog setShowInBottomSheet(boolean showInBottomSheet) {
        this.showInBottomSheet = showInBottomSheet;
        return this;
    }

    public PersianDatePickerDialog setListener(PersianPickerListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        JDF today = new JDF();
        yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(minYear);
        yearPicker.setMaxValue(maxYear > 0 ? maxYear : today.getIranianYear());
        monthPicker = new NumberPicker(context);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setDisplayedValues(JDF.monthNames);
        dayPicker = new NumberPicker(context);
        dayPicker.setMinValue(1);
        NumberPicker.OnValueChangeListener onChange = (picker, oldValue, newValue) -> dateChanged();
        yearPicker.setOnValueChangedListener(onChange);
        monthPicker.setOnValueChangedListener(onChange);
        dayPicker.setOnValueChangedListener(onChange);

        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        pickers.addView(dayPicker);
        pickers.addView(monthPicker);
        pickers.addView(yearPicker);

        final boolean[] selected = {false};
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(" ")
                .setView(pickers)
                .setPositiveButton(positiveButtonString, (d, which) -> {
                    selected[0] = true;
                    if (listener != null) {
                        listener.onDateSelected(chosenDate());
                    }
                })
                .setNegativeButton(negativeButtonString, null)
                .setOnDismissListener(d -> {
                    if (!selected[0] && listener != null) {
                        listener.onDismissed();
                    }
                });
        if (todayButtonVisible) {
            builder.setNeutralButton(todayButtonString, null);
        }
        dialog = builder.create();
        if (showInBottomSheet) {
            // Only the window's gravity changes here: the picker stays a plain AlertDialog pinned
            // to the bottom, not the library's bottom-sheet dialog.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        // Unlike the library, which has setInitDate for choosing the starting date, this stub has
        // no such setter, so the dialog always opens on today's Jalali date.
        showDate(today.getIranianYear(), today.getIranianMonth(), today.getIranianDay());
        dialog.show();

        if (todayButtonVisible) {
            // Set here rather than in the builder, so that the dialog stays open.
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(v -> {
                JDF now = new JDF();
                showDate(now.getIranianYear(), now.getIranianMonth(), now.getIranianDay());
            });
        }
        if (actionTextColor != null) {
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE,
                    DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button != null) {
                    button.setTextColor(actionTextColor);
                }
            }
        }
    }

    private void showDate(int year, int month, int day) {
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        dayPicker.setMaxValue(daysInMonth(yearPicker.getValue(), month));
        dayPicker.setValue(day);
        dateChanged();
    }

    /** Keeps the day within the chosen month and shows the chosen date as the title. */
    private void dateChanged() {
        dayPicker.setMaxValue(daysInMonth(yearPicker.getValue(), monthPicker.getValue()));
        dialog.setTitle(chosenDate().getPersianLongDate());
    }

    private PersianPickerDate chosenDate() {
        return new PersianPickerDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue());
    }

    /** Months 1-6 have 31 days and 7-11 have 30; Esfand ends the day before the next Farvardin 1. */
    private static int daysInMonth(int year, int month) {
        if (month <= 6) {
            return 31;
        }
        if (month <= 11) {
            return 30;
        }
        JDF jdf = new JDF();
        jdf.setIranianDate(year + 1, 1, 1);
        Calendar dayBefore = new GregorianCalendar(jdf.getGregorianYear(), jdf.getGregorianMonth() - 1,
                jdf.getGregorianDay());
        dayBefore.add(Calendar.DAY_OF_MONTH, -1);
        jdf.setGregorianDate(dayBefore.get(Calendar.YEAR), dayBefore.get(Calendar.MONTH) + 1,
                dayBefore.get(Calendar.DAY_OF_MONTH));
        return jdf.getIranianDay();
    }
}
