/*
 * Shows the privacy policy layout and closes itself when its close button is tapped, returning to
 * the screen that started it, such as the registration form.
 */
package ua.valdeza.activitys;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import ua.valdeza.R;
import ua.valdeza.databinding.ActivityPrivacyPoliceBinding;

public class PrivacyPoliceActivity extends AppCompatActivity {
    ActivityPrivacyPoliceBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_privacy_police);
        binding.buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
