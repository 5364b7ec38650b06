/*
 * Image view that stays square: onMeasure passes the width spec as the height spec, so the height
 * follows the width constraint.
 */
package ir.pritatec.sepehrelectric.register;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {


    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact width spec of 300 px, the height is measured against exactly 300 px too,
        // giving 300 by 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
