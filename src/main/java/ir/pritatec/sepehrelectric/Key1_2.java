/*
 * Screen offering two choices. onClickkey2 sets the static key2 to true and onClicknojoomi sets it
 * to false, and both then finish the activity. Because key2 is static, the choice outlives the
 * closed screen.
 */
package ir.pritatec.sepehrelectric;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class Key1_2 extends Activity {
    static boolean key2=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key1_2);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }
    public void onClickkey2(View view)
    {key2=true;
        finish();
    }
    public void onClicknojoomi(View view)
    {key2=false;
        finish();
    }
}
