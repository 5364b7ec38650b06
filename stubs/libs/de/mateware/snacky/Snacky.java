/*
 * Stand-in for the Snacky library, which no registry serves: only the builder calls the app
 * makes. build() hands on to the Material Snackbar, made on the activity's content view.
 */
package de.mateware.snacky;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

public class Snacky {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Activity activity;
        private CharSequence text = "";

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        /** A Snackbar on the activity's content view; callers may change its duration, then show it. */
        public Snackbar build() {
            return Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
        }
    }
}
