/*
 * Activity whose only work on creation is to set activity_fragment_example as its content view.
 */
package ir.pritatec.sepehrelectric.page;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ir.pritatec.sepehrelectric.R;

public class FragmentExampleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fragment_example);
    }
}
