/*
 * Stand-in for the GuideView library's listener (smartdevelop.ir.eram.showcaseviewlib), which no
 * registry serves: told, with the target view, when the guide is dismissed.
 */
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}
