package ir.pritatec.sepehrelectric.register;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.material.textfield.TextInputEditText;

import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.db.User;

/**
 * Registration, first step: the user's mobile number. An 11-digit number starting with 09 is kept
 * in the stored User (Number) and RegisterNameActivity is opened over this screen, which stays
 * underneath. A user already registered (Register == 2) goes straight on to MainTask.
 */
public class RegistrationActivity extends AppCompatActivity {

    public static RegistrationActivity Instance;
    TextInputEditText number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
        User user = FastSave.getInstance().getObject("User", User.class);
        if (user != null && user.Register == 2) {
            startActivity(new Intent(this, MainTask.class));
            finish();
            return;
        }
        setContentView(R.layout.registration_activity);
        number = findViewById(R.id.number);
        AppCompatButton next = findViewById(R.id.registerButton);
        next.setOnClickListener(v -> {
            String mobile = number.getText().toString().trim();
            if (!mobile.matches("09[0-9]{9}")) {
                number.setError("لطفا شماره موبایل را به صورت صحیح وارد کنید");
                return;
            }
            User stored = FastSave.getInstance().getObject("User", User.class);
            if (stored == null)
                stored = new User();
            stored.Number = Long.parseLong(mobile);
            FastSave.getInstance().saveObject("User", stored);
            startActivity(new Intent(this, RegisterNameActivity.class));
        });
    }
}
