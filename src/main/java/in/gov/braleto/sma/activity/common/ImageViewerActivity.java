/*
 * Loads one image with Picasso into the screen's single ImageView. A value that begins with "/" is
 * read as a local file, and any other value goes to Picasso as a URL string. A missing or empty
 * extra leaves the view blank, and the up arrow closes the screen.
 */
package in.gov.braleto.sma.activity.common;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import in.gov.braleto.sma.R;

/**
 * Full-screen view of the image whose URL (or local path) comes in the "mURL" extra.
 */
public class ImageViewerActivity extends AppCompatActivity {

    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        imageView = findViewById(R.id.imageView);

        String mURL = getIntent().getStringExtra("mURL");
        if (mURL != null && !mURL.isEmpty()) {
            // For example, "/storage/pic.jpg" is loaded through File, while an http address is
            // passed through as text.
            if (mURL.startsWith("/")) {
                Picasso.get().load(new java.io.File(mURL)).into(imageView);
            } else {
                Picasso.get().load(mURL).into(imageView);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
