/*
 * Stand-in for the toggle library's listener (com.github.angads25.toggle), which no registry
 * serves: called when the user flips a switch.
 */
package com.github.angads25.toggle.interfaces;

import com.github.angads25.toggle.model.ToggleableView;

public interface OnToggledListener {
    void onSwitched(ToggleableView toggleableView, boolean isOn);
}
