/*
 * Stand-in for the toggle library's base view (com.github.angads25.toggle), which no registry
 * serves: holds the on/off state. A tap (performClick) flips it and calls the listener;
 * setOn only sets it, so pages can restore a state without reacting to it.
 */
package com.github.angads25.toggle.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.angads25.toggle.interfaces.OnToggledListener;

public abstract class ToggleableView extends View {

    private boolean isOn;
    private OnToggledListener onToggledListener;

    public ToggleableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
        invalidate();
    }

    public void setOnToggledListener(OnToggledListener onToggledListener) {
        this.onToggledListener = onToggledListener;
    }

    @Override
    public boolean performClick() {
        if (!isEnabled()) {
            return false;
        }
        setOn(!isOn);
        if (onToggledListener != null) {
            onToggledListener.onSwitched(this, isOn);
        }
        super.performClick();
        return true;
    }
}
