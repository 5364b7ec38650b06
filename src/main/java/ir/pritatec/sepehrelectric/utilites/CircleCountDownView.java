package ir.pritatec.sepehrelectric.utilites;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A countdown ring: a grey circle with an arc over it, from the top clockwise, for the part of
 * the time that has passed.
 */
public class CircleCountDownView extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private int endTime;

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(Color.LTGRAY);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(stroke);
        arc.setColor(0xffffc107);
    }

    /** Shows progress out of endTime (both in the same unit, e.g. seconds). */
    public void setProgress(int progress, int endTime) {
        this.progress = progress;
        this.endTime = endTime;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = arc.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(oval, track);
        if (endTime > 0)
            canvas.drawArc(oval, -90, 360f * Math.min(progress, endTime) / endTime, false, arc);
    }
}
