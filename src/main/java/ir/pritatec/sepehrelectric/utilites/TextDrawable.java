/*
 * Draws the circle and text straight from its bounds at each draw, so the same drawable fits any
 * size a view gives it. builder() collects width and height, and buildRound passes them, with the
 * text and colour, to the private constructor. The two paints are made once: the circle paint
 * keeps the given colour, and the text paint is white and centred on its x. Alpha and colour
 * filters go to both paints, so the circle and the text change together.
 */
package ir.pritatec.sepehrelectric.utilites;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A round avatar: a filled circle of one colour with a short text (a name's first letters) in
 * white in its middle. Built with
 * builder().beginConfig().width(w).height(h).endConfig().buildRound(text, color).
 */
public class TextDrawable extends Drawable {

    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letters = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int width;
    private final int height;

    private TextDrawable(String text, int color, int width, int height) {
        this.text = text;
        this.width = width;
        this.height = height;
        circle.setColor(color);
        letters.setColor(Color.WHITE);
        letters.setTextAlign(Paint.Align.CENTER);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Half of the shorter side keeps the circle inside the bounds: 100 by 60 gives a radius of
        // 30.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circle);
        // The text grows with the circle: a radius of 30 gives 30-pixel text.
        letters.setTextSize(radius);
        // Ascent is negative and descent positive, so subtracting their mean moves the baseline
        // down until the glyphs' middle sits on the centre: ascent -28 and descent 7 give centre +
        // 10.5.
        float baseline = bounds.exactCenterY() - (letters.descent() + letters.ascent()) / 2;
        canvas.drawText(text, bounds.exactCenterX(), baseline, letters);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        circle.setAlpha(alpha);
        letters.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        circle.setColorFilter(colorFilter);
        letters.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The corners outside the circle stay undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    /** Size in pixels (-1, the default, leaves it to the view), then the shape. */
    public static class Builder {
        private int width = -1;
        private int height = -1;

        public Builder beginConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(text, color, width, height);
        }
    }
}
