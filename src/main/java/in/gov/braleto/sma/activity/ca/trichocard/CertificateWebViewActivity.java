/*
 * Shows a certificate whose address arrives in the launching intent's certificate_url extra,
 * displaying it in a WebView through a document viewer URL. The same file can be saved to the
 * public Downloads folder through the system DownloadManager. onCreate reads the extra, configures
 * and loads the WebView, and wires the download button to downloadPdf. The Up arrow simply closes
 * the screen.
 */
package in.gov.braleto.sma.activity.ca.trichocard;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.api.APIServices;

import java.net.URLEncoder;

public class CertificateWebViewActivity extends AppCompatActivity {


    public WebView webViewCertificate;
    public Button btnDownloadCertificate;

    public String certificateUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_web_view);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Trichocard Certificate");
        }

        // This may be null when the extra is absent; then nothing is loaded and the download
        // button only shows a toast.
        certificateUrl = getIntent().getStringExtra("certificate_url");

        webViewCertificate = findViewById(R.id.webViewCertificate);
        btnDownloadCertificate = findViewById(R.id.btnDownloadCertificate);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser; JavaScript and DOM storage are enabled for the viewer page.
        webViewCertificate.setWebViewClient(new WebViewClient());
        webViewCertificate.getSettings().setJavaScriptEnabled(true);
        webViewCertificate.getSettings().setDomStorageEnabled(true);
        webViewCertificate.getSettings().setLoadWithOverviewMode(true);
        webViewCertificate.getSettings().setUseWideViewPort(true);
        webViewCertificate.getSettings().setSupportZoom(true);
        webViewCertificate.getSettings().setBuiltInZoomControls(true);

        if (certificateUrl != null && !certificateUrl.isEmpty()) {
            try {
                // The address is percent-encoded so its own ? and & characters stay inside the url
                // parameter instead of splitting the viewer's query string.
                String encodedUrl = URLEncoder.encode(certificateUrl, "UTF-8");
                String googleViewerUrl = APIServices.DOC_VIEWER + "gview?embedded=true&url=" + encodedUrl;
                webViewCertificate.loadUrl(googleViewerUrl);
            } catch (Exception e) {
                e.printStackTrace();
                webViewCertificate.loadUrl(certificateUrl);
            }
        }

        btnDownloadCertificate.setOnClickListener(v -> {
            if (certificateUrl != null && !certificateUrl.isEmpty()) {
                downloadPdf(certificateUrl);
            } else {
                Toast.makeText(this, "Certificate URL not available", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void downloadPdf(String pdfUrl) {
        try {
            // DownloadManager.Request accepts only HTTP or HTTPS addresses and throws otherwise;
            // the catch below turns that into a failure toast.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(pdfUrl));
            request.setTitle("Trichocard Certificate");
            request.setDescription("Downloading certificate PDF...");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // The millisecond timestamp in the file name keeps repeated downloads from reusing one
            // name.
            request.setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    "Trichocard_Certificate_" + System.currentTimeMillis() + ".pdf"
            );

            DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            if (manager != null) {
                manager.enqueue(request);
                Toast.makeText(this, "Downloading started...", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Download failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
