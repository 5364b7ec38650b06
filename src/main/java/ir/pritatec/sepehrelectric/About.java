/*
 * Shows the about screen; the activity only inflates activity_about and has no other behavior.
 */
package ir.pritatec.sepehrelectric;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

}
