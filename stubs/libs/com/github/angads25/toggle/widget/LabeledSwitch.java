/*
 * Stand-in for the toggle library's LabeledSwitch (com.github.angads25.toggle), which no registry
 * serves: a switch usable in layouts, drawn as a rounded bar with a white knob and an ON/OFF
 * label, in colorOn when on and grey when off, faded when disabled. It reads no XML attributes.
 */
package com.github.angads25.toggle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.angads25.toggle.model.ToggleableView;

public class LabeledSwitch extends ToggleableView {

    private static final int COLOR_OFF = 0xFF757575;

    private int colorOn = 0xFF2E7D32;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bar = new RectF();

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public int getColorOn() {
        return colorOn;
    }

    public void setColorOn(int colorOn) {
        this.colorOn = colorOn;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (64 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        int alpha = isEnabled() ? 255 : 110;

        paint.setColor(isOn() ? colorOn : COLOR_OFF);
        paint.setAlpha(alpha);
        bar.set(0, 0, width, height);
        canvas.drawRoundRect(bar, radius, radius, paint);

        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        canvas.drawCircle(isOn() ? width - radius : radius, radius, radius * 0.8f, paint);

        // The label sits in the part of the bar that the knob leaves free.
        paint.setTextSize(height * 0.4f);
        float labelX = isOn() ? (width - height) / 2 : height + (width - height) / 2;
        float labelY = radius - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(isOn() ? "ON" : "OFF", labelX, labelY, paint);
    }
}
