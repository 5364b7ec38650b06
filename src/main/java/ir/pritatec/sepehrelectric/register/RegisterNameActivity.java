/*
 * Collects a first name and a family name, checks each is longer than two characters and is not
 * its placeholder text, then sends both to the user API and stores the reply. Each field shows a
 * placeholder when it is empty and unfocused, and clears it on focus. Validity checks must
 * therefore exclude the placeholder strings as well as short input. The text watchers only restyle
 * the next button once both fields pass, and the click handler repeats the check before calling
 * Varify. Varify updates the User kept in FastSave; on a successful reply it saves that user and
 * replaces the task with MainTask.
 */
package ir.pritatec.sepehrelectric.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.ItemRecive.GetItemServer;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.db.User;
import ir.pritatec.sepehrelectric.utilites.SettingsMain;
import ir.pritatec.sepehrelectric.utilites.TypefaceUtil;

import org.json.JSONObject;
import ir.pritatec.sepehrelectric.utilites.Addresses;

public class RegisterNameActivity extends AppCompatActivity {

    /**
     * Set in onCreate to the latest instance; Varify's progress dialog and the network error
     * snackbar use it as their activity.
     */
    public static RegisterNameActivity Instance;
    TextInputEditText name, family;
    TextInputLayout name_layout, family_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_name);
        Instance = this;
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "IRANSansMobile.ttf");
        AppCompatButton next = findViewById(R.id.button_register_name) ;
        name= findViewById(R.id.name);
        family= findViewById(R.id.family);
        name_layout= findViewById(R.id.name_layout);
        family_layout= findViewById(R.id.family_layout);

        // Clears the placeholder on focus only while it is still showing, so typed text is kept.
        // On blur, an empty field gets the placeholder back in the default color.
        name.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                if(name.getText().toString().equals("نام")){
                    name.setText("");
                    name.setTextColor(getResources().getColor(R.color.surmeyi_main));
                }
            }
            else {

                if (name.getText().length()==0){

                    name.setText("نام");
                    name.setTextColor(getResources().getColor(R.color.text_name_default));

                }
            }

        });
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both fields must pass. With name "Ali" and family still at its placeholder, the
                // button keeps its style; once family reads "Rezaei", it gets the yellow border
                // and black text. Nothing here undoes that style if a field later turns invalid,
                // so the click handler checks again.
                if (name.getText().toString().length()>2 && !name.getText().toString().equals("نام") && !family.getText().toString().equals("نام خانوادگی") &&  family.getText().toString().length()>2){

                  next.setBackgroundResource(R.drawable.border_grey_button_with_yellow);
                  next.setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        family.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the name watcher, so whichever field is edited last can turn on the
                // button style.
                if (family.getText().toString().length()>2 && !name.getText().toString().equals("نام") && !family.getText().toString().equals("نام خانوادگی") &&  name.getText().toString().length()>2){

                    next.setBackgroundResource(R.drawable.border_grey_button_with_yellow);
                    next.setTextColor(getResources().getColor(R.color.black));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        family.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){

                if(family.getText().toString().equals("نام خانوادگی")){
                    family.setText("");
                    family.setTextColor(getResources().getColor(R.color.surmeyi_main));
                }

            }
            else {

                if (family.getText().length()==0){
                    family.setText("نام خانوادگی");
                    family.setTextColor(getResources().getColor(R.color.text_name_default));
                }

            }

        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // Length counts characters: "Al" (2) fails and "Ali" (3) passes. The placeholders
               // are excluded by exact match.
               if(name.getText().length()>2 && family.getText().length()>2&& !name.getText().toString().equals("نام") && !family.getText().toString().equals("نام خانوادگی")){

                   Varify(name.getText().toString(),family.getText().toString());
               }
               else {

                   // Only the name's length picks the field to mark. If the name is longer than
                   // two characters, the error goes on the family field and its layout, whatever
                   // else failed.
                   if (name.getText().toString().length()<=2){
                       name.setError("لطفا نام را به صورت صحیح وارد کنید");
                       name_layout.setError("لطفا نام را به صورت صحیح وارد کنید");

                   }
                   else {

                       family.setError("لطفا نام خانوادگی را به صورت صحیح وارد کنید");
                       family_layout.setError("لطفا نام خانوادگی را به صورت صحیح وارد کنید");
                   }
               }
            }
        });


    }



    /**
     * Registers the given names with the server for the User stored under "User" and, on success,
     * saves that user and opens MainTask. The joined name and the Register value are set on the
     * in-memory object first, but they reach storage only through the save in the success path.
     */
    public  void Varify(String name , String family){

        // A new Volley queue is built on every call.
        RequestQueue queue = Volley.newRequestQueue(getBaseContext());

                User user = FastSave.getInstance().getObject("User", User.class);
                try {
                    user.Register = 2;
                    user.name =name+" "+family;

                } catch (Exception e) {

                    Toast.makeText(RegistrationActivity.Instance, "خطا در برقراری", Toast.LENGTH_SHORT).show();
                }
                // Uri.encode percent-encodes each part, so spaces or non-ASCII letters cannot
                // break the query: "Ali Reza" becomes "Ali%20Reza". The user code is the stored
                // CustomerID written in decimal.
                String url = Addresses.userApi() + "/api/UserApi/RegisterName?Name=" + Uri.encode(name) + "&Family=" + Uri.encode(family) + "&userCode=" + Long.toString(user.CustomerID);


                // The dialog is shown before the request is queued, and each callback hides it
                // first.
                SettingsMain.showDilog(Instance);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        SettingsMain.hideDilog();
                        try {
                            Gson g = new Gson();
                            // The JSON body is mapped onto GetItemServer, and the reply's data.ID
                            // becomes the user's CustomerID. Any exception from parsing through
                            // navigation falls to the catch, which shows a snackbar instead of
                            // leaving this screen.
                            GetItemServer reply = g.fromJson(response.toString(), GetItemServer.class);
                            user.CustomerID = reply.data.ID;
                            user.Register = 2;


                            // Saving under the same "User" key overwrites the stored user, so
                            // later reads see the new ID, Register 2 and the full name.
                            FastSave.getInstance().saveObject("User", user);

                            if (RegisterNameActivity.this != null) {


                                Intent intent = new Intent(RegisterNameActivity.this, MainTask.class);
                                // One MainTask: the number screen and an earlier MainTask go.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();


                            }

                        } catch (Exception e) {

                            Snacky.builder().setActivity(RegisterNameActivity.this)
                                    .setText("خطا در برقراری ارتباط با سرور")

                                    .build()
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SettingsMain.hideDilog();
                        // Network and HTTP errors end here, and the stored user is left as it was.
                        Snacky.builder().setActivity(RegisterNameActivity.Instance)
                                .setText("خطا در برقراری ارتباط")

                                .build()
                                .show();
                    }
                });
                // Queues the request; Volley delivers both callbacks later on the main thread.
                queue.add(jsonObjectRequest);
            }





}
