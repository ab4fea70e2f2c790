/*
 * Activity that only shows the activity_main_c layout when created and adds nothing else to
 * AppCompatActivity.
 */
package in.gov.braleto.sma.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.gov.braleto.sma.R;

public class MainCActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_c);
    }
}
