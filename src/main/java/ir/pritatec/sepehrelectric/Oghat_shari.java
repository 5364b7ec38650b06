/*
 * Lets the user pick a switching time relative to a prayer time: an offset of 0 to 120 minutes,
 * before or after one of five prayer times. On OK it packs these into a six-character code, saves
 * it to preferences, and splices it into ModiriatZamanPage.zaman. The code replaces the on-time
 * part or the off-time part depending on ModiriatZamanPage.on_off, and the activity then closes.
 * The static adad, pos1 and pos2 prefill the form when set, and they are reset after a successful
 * save.
 */
package ir.pritatec.sepehrelectric;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import ir.pritatec.sepehrelectric.page.ModiriatZamanPage;

import java.util.Locale;

public class Oghat_shari extends Activity implements View.OnClickListener{
    SharedPreferences setting;
    /**
     * The position in this array is the last digit of the saved code, so the order must not
     * change.
     */
    String[] prayerTimes = {"اذان صبح", "طلوع آفتاب", "اذان ظهر", "غروب آفتاب",
                    "اذان مغرب"};
    /**
     * Index 0 means before and index 1 means after; this index is the fifth character of the code.
     */
    String[] gh_b = {"پیش از","پس از"};
    /**
     * Static so they can be set before this screen opens. They are restored to 10 after saving.
     */
    public static int pos1 = 10;
    public static int pos2 = 10;
    public static String adad;
    public static Spinner sp;
    public static Spinner sp2;
    Button ok_btn,cancel_btn;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
       // Keeps the soft keyboard open so the minute count can be typed right away.
       getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_oghat_shari);
         ok_btn=(Button) findViewById(R.id.ok_btn_id);

         ok_btn.setOnClickListener(this);

        // Reads preferences file "currentsetting1". Only the value "1" picks the switch-on title;
        // anything else, including a missing value, picks the switch-off title.
        SharedPreferences setting = getSharedPreferences("currentsetting1",
                MODE_PRIVATE);
        String currentsetting1 = setting.getString("currentsetting1", "");

        if (currentsetting1.equals("1"))
            setTitle("زمان وصل شدن کلید");
        else
            setTitle("زمان قطع شدن کلید");
 
        sp=(Spinner)findViewById(R.id.spinner1);
        sp.setSelection(1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, gh_b);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp.setAdapter(adapter);

                sp2=(Spinner)findViewById(R.id.spinner2);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, prayerTimes);

                adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                sp2.setAdapter(adapter2);

             Toast.makeText(this,"عددی بین 0 تا 120 وارد کنید", Toast.LENGTH_LONG).show();
             EditText editText2 =(EditText)findViewById(R.id.editText02);
             // Prefills the minutes left in adad from an earlier visit.
             if (adad != null)editText2.setText(adad);
             
            // 10 means no stored selection
            if(pos1 != 10) sp.setSelection(pos1);
            if(pos2 != 10) sp2.setSelection(pos2);
            
    sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		              
		      }
		      public void onNothingSelected(AdapterView<?> arg0) {
		
		      }
		  });
            // pakhsh defaults to 0 when it was never saved.
            int td_pres = LoadRunI("pakhsh");
            if(td_pres == 1) {
                ModiriatZamanPage.GetInstance();
                boolean on_off = ModiriatZamanPage.on_off;
            }

    }
	       @Override
	     public void onClick(View v) {
	        
	         switch (v.getId()) {
             case R.id.ok_btn_id:
                EditText editText =(EditText)findViewById(R.id.editText02);
              // Blank input gets an error and the screen stays open.
              if (editText.getText().toString().trim().equalsIgnoreCase("")){
                 editText.setError("عددی را بین 0 تا 120 وارد کنید\n (عدد 0 به معنای همزمان می باشد)");
             }
             else
             {
                 int adad2 = Integer.parseInt(editText.getText().toString());
                 if (adad2>120 || adad2 < 0)
                     editText.setError("عددی را بین 0 تا 120 وارد کنید");
                 else {
                     // "0" + three-digit offset + before/after index + prayer time index
                     String g = "0" + String.format(Locale.US, "%03d", adad2)+sp.getSelectedItemPosition()+sp2.getSelectedItemPosition();
                     // Because savesetting opens a file named after the key, this writes key
                     // zaman0 into preferences file zaman0.
                     savesetting("zaman0", g);
                     savesetting("currentsetting3", "1");
                     ModiriatZamanPage.GetInstance();
                     // zaman must be at least 18 characters long. For on, g replaces characters 0
                     // to 5; for off, characters 0 to 8 are kept, g fills 9 to 14, and 15 to 17
                     // are kept. Either way the result is 18 characters.
                     if (ModiriatZamanPage.on_off) {
                         ModiriatZamanPage.zaman = g + ModiriatZamanPage.zaman.substring(6, 18);
                     } else {

                         String x = ModiriatZamanPage.zaman.substring(0, 9);
                         ModiriatZamanPage.zaman = x + g + ModiriatZamanPage.zaman.substring(15, 18);
                         // These buttons are enabled again only after an off time has been set.
                         ModiriatZamanPage.ok.setEnabled(true);
                         ModiriatZamanPage.tekrraarr.setEnabled(true);
                     }
                     // Clears the prefill state so the next visit starts empty.
                     adad = null;
                     pos1 = 10;
                     pos2 = 10;
                     finish();
                 }
             }
            break;
		     } //end switch

	    } //end void Onclick

    void showToastMessage(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
                .show();

    }

    void savesetting(String key,String value){

		// Each key is stored in its own preferences file with the same name, not in the default
		// preferences that LoadRunI reads.
		SharedPreferences.Editor setting = getSharedPreferences(key, MODE_PRIVATE).edit();
        setting.putString(key, value);
        setting.commit();
	}

    int LoadRunI(String nameS) {

        setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Returns 0 when the key was never saved.
        int number = setting.getInt(nameS, 0);
        return number;

    }

}
