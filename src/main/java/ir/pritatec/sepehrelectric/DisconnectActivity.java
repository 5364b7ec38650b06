/*
 * Screen with an error text and a retry button, shown without a title bar. Retry relaunches
 * MainTask and finishes this screen, so going back does not return here.
 */
package ir.pritatec.sepehrelectric;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class DisconnectActivity extends AppCompatActivity {

    public static DisconnectActivity Instance;
    public TextView text_error;
    public LinearLayout progressBar;
    public LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android throws if the feature is
        // requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_disconnect_handling);
        Instance = this;
        text_error=findViewById(R.id.text_error);
        Button try_button=findViewById(R.id.try_button);
        try_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the static Instance, which is this activity, as the Intent context.
                Intent i =new Intent(Instance,MainTask.class);
                Instance.startActivity(i);
                Instance.finish();
            }
        });
    }
}
