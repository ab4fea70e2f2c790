/*
 * Collects three photos for a farmer record (crop, technology and visit), each taken with the
 * camera or picked from the gallery, and sends any newly chosen ones to the server as one
 * multipart request. On creation it reads the record IDs from app settings and fetches the photos
 * the server already holds. Those URLs count toward validation, so a slot already filled on the
 * server needs no new photo. Camera and gallery results both pass through an image compression
 * task whose callback, asyncImgProcessFinish, puts the compressed file into the slot held in
 * currentPhotoType. Continue stays locked until the fetch reports back, then validates, uploads or
 * skips, and moves to the summary screen.
 */
package in.gov.braleto.sma.activity.ca.crt_adoption.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import in.co.valvadex.services_api.api.ValvadexIncAPI;
import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.image.AIImageCompressionAsyncTasks;
import in.co.valvadex.services_api.image.AIImageLoadingUtils;
import in.co.valvadex.services_api.listener.AIImgAsyncResponse;
import in.co.valvadex.services_api.settings.AppSettings;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.api.APIRequest;
import in.gov.braleto.sma.api.APIServices;
import in.gov.braleto.sma.app_util.AppSession;
import in.gov.braleto.sma.app_util.AppString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Screen for picking and uploading the crop, technology and visit photos; it also receives the
 * compression task's result by implementing AIImgAsyncResponse.
 */
public class CRTUploadPhotos extends AppCompatActivity implements AIImgAsyncResponse {

    // UI Components
    private Button btnContinue;

    /**
     * Preview for the crop slot, showing either a server photo loaded by URL or a newly chosen
     * local file.
     */
    private ImageView ivCropPhoto;
    private ImageView ivTechnologyPhoto;
    private ImageView ivVisitPhoto;

    /**
     * Caption for the crop slot: the local file name after a new pick, or a fixed caption when a
     * server photo is shown.
     */
    private TextView tvCropPhoto;
    private TextView tvTechnologyPhoto;
    private TextView tvVisitPhoto;
    private TextView tvDateTime;

    private LinearLayout cropUpload;
    private LinearLayout technologyUpload;
    private LinearLayout visitUpload;

    private AppSession session;

    /**
     * URLs of photos already stored on the server, filled by handleCommonTechnologyPhotosResponse.
     * In validateBeforeUpload a non-blank value other than the text "null" counts as a filled
     * slot.
     */
    private String serverCropPhotoUrl = "";
    private String serverTechnologyPhotoUrl = "";
    private String serverVisitPhotoUrl = "";
    /**
     * Read from settings in initComponents; getIntentData copies it into addedBy when addedBy is
     * blank.
     */
    private String username = "";

    /**
     * Read from app settings in initComponents and sent as a text part of the upload; it must not
     * be blank or "0" for validation to pass.
     */
    private String adoptionTechnologyId = "";
    private String farmerId = "";
    private String villageCode = "";
    /**
     * Starts empty and is set nowhere before getIntentData, so by the time requests are built it
     * equals username.
     */
    private String addedBy = "";

    /**
     * Set true when the slot gets a server photo or a newly selected file; reset at the start of
     * each server response parse.
     */
    private boolean isCropPhotoAvailable = false;
    private boolean isTechnologyPhotoAvailable = false;
    private boolean isVisitPhotoAvailable = false;
    /**
     * Gates the Continue button. Each callback path of the server photo fetch sets it, including
     * HTTP errors, network failures and parse errors.
     */
    private boolean isPhotoApiCompleted = false;
    /**
     * True only when the server returned all three photo types in one response.
     */
    private boolean areServerPhotosAvailable = false;

    /**
     * Set on tap before the picker opens and read again when compression finishes, possibly after
     * recreation, which is why onSaveInstanceState keeps it.
     */
    private int currentPhotoType = 0;
    // 1 = Crop Photo
    // 2 = Technology Photo
    // 3 = Visit Photo

    private File photoFile;
    /**
     * Compressed local files per slot. A non-null, existing, non-empty file here is what
     * validation accepts as new and what gets sent in the upload.
     */
    private File cropPhotoFile;
    private File technologyPhotoFile;
    private File visitPhotoFile;

    /**
     * Absolute path of the file most recently made by createImageFile, for either source.
     */
    private String currentPhotoPath = "";

    /**
     * Registered in onCreate, because the Activity Result API requires launchers to be registered
     * before the activity reaches STARTED.
     */
    private ActivityResultLauncher<String> permissionLauncher;
    private ActivityResultLauncher<Intent> cameraLauncher;
    private ActivityResultLauncher<Intent> galleryLauncher;

    /**
     * FileProvider content URI for photoFile, handed to the camera app as its output target.
     */
    private Uri photoURI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After process death or a configuration change, restoring the slot and the target file
        // lets the camera result still find the image the camera app wrote.
        if (savedInstanceState != null) {

            currentPhotoType = savedInstanceState.getInt("current_photo_type", 0);

            String savedPhotoPath = savedInstanceState.getString("photo_file_path");

            if (savedPhotoPath != null) {

                photoFile = new File(savedPhotoPath);
            }
        }

        setContentView(R.layout.activity_crtupload_photos);

        // Must run before getIntentData, which replaces null values in the IDs loaded here.
        initComponents();

        getIntentData();

        setConfiguration();

        // Done inside onCreate so the launchers exist before the activity starts, as the Activity
        // Result API requires.
        registerImageLaunchers();

        setClickEvents();

        setCurrentDateTime();

        setupBackPressed();

        // Runs last because the request sends farmerId, addedBy and villageCode, which the steps
        // above fill in.
        getFarmerCropPhotos();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {

        super.onSaveInstanceState(outState);

        // These keys match the ones onCreate reads back, so a renamed key here must be renamed
        // there too.
        outState.putInt("current_photo_type", currentPhotoType);

        if (photoFile != null) {

            outState.putString("photo_file_path", photoFile.getAbsolutePath());
        }
    }

    /**
     * Builds the three result handlers. A granted permission goes straight to the camera. The
     * camera and gallery results both end in an image compression task, whose output comes back
     * through asyncImgProcessFinish.
     */
    private void registerImageLaunchers() {

        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                isGranted -> {

                    // On grant the capture starts at once, so the user does not need to tap the
                    // slot again.
                    if (isGranted) {

                        dispatchTakePictureIntent();

                    } else {

                        Toast.makeText(
                                CRTUploadPhotos.this,
                                "Camera permission denied",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
        );

        cameraLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {

                    // A cancelled capture returns without a message, and any empty temp file made
                    // for it is left as is.
                    if (result.getResultCode() == Activity.RESULT_OK) {

                        try {

                            // With EXTRA_OUTPUT the camera app writes into photoFile and returns
                            // no image data, so the file's existence and size are the only sign
                            // that the capture worked.
                            File capturedPhotoFile = photoFile;

                            if (capturedPhotoFile != null
                                    && capturedPhotoFile.exists()
                                    && capturedPhotoFile.length() > 0) {

                                Log.d(
                                        "CRTUploadPhotos",
                                        "Camera Image Path = "
                                                + capturedPhotoFile.getAbsolutePath()
                                );

                                AIImageLoadingUtils imageCompression =
                                        new AIImageLoadingUtils(CRTUploadPhotos.this);

                                // The task works on the captured file and reports back through
                                // asyncImgProcessFinish. The target slot is whatever
                                // currentPhotoType holds at that moment.
                                new AIImageCompressionAsyncTasks(
                                        imageCompression,
                                        capturedPhotoFile,
                                        (AIImgAsyncResponse) CRTUploadPhotos.this
                                ).execute("");

                            } else {

                                Toast.makeText(
                                        CRTUploadPhotos.this,
                                        "Captured image not found",
                                        Toast.LENGTH_SHORT
                                ).show();
                            }

                        } catch (Exception e) {

                            Log.e(
                                    "CRTUploadPhotos",
                                    "Camera image error",
                                    e
                            );

                            Toast.makeText(
                                    CRTUploadPhotos.this,
                                    "Image capture failed",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }
                }
        );

        galleryLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {

                    // A cancelled pick or a missing result intent returns without any message.
                    if (result.getResultCode() == Activity.RESULT_OK
                            && result.getData() != null) {

                        try {

                            Uri selectedImageUri = result.getData().getData();

                            if (selectedImageUri == null) {

                                Toast.makeText(
                                        CRTUploadPhotos.this,
                                        "Image not selected",
                                        Toast.LENGTH_SHORT
                                ).show();

                                return;
                            }

                            Bitmap selectedBitmap;

                            // ImageDecoder exists from API 28 (P) onward, so older releases decode
                            // through MediaStore.Images.Media.getBitmap instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                                ImageDecoder.Source source =
                                        ImageDecoder.createSource(
                                                getContentResolver(),
                                                selectedImageUri
                                        );

                                selectedBitmap =
                                        ImageDecoder.decodeBitmap(source);

                            } else {

                                selectedBitmap =
                                        MediaStore.Images.Media.getBitmap(
                                                getContentResolver(),
                                                selectedImageUri
                                        );
                            }

                            // The picked image is copied into a new file this app owns, so the
                            // compression task gets a File rather than a content URI, just as on
                            // the camera path.
                            File imageFile = createImageFile();

                            FileOutputStream outputStream =
                                    new FileOutputStream(imageFile);

                            // Quality 100 keeps this re-encode close to the source. Size reduction
                            // is left to the compression task that follows.
                            selectedBitmap.compress(
                                    Bitmap.CompressFormat.JPEG,
                                    100,
                                    outputStream
                            );

                            // Flushing and closing before the hand-off ensures the whole JPEG is
                            // on disk when the compression task reads it.
                            outputStream.flush();

                            outputStream.close();

                            Log.d(
                                    "CRTUploadPhotos",
                                    "Gallery Image Path = "
                                            + imageFile.getAbsolutePath()
                            );

                            AIImageLoadingUtils imageCompression =
                                    new AIImageLoadingUtils(CRTUploadPhotos.this);

                            new AIImageCompressionAsyncTasks(
                                    imageCompression,
                                    imageFile,
                                    (AIImgAsyncResponse) CRTUploadPhotos.this
                            ).execute("");

                        } catch (Exception e) {

                            Log.e(
                                    "CRTUploadPhotos",
                                    "Gallery image error",
                                    e
                            );

                            Toast.makeText(
                                    CRTUploadPhotos.this,
                                    "Gallery image failed",
                                    Toast.LENGTH_SHORT
                            ).show();
                        }
                    }
                }
        );
    }

    /**
     * Reads the username, farmer ID, village code and adoption ID from app settings, then binds
     * every view the other methods use.
     */
    private void initComponents() {

        session = new AppSession(CRTUploadPhotos.this);

        username = AppSettings.getInstance()
                .getValue(
                        CRTUploadPhotos.this,
                        "kUSERNAME",
                        "kUSERNAME"
                );

        farmerId = AppSettings.getInstance()
                .getValue(
                        CRTUploadPhotos.this,
                        "kFARMER_ID",
                        "kFARMER_ID"
                );

        villageCode = AppSettings.getInstance()
                .getValue(
                        CRTUploadPhotos.this,
                        "kVILLAGE_CODE",
                        "kVILLAGE_CODE"
                );

        adoptionTechnologyId = AppSettings.getInstance()
                .getValue(
                        CRTUploadPhotos.this,
                        "kCommonAdoptionId",
                        "kCommonAdoptionId"
                );

        Log.d("DEVLOG", "common_adoption_id=" + adoptionTechnologyId);

        btnContinue = findViewById(R.id.btnContinue);

        ivCropPhoto = findViewById(R.id.ivCropPhoto);
        ivTechnologyPhoto = findViewById(R.id.ivTechnologyPhoto);
        ivVisitPhoto = findViewById(R.id.ivVisitPhoto);

        tvCropPhoto = findViewById(R.id.tvCropPhoto);
        tvTechnologyPhoto = findViewById(R.id.tvTechnologyPhoto);
        tvVisitPhoto = findViewById(R.id.tvVisitPhoto);

        tvDateTime = findViewById(R.id.tvDateTime);

        cropUpload = findViewById(R.id.cropUpload);
        technologyUpload = findViewById(R.id.technologyUpload);
        visitUpload = findViewById(R.id.visitUpload);
    }

    /**
     * Reads nothing from the intent. It only turns null IDs into empty strings and falls back to
     * the username for addedBy, so later string calls such as trim() do not fail on null.
     */
    private void getIntentData() {

        if (adoptionTechnologyId == null) {

            adoptionTechnologyId = "";
        }

        if (farmerId == null) {

            farmerId = "";
        }

        if (addedBy == null) {

            addedBy = "";
        }

        // For example, when addedBy is "" or only spaces, it becomes the username read from
        // settings.
        if (addedBy.trim().isEmpty()) {

            addedBy = username;
        }

        Log.d(
                "CRTUploadPhotos",
                "adoptionTechnologyId = "
                        + adoptionTechnologyId
        );

        Log.d(
                "CRTUploadPhotos",
                "farmerId = "
                        + farmerId
        );

        Log.d(
                "CRTUploadPhotos",
                "addedBy = "
                        + addedBy
        );
    }

    /**
     * Flat action bar with an up arrow; onOptionsItemSelected handles the up arrow the same way as
     * back.
     */
    private void setConfiguration() {

        if (getSupportActionBar() != null) {

            getSupportActionBar().setElevation(0);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setTitle("CRT");
        }
    }

    /**
     * Each upload area records its slot number (1 crop, 2 technology, 3 visit) before opening the
     * picker, so the later async result knows where the photo belongs.
     */
    private void setClickEvents() {

        cropUpload.setOnClickListener(v -> {

            currentPhotoType = 1;

            showImagePickerDialog("Crop Photo");
        });

        technologyUpload.setOnClickListener(v -> {

            currentPhotoType = 2;

            showImagePickerDialog("Technology Photo");
        });

        visitUpload.setOnClickListener(v -> {

            currentPhotoType = 3;

            showImagePickerDialog("Visit Photo");
        });

        btnContinue.setOnClickListener(v -> {

            // Blocks until server photos are known, because validation counts server URLs as
            // filled slots and would otherwise demand photos that already exist.
            if (!isPhotoApiCompleted) {

                Toast.makeText(
                        CRTUploadPhotos.this,
                        "Please wait, fetching photos...",
                        Toast.LENGTH_SHORT
                ).show();

                return;
            }

            if (!validateBeforeUpload()) {

                return;
            }

            uploadCRTAdoptionPhotos();
        });
    }

    /**
     * Passes the adoption, farmer and addedBy IDs to the summary screen and finishes this one, so
     * back from the summary does not return here.
     */
    private void navigateToSummaryDashboard() {

        Intent intent = new Intent(
                CRTUploadPhotos.this,
                CRTSummaryDashboard.class
        );

        intent.putExtra(
                "adoption_technology_id",
                adoptionTechnologyId
        );

        intent.putExtra(
                "farmer_id",
                farmerId
        );

        intent.putExtra(
                "added_by",
                addedBy
        );

        startActivity(intent);

        finish();
    }

    /**
     * Offers Camera at index 0; any other index opens the gallery.
     */
    private void showImagePickerDialog(String title) {

        String[] options = {
                "Camera",
                "Gallery"
        };

        new AlertDialog.Builder(CRTUploadPhotos.this)

                .setTitle("Select " + title)

                .setItems(options, (dialog, which) -> {

                    if (which == 0) {

                        onImageAction();

                    } else {

                        openGallery();
                    }

                })

                .show();
    }

    /**
     * With the permission already granted the camera opens at once. Otherwise the permission
     * launcher asks, and its callback opens the camera on grant.
     */
    private void onImageAction() {

        if (ContextCompat.checkSelfPermission(
                CRTUploadPhotos.this,
                Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED) {

            dispatchTakePictureIntent();

        } else {

            permissionLauncher.launch(
                    Manifest.permission.CAMERA
            );
        }
    }

    /**
     * Makes an empty target file and shares it with the camera app through a FileProvider URI, so
     * the full-size image lands in app storage. The write and read grant flags let the camera app
     * use that URI.
     */
    private void dispatchTakePictureIntent() {

        try {

            Intent takePictureIntent =
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Kept in the field so the camera callback and onSaveInstanceState can both reach the
            // same file.
            photoFile = createImageFile();

            if (photoFile != null) {

                // FileProvider needs a provider with the authority packageName + ".fileprovider"
                // that covers this directory; otherwise it throws, which the catch below turns
                // into a toast.
                photoURI = FileProvider.getUriForFile(
                        CRTUploadPhotos.this,
                        getPackageName() + ".fileprovider",
                        photoFile
                );

                takePictureIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        photoURI
                );

                takePictureIntent.addFlags(
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                );

                takePictureIntent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                );

                cameraLauncher.launch(takePictureIntent);
            }

        } catch (Exception e) {

            Log.e(
                    "CRTUploadPhotos",
                    "Camera Error",
                    e
            );

            Toast.makeText(
                    CRTUploadPhotos.this,
                    "Unable to open camera",
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Creates a new empty JPEG in the app's external Pictures folder. The name is "CRT_" plus a
     * yyyyMMdd_HHmmss stamp plus "_", then a random suffix from createTempFile, then ".jpg", so
     * two files made in the same second still differ.
     */
    private File createImageFile() throws IOException {

        String timeStamp =
                new SimpleDateFormat(
                        "yyyyMMdd_HHmmss",
                        Locale.getDefault()
                ).format(new Date());

        String imageFileName = "CRT_" + timeStamp + "_";

        // getExternalFilesDir can return null when shared storage is unavailable. createTempFile
        // then falls back to the JVM's default temp directory.
        File storageDir = getExternalFilesDir(
                Environment.DIRECTORY_PICTURES
        );

        // Creates the folder if needed; createTempFile fails when its directory does not exist.
        if (storageDir != null && !storageDir.exists()) {

            storageDir.mkdirs();
        }

        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );

        currentPhotoPath = image.getAbsolutePath();

        return image;
    }

    /**
     * Opens the system picker over the images collection; the chosen URI comes back to
     * galleryLauncher.
     */
    private void openGallery() {

        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        );

        intent.setType("image/*");

        galleryLauncher.launch(intent);
    }

    /**
     * Accepts only an existing, non-empty file. It stores the file in the field for the given
     * slot, marks the slot available and shows a preview. A type outside 1 to 3 stores nothing and
     * shows an error toast.
     */
    private void setSelectedPhoto(int photoType, File selectedFile) {

        if (selectedFile != null
                && selectedFile.exists()
                && selectedFile.length() > 0) {

            // A file URI is used here only for the in-app ImageView, not handed to another app.
            Uri imageUri = Uri.fromFile(selectedFile);

            switch (photoType) {

                case 1:

                    cropPhotoFile = selectedFile;

                    isCropPhotoAvailable = true;

                    // Clearing first makes the ImageView reload. setImageURI ignores a URI equal
                    // to the one already shown, which would leave an outdated picture if the path
                    // were reused.
                    ivCropPhoto.setImageURI(null);
                    ivCropPhoto.setImageURI(imageUri);
                    ivCropPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    tvCropPhoto.setText(selectedFile.getName());

                    break;

                case 2:

                    technologyPhotoFile = selectedFile;

                    isTechnologyPhotoAvailable = true;

                    ivTechnologyPhoto.setImageURI(null);
                    ivTechnologyPhoto.setImageURI(imageUri);
                    ivTechnologyPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    tvTechnologyPhoto.setText(selectedFile.getName());

                    break;

                case 3:

                    visitPhotoFile = selectedFile;

                    isVisitPhotoAvailable = true;

                    ivVisitPhoto.setImageURI(null);
                    ivVisitPhoto.setImageURI(imageUri);
                    ivVisitPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    tvVisitPhoto.setText(selectedFile.getName());

                    break;

                default:

                    Toast.makeText(
                            CRTUploadPhotos.this,
                            "Invalid photo type",
                            Toast.LENGTH_SHORT
                    ).show();

                    // Returns early so the success toast is not shown after an invalid type.
                    return;
            }

            Toast.makeText(
                    CRTUploadPhotos.this,
                    "Photo selected successfully",
                    Toast.LENGTH_SHORT
            ).show();

        } else {

            Toast.makeText(
                    CRTUploadPhotos.this,
                    "Invalid image file",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Checks the three IDs, then each slot in order: crop, technology, visit. A slot passes with a
     * usable local file or, failing that, a usable server URL, and the first failure shows a toast
     * and returns false. For example, if the server holds crop and technology URLs and the user
     * has taken only a visit photo, all three pass.
     */
    private boolean validateBeforeUpload() {

        Log.d("DEVLOG", "validateBeforeUpload = " + adoptionTechnologyId);

        // "0" is treated as missing, the same as a blank value.
        if (adoptionTechnologyId == null
                || adoptionTechnologyId.trim().isEmpty()
                || adoptionTechnologyId.equals("0")) {

            Toast.makeText(
                    CRTUploadPhotos.this,
                    "Adoption technology ID not found",
                    Toast.LENGTH_SHORT
            ).show();

            return false;
        }

        if (farmerId == null
                || farmerId.trim().isEmpty()) {

            Toast.makeText(
                    CRTUploadPhotos.this,
                    "Farmer ID not found",
                    Toast.LENGTH_SHORT
            ).show();

            return false;
        }

        if (addedBy == null
                || addedBy.trim().isEmpty()) {

            Toast.makeText(
                    CRTUploadPhotos.this,
                    "Added by value not found",
                    Toast.LENGTH_SHORT
            ).show();

            return false;
        }

        boolean isCropAvailable = false;

        // A newly chosen file is checked first; the server URL matters only when there is no
        // usable local file.
        if (cropPhotoFile != null
                && cropPhotoFile.exists()
                && cropPhotoFile.length() > 0) {

            isCropAvailable = true;

        } else if (serverCropPhotoUrl != null
                && !serverCropPhotoUrl.trim().isEmpty()
                && !serverCropPhotoUrl.equalsIgnoreCase("null")) {

            isCropAvailable = true;
        }

        if (!isCropAvailable) {

            Toast.makeText(
                    CRTUploadPhotos.this,
                    "Please upload Crop Photo",
                    Toast.LENGTH_SHORT
            ).show();

            return false;
        }

        boolean isTechAvailable = false;

        if (technologyPhotoFile != null
                && technologyPhotoFile.exists()
                && technologyPhotoFile.length() > 0) {

            isTechAvailable = true;

        } else if (serverTechnologyPhotoUrl != null
                && !serverTechnologyPhotoUrl.trim().isEmpty()
                && !serverTechnologyPhotoUrl.equalsIgnoreCase("null")) {

            isTechAvailable = true;
        }

        if (!isTechAvailable) {

            Toast.makeText(
                    CRTUploadPhotos.this,
                    "Please upload Technology Photo",
                    Toast.LENGTH_SHORT
            ).show();

            return false;
        }

        boolean isVisitAvailable = false;

        if (visitPhotoFile != null
                && visitPhotoFile.exists()
                && visitPhotoFile.length() > 0) {

            isVisitAvailable = true;

        } else if (serverVisitPhotoUrl != null
                && !serverVisitPhotoUrl.trim().isEmpty()
                && !serverVisitPhotoUrl.equalsIgnoreCase("null")) {

            isVisitAvailable = true;
        }

        if (!isVisitAvailable) {

            Toast.makeText(
                    CRTUploadPhotos.this,
                    "Please upload Visit Photo",
                    Toast.LENGTH_SHORT
            ).show();

            return false;
        }

        return true;
    }

    private void uploadCRTAdoptionPhotos() {

        try {

            // True when at least one slot has a usable new file; only these files become file
            // parts below.
            boolean hasNewPhotoToUpload =
                    (cropPhotoFile != null && cropPhotoFile.exists() && cropPhotoFile.length() > 0)
                            || (technologyPhotoFile != null && technologyPhotoFile.exists() && technologyPhotoFile.length() > 0)
                            || (visitPhotoFile != null && visitPhotoFile.exists() && visitPhotoFile.length() > 0);

            // Every slot is covered by a server photo here, since validation has already passed,
            // so no request is sent and the screen moves on.
            if (!hasNewPhotoToUpload) {

                Log.d(
                        "CRTUploadPhotos",
                        "No new photos selected. Existing photos are already available."
                );

                navigateToSummaryDashboard();

                return;
            }

            // Disabled while the request is in flight so a second tap cannot send a duplicate.
            // Both callbacks and the catch turn it back on.
            btnContinue.setEnabled(false);

            Log.d("DEVLOG", "validateBeforeUpload=" + adoptionTechnologyId);

            RequestBody adoptionTechnologyIdBody =
                    createTextRequestBody(adoptionTechnologyId.toString());

            RequestBody farmerIdBody =
                    createTextRequestBody(farmerId
                    );

            RequestBody addedByBody =
                    createTextRequestBody(addedBy);

            RequestBody villageCodeByBody =
                    createTextRequestBody(villageCode);

            // The numeric session user ID is sent as text alongside addedBy.
            RequestBody userIdBody =
                    createTextRequestBody(String.valueOf(session.getUserId()));

            // createImagePart returns null for a slot with no usable local file, so a slot served
            // only by a server photo passes null for its part.
            MultipartBody.Part cropPhotoPart =
                    createImagePart(
                            "crop_photo",
                            cropPhotoFile
                    );

            MultipartBody.Part technologyPhotoPart =
                    createImagePart(
                            "technology_photo",
                            technologyPhotoFile
                    );

            MultipartBody.Part visitPhotoPart =
                    createImagePart(
                            "visit_photo",
                            visitPhotoFile
                    );

            // A fresh API client is built for this call with the session token and the CA base
            // URL.
            ValvadexIncAPI apiService = new ValvadexIncAPI(
                    this,
                    APIServices.BASE_API_CA,
                    session.getToken(),
                    new AppString(this).getkMSG_WAIT(),
                    false
            );

            Retrofit retrofit = apiService.getRetrofitInstance();

            APIRequest api =
                    retrofit.create(APIRequest.class);

            Call<JsonObject> call =
                    api.uploadCRTAdoptionPhotos(
                            adoptionTechnologyIdBody,
                            farmerIdBody,
                            addedByBody,
                            villageCodeByBody,
                            userIdBody,
                            cropPhotoPart,
                            technologyPhotoPart,
                            visitPhotoPart
                    );

            // Asynchronous. The callbacks re-enable the button, and any result, success or not,
            // goes to handleUploadResponse.
            call.enqueue(new Callback<JsonObject>() {

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    btnContinue.setEnabled(true);

                    handleUploadResponse(response);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                    btnContinue.setEnabled(true);

                    Log.e(
                            "CRTUploadPhotos",
                            "Upload failed",
                            t
                    );

                    Toast.makeText(
                            CRTUploadPhotos.this,
                            "Upload failed",
                            Toast.LENGTH_LONG
                    ).show();
                }
            });

            DebugLog.getInstance().d(
                    "param url="
                            + call.request().url()
            );

            DebugLog.getInstance().d(
                    "param="
                            + call.request().toString()
            );

            DebugLog.getInstance().d(
                    "param body="
                            + AppUtility.getInstance()
                            .bodyToString(call.request())
            );

        } catch (Exception e) {

            btnContinue.setEnabled(true);

            Log.e(
                    "CRTUploadPhotos",
                    "Upload exception",
                    e
            );

            Toast.makeText(
                    CRTUploadPhotos.this,
                    "Unable to upload photos",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Posts farmer_id, added_by and village_code as JSON and passes a successful body to
     * handleCommonTechnologyPhotosResponse. HTTP errors and network failures mark the fetch
     * complete with no server photos, so Continue unlocks and new photos are then required.
     */
    private void getFarmerCropPhotos() {

        try {

            JsonObject requestMain = new JsonObject();

            requestMain.addProperty(
                    "farmer_id",
                    farmerId
            );

            requestMain.addProperty(
                    "added_by",
                    addedBy
            );

            requestMain.addProperty(
                    "village_code",
                    villageCode
            );

            Log.d(
                    "CRTUploadPhotos",
                    "getFarmerCropPhotos Request = "
                            + requestMain
            );

            // RequestBody.create(MediaType, String) takes the media type first, the order used by
            // OkHttp 3.
            RequestBody requestBody =
                    RequestBody.create(
                            MediaType.parse("application/json"),
                            requestMain.toString()
                    );

            ValvadexIncAPI apiService = new ValvadexIncAPI(
                    this,
                    APIServices.BASE_API_CA,
                    session.getToken(),
                    new AppString(this).getkMSG_WAIT(),
                    false
            );

            Retrofit retrofit = apiService.getRetrofitInstance();

            APIRequest api =
                    retrofit.create(APIRequest.class);

            Call<JsonObject> call =
                    api.getCommonTechnologyPhotos(requestBody);

            call.enqueue(new Callback<JsonObject>() {

                @Override
                public void onResponse(
                        Call<JsonObject> call,
                        Response<JsonObject> response
                ) {

                    // An HTTP success with no body is treated like an HTTP error below.
                    if (response.isSuccessful()
                            && response.body() != null) {

                        JsonObject result = response.body();

                        Log.d(
                                "CRTUploadPhotos",
                                "Photo API Response = "
                                        + result
                        );

                        handleCommonTechnologyPhotosResponse(result);

                    } else {

                        isPhotoApiCompleted = true;

                        areServerPhotosAvailable = false;

                        Log.e(
                                "CRTUploadPhotos",
                                "Photo API failed. HTTP = "
                                        + response.code()
                        );

                        Toast.makeText(
                                CRTUploadPhotos.this,
                                "Unable to fetch existing photos.",
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }

                @Override
                public void onFailure(
                        Call<JsonObject> call,
                        Throwable t
                ) {

                    isPhotoApiCompleted = true;

                    areServerPhotosAvailable = false;

                    Log.e(
                            "CRTUploadPhotos",
                            "Photo API onFailure",
                            t
                    );

                    Toast.makeText(
                            CRTUploadPhotos.this,
                            "Unable to fetch existing photos. Please try again.",
                            Toast.LENGTH_SHORT
                    ).show();
                }
            });

        } catch (Exception e) {

            // An exception while building the request skips enqueue, so no callback sets
            // isPhotoApiCompleted on this path.
            Log.e(
                    "CRTUploadPhotos",
                    "getFarmerCropPhotos exception",
                    e
            );
        }
    }

    /**
     * Expects {status, response, data: [{adoption_technology_id, photos: [{photo_type,
     * photo_url}]}]}. It fills the server URL fields and previews for the crop_photo,
     * technology_photo and visit_photo entries, and ignores other types and any element that is
     * not an object.
     */
    private void handleCommonTechnologyPhotosResponse(JsonObject result) {

        try {

            // Stays 0 when status is absent or null, so such a response falls into the non-200
            // branch below.
            int status = 0;
            String responseMessage = "";

            if (result.has("status")
                    && !result.get("status").isJsonNull()) {

                status = result.get("status").getAsInt();
            }

            if (result.has("response")
                    && !result.get("response").isJsonNull()) {

                responseMessage = result.get("response").getAsString();
            }

            Log.d(
                    "CRTUploadPhotos",
                    "Photo API status = "
                            + status
            );

            Log.d(
                    "CRTUploadPhotos",
                    "Photo API response = "
                            + responseMessage
            );

            // Clears earlier results first, so a repeated fetch cannot leave stale URLs that
            // validation would still accept.
            isCropPhotoAvailable = false;
            isTechnologyPhotoAvailable = false;
            isVisitPhotoAvailable = false;

            areServerPhotosAvailable = false;

            serverCropPhotoUrl = "";
            serverTechnologyPhotoUrl = "";
            serverVisitPhotoUrl = "";

            // A body status of 404 means nothing is stored for this farmer; it is not treated as
            // an error.
            if (status == 404) {

                Log.d(
                        "CRTUploadPhotos",
                        "No active photos found"
                );

                isPhotoApiCompleted = true;
                areServerPhotosAvailable = false;

                return;
            }

            if (status != 200) {

                Log.e(
                        "CRTUploadPhotos",
                        "Unable to fetch photos: "
                                + responseMessage
                );

                isPhotoApiCompleted = true;

                return;
            }

            if (!result.has("data")
                    || !result.get("data").isJsonArray()) {

                isPhotoApiCompleted = true;

                return;
            }

            JsonArray dataArray = result.getAsJsonArray("data");

            if (dataArray.size() == 0) {

                isPhotoApiCompleted = true;

                return;
            }

            // Several data entries may carry photos. A later entry of the same photo_type replaces
            // the earlier URL and preview, so the last one wins.
            for (JsonElement dataElement : dataArray) {

                if (!dataElement.isJsonObject()) {

                    continue;
                }

                JsonObject dataObject = dataElement.getAsJsonObject();

                if (dataObject.has("adoption_technology_id")
                        && !dataObject.get("adoption_technology_id").isJsonNull()) {

                    Log.d(
                            "CRTUploadPhotos",
                            "Server adoptionTechnologyId = "
                                    + dataObject.get("adoption_technology_id").getAsString()
                    );
                }

                if (!dataObject.has("photos")
                        || !dataObject.get("photos").isJsonArray()) {

                    continue;
                }

                JsonArray photosArray = dataObject.getAsJsonArray("photos");

                for (JsonElement photoElement : photosArray) {

                    if (!photoElement.isJsonObject()) {

                        continue;
                    }

                    JsonObject photoObject = photoElement.getAsJsonObject();

                    String photoType = "";
                    String photoUrl = "";

                    if (photoObject.has("photo_type")
                            && !photoObject.get("photo_type").isJsonNull()) {

                        photoType = photoObject.get("photo_type").getAsString();
                    }

                    if (photoObject.has("photo_url")
                            && !photoObject.get("photo_url").isJsonNull()) {

                        photoUrl = photoObject.get("photo_url").getAsString();
                    }

                    // A missing, blank or literal "null" URL is skipped, so that slot keeps its
                    // cleared state.
                    if (photoUrl == null
                            || photoUrl.trim().isEmpty()
                            || photoUrl.equalsIgnoreCase("null")) {

                        continue;
                    }

                    // Type names are compared without regard to case, so "Crop_Photo" also
                    // matches.
                    if ("crop_photo".equalsIgnoreCase(photoType)) {

                        serverCropPhotoUrl = photoUrl;

                        loadServerPhoto(
                                ivCropPhoto,
                                photoUrl
                        );

                        tvCropPhoto.setText("Crop Photo");

                        isCropPhotoAvailable = true;

                    } else if ("technology_photo".equalsIgnoreCase(photoType)) {

                        serverTechnologyPhotoUrl = photoUrl;

                        loadServerPhoto(
                                ivTechnologyPhoto,
                                photoUrl
                        );

                        tvTechnologyPhoto.setText("Technology Photo");

                        isTechnologyPhotoAvailable = true;

                    } else if ("visit_photo".equalsIgnoreCase(photoType)) {

                        serverVisitPhotoUrl = photoUrl;

                        loadServerPhoto(
                                ivVisitPhoto,
                                photoUrl
                        );

                        tvVisitPhoto.setText("Visit Photo");

                        isVisitPhotoAvailable = true;
                    }
                }
            }

            // For example, with crop and visit found but no technology entry, the result is false,
            // and validation will ask for a technology photo.
            areServerPhotosAvailable = isCropPhotoAvailable
                    && isTechnologyPhotoAvailable
                    && isVisitPhotoAvailable;

            Log.d(
                    "CRTUploadPhotos",
                    "Server photos available = "
                            + areServerPhotosAvailable
            );

            isPhotoApiCompleted = true;

        } catch (Exception e) {

            // Still unlocks Continue, keeping whatever URLs were set before the failure.
            isPhotoApiCompleted = true;

            Log.e(
                    "CRTUploadPhotos",
                    "Photo API response parsing error",
                    e
            );
        }
    }

    /**
     * Glide loads the URL off the main thread, ties the request to this activity's lifecycle and
     * center-crops to match the local previews.
     */
    private void loadServerPhoto(ImageView imageView, String imageUrl) {

        Glide.with(CRTUploadPhotos.this)
                .load(imageUrl)
                .centerCrop()
                .into(imageView);
    }

    /**
     * A null value becomes an empty string, so every text part is still created.
     */
    private RequestBody createTextRequestBody(String value) {

        return RequestBody.create(
                MediaType.parse("text/plain"),
                value == null ? "" : value
        );
    }

    /**
     * Returns null for a missing or empty file. Otherwise it builds a form-data part named
     * partName that carries the file's own name and a MIME type guessed from its extension.
     */
    private MultipartBody.Part createImagePart(String partName, File imageFile) {

        if (imageFile == null
                || !imageFile.exists()
                || imageFile.length() <= 0) {

            return null;
        }

        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(getMimeType(imageFile)),
                        imageFile
                );

        return MultipartBody.Part.createFormData(
                partName,
                imageFile.getName(),
                requestFile
        );
    }

    /**
     * Chooses the type from the lowercased extension only: "a.PNG" gives image/png, "a.webp" gives
     * image/webp, and anything else, including ".jpg" or no extension, gives image/jpeg.
     */
    private String getMimeType(File imageFile) {

        String fileName = imageFile.getName().toLowerCase();

        if (fileName.endsWith(".png")) {

            return "image/png";
        }

        if (fileName.endsWith(".webp")) {

            return "image/webp";
        }

        return "image/jpeg";
    }

    /**
     * For a non-2xx reply, shows the JSON error body's "response" text, or "Upload failed" when
     * that cannot be read. For a 2xx reply, body status 200 opens the success dialog, while any
     * other status only shows the server's message, so the user stays on this screen.
     */
    private void handleUploadResponse(Response<JsonObject> response) {

        if (!response.isSuccessful()) {

            String errorMessage = "Upload failed";

            try {

                if (response.errorBody() != null) {

                    // The error body can be read only once; the text is kept here for both the log
                    // and the JSON parse.
                    String errorString =
                            response.errorBody().string();

                    Log.e(
                            "CRTUploadPhotos",
                            "Error Response = " + errorString
                    );

                    JSONObject errorJson =
                            new JSONObject(errorString);

                    errorMessage =
                            errorJson.optString(
                                    "response",
                                    errorMessage
                            );
                }

            } catch (Exception e) {

                Log.e(
                        "CRTUploadPhotos",
                        "Error parsing failed response",
                        e
                );
            }

            Toast.makeText(
                    CRTUploadPhotos.this,
                    errorMessage,
                    Toast.LENGTH_LONG
            ).show();

            return;
        }

        JsonObject body = response.body();

        if (body == null) {

            Toast.makeText(
                    CRTUploadPhotos.this,
                    "Empty response from server",
                    Toast.LENGTH_LONG
            ).show();

            return;
        }

        Log.d(
                "CRTUploadPhotos",
                "Upload Response = "
                        + body.toString()
        );

        try {

            int status = 0;

            // getAsInt throws on a non-numeric or null status; the catch below reports that as an
            // invalid response.
            if (body.has("status")) {

                status = body.get("status").getAsInt();
            }

            String responseMessage = "Unknown response";

            if (body.has("response")) {

                responseMessage = body.get("response").getAsString();
            }

            if (status == 200) {

                int uploadedCount = 0;
                int failedCount = 0;

                // Counts are the sizes of the data.uploaded and data.failed arrays, with 0 when
                // either is missing or not an array.
                if (body.has("data")
                        && body.get("data").isJsonObject()) {

                    JsonObject dataObject =
                            body.getAsJsonObject("data");

                    if (dataObject.has("uploaded")
                            && dataObject.get("uploaded").isJsonArray()) {

                        uploadedCount =
                                dataObject.getAsJsonArray("uploaded").size();
                    }

                    if (dataObject.has("failed")
                            && dataObject.get("failed").isJsonArray()) {

                        failedCount =
                                dataObject.getAsJsonArray("failed").size();
                    }
                }

                showUploadSuccessDialog(
                        responseMessage,
                        adoptionTechnologyId,
                        farmerId,
                        uploadedCount,
                        failedCount
                );

            } else {

                Toast.makeText(
                        CRTUploadPhotos.this,
                        responseMessage,
                        Toast.LENGTH_LONG
                ).show();
            }

        } catch (Exception e) {

            Log.e(
                    "CRTUploadPhotos",
                    "Response parsing error",
                    e
            );

            Toast.makeText(
                    CRTUploadPhotos.this,
                    "Invalid server response",
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Shows the server message with the upload counts in a dialog that cannot be dismissed any
     * other way, so OK is the only way on to the summary screen.
     */
    private void showUploadSuccessDialog(
            String responseMessage,
            String responseAdoptionTechnologyId,
            String responseFarmerId,
            int uploadedCount,
            int failedCount
    ) {

        // Skips the dialog when the activity is already finishing, since showing a window for a
        // departing activity can fail.
        if (isFinishing()) {
            return;
        }

        // For example, with message "Saved", 2 uploaded and 1 failed, the text reads "Saved", a
        // blank line, "Uploaded Photos: 2", then "Failed Photos: 1". The failed line is left out
        // when the count is 0.
        String message = responseMessage
                + "\n\nUploaded Photos: "
                + uploadedCount;

        if (failedCount > 0) {

            message += "\nFailed Photos: " + failedCount;
        }

        new AlertDialog.Builder(CRTUploadPhotos.this)

                .setTitle("Success")

                .setMessage(message)

                .setCancelable(false)

                .setPositiveButton("OK", (dialog, which) -> {

                    dialog.dismiss();

                    navigateToSummaryDashboard();
                })

                .show();
    }

    /**
     * Stamped once at creation with the device's default locale; it is not refreshed while the
     * screen stays open.
     */
    private void setCurrentDateTime() {

        String dateTime =
                new SimpleDateFormat(
                        "yyyy/MM/dd HH:mm",
                        Locale.getDefault()
                ).format(new Date());

        tvDateTime.setText(dateTime);
    }

    /**
     * Replaces the default back behaviour with the same route the up arrow takes; the callback is
     * tied to this activity's lifecycle.
     */
    private void setupBackPressed() {

        getOnBackPressedDispatcher().addCallback(

                this,

                new androidx.activity.OnBackPressedCallback(true) {

                    @Override
                    public void handleOnBackPressed() {

                        goBackToCommonTechnology();
                    }
                }
        );
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            goBackToCommonTechnology();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing form instance in the task, removes the screens
     * above it and delivers this intent to it through onNewIntent instead of stacking a new copy.
     * Finishing this screen removes it too.
     */
    private void goBackToCommonTechnology() {

        Intent intent = new Intent(
                CRTUploadPhotos.this,
                CommonTechnologyFormActivity.class
        );

        intent.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
        );

        startActivity(intent);

        finish();
    }

    /**
     * The output's toString() is used as the path of the compressed file. An existing, non-empty
     * file goes into the slot recorded in currentPhotoType; a null, empty or missing result shows
     * a toast and changes nothing.
     */
    @Override
    public void asyncImgProcessFinish(Object output) {

        try {

            Log.d(
                    "CRTUploadPhotos",
                    "Compression Callback Object = "
                            + output
            );

            if (output == null) {

                Toast.makeText(
                        CRTUploadPhotos.this,
                        "Image compression failed",
                        Toast.LENGTH_SHORT
                ).show();

                return;
            }

            String compressedImagePath = output.toString();

            if (!compressedImagePath.trim().isEmpty()) {

                Log.d(
                        "CRTUploadPhotos",
                        "Compressed Image Path = "
                                + compressedImagePath
                );

                File compressedFile = new File(compressedImagePath);

                // Checks again before use, since setSelectedPhoto would reject a missing or empty
                // file anyway, but with a less specific message.
                if (compressedFile.exists() && compressedFile.length() > 0) {

                    setSelectedPhoto(
                            currentPhotoType,
                            compressedFile
                    );

                } else {

                    Toast.makeText(
                            CRTUploadPhotos.this,
                            "Compressed image not found",
                            Toast.LENGTH_SHORT
                    ).show();

                    Log.e(
                            "CRTUploadPhotos",
                            "File does not exist = "
                                    + compressedImagePath
                    );
                }

            } else {

                Toast.makeText(
                        CRTUploadPhotos.this,
                        "Compressed image path is empty",
                        Toast.LENGTH_SHORT
                ).show();
            }

        } catch (Exception e) {

            Log.e(
                    "CRTUploadPhotos",
                    "Compression callback error",
                    e
            );

            Toast.makeText(
                    CRTUploadPhotos.this,
                    "Unable to process image",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }
}
