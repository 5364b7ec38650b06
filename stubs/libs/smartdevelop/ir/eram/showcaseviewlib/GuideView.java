/*
 * Stand-in for the GuideView library (smartdevelop.ir.eram.showcaseviewlib), which no registry
 * serves: an overlay on the activity's content that dims the screen, outlines the target view and
 * shows the text beside it. A tap outside the text dismisses it and calls the guide listener.
 * The library's fade_in/fade_out anims are resources in the app's res/ (R made by aapt).
 */
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class GuideView extends FrameLayout {

    private final View target;
    private final DismissType dismissType;
    private final GuideListener guideListener;
    private final TextView message;
    private final float density;
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF targetRect = new RectF();
    private final ViewTreeObserver.OnGlobalLayoutListener placer = this::place;

    private GuideView(Context context, View target, String contentText, DismissType dismissType,
                      GuideListener guideListener) {
        super(context);
        this.target = target;
        this.dismissType = dismissType;
        this.guideListener = guideListener;
        density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setBackgroundColor(0xB3000000);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(3 * density);
        outline.setColor(Color.WHITE);

        message = new TextView(context);
        message.setText(contentText);
        message.setTextColor(Color.BLACK);
        message.setBackgroundColor(Color.WHITE);
        int padding = (int) (12 * density);
        message.setPadding(padding, padding, padding, padding);
        message.setMaxWidth(getResources().getDisplayMetrics().widthPixels * 4 / 5);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        getViewTreeObserver().addOnGlobalLayoutListener(placer);
    }

    /** Puts the text above the target when the target is in the lower half, else below it. */
    private void place() {
        int[] own = new int[2];
        int[] at = new int[2];
        getLocationInWindow(own);
        target.getLocationInWindow(at);
        float left = at[0] - own[0];
        float top = at[1] - own[1];
        targetRect.set(left, top, left + target.getWidth(), top + target.getHeight());
        float gap = 8 * density;
        float x = Math.max(0, Math.min(targetRect.centerX() - message.getWidth() / 2f,
                getWidth() - message.getWidth()));
        float y = targetRect.centerY() > getHeight() / 2f
                ? targetRect.top - gap - message.getHeight() : targetRect.bottom + gap;
        message.setX(x);
        message.setY(y);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The library cuts the target out of the dimmed background and draws an indicator line
        // toward the message; here the whole screen stays dimmed and the target only gets a white
        // rectangular outline.
        canvas.drawRect(targetRect, outline);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && dismissType == DismissType.outside) {
            boolean onMessage = event.getX() >= message.getX()
                    && event.getX() <= message.getX() + message.getWidth()
                    && event.getY() >= message.getY()
                    && event.getY() <= message.getY() + message.getHeight();
            if (!onMessage) {
                performClick();
            }
        }
        return true;
    }

    /** A tap outside the text: removes the guide and tells the listener. */
    @Override
    public boolean performClick() {
        super.performClick();
        getViewTreeObserver().removeOnGlobalLayoutListener(placer);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // The overlay is removed at once, with no fade-out, unlike the library's animated
            // dismissal.
            parent.removeView(this);
            if (guideListener != null) {
                guideListener.onDismiss(target);
            }
        }
        return true;
    }

    public static class Builder {
        private final Context context;
        private View targetView;
        private String contentText;
        private DismissType dismissType = DismissType.outside;
        private GuideListener guideListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder setGuideListener(GuideListener guideListener) {
            this.guideListener = guideListener;
            return this;
        }

        public GuideView build() {
            return new GuideView(context, targetView, contentText, dismissType, guideListener);
        }
    }
}
