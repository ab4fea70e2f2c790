/*
 * Shows the text passed in the "checkSetteng" extra and closes only when the GPS button is
 * pressed, because back presses do nothing.
 */
package in.gov.braleto.sma.activity.gps_location;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.gov.braleto.sma.R;

public class FakeGPSActivity  extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_gps);

        TextView message=(TextView) findViewById(R.id.message);

        String msg=getIntent().getStringExtra("checkSetteng");
        // If the extra is missing, msg is null and the TextView shows empty text.
        message.setText(msg);
        findViewById(R.id.gpsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing is the only way off this screen, since onBackPressed is overridden to
                // do nothing.
                finish();
            }
        });

    }

    /*Back navigation is blocked on this screen*/
    @Override
    public void onBackPressed() {
    }
}
