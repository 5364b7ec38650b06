/*
 * Stand-in for the Persian date picker library's listener (ir.hamsaa.persiandatepicker), which no
 * registry serves: told the picked date, or that the dialog closed without one.
 */
package ir.hamsaa.persiandatepicker.api;

public interface PersianPickerListener {
    void onDateSelected(PersianPickerDate persianPickerDate);

    void onDismissed();
}
