package in.co.valvadex.services_api.app_util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import in.co.valvadex.services_api.listener.AlertListEventListener;
import in.co.valvadex.services_api.listener.AlertListEventListener1;
import in.co.valvadex.services_api.listener.DatePickerRequestListener;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * Shared helpers: request bodies, JSON reads that never throw, pick lists, date pickers and
 * files under the external storage root.
 */
public class AppUtility {

    private static final AppUtility ourInstance = new AppUtility();

    public static AppUtility getInstance() {
        return ourInstance;
    }

    // ---------------------------------------------------------------- requests

    /**
     * The JSON text as an application/json request body.
     */
    public RequestBody getRequestBody(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /**
     * The request's body as text, for logging; "" when it has none.
     */
    public String bodyToString(Request request) {
        try {
            RequestBody body = request.newBuilder().build().body();
            if (body == null) {
                return "";
            }
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            return buffer.readUtf8();
        } catch (IOException e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- JSON

    private boolean hasValue(JSONObject jsonObject, String key) {
        return jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key);
    }

    /**
     * The value under key as text; "" when the object is null or the key is missing or null.
     */
    public String sanitizeJSONObj(JSONObject jsonObject, String key) {
        return hasValue(jsonObject, key) ? jsonObject.optString(key, "") : "";
    }

    /**
     * The value under key as an int (numeric strings included); 0 when missing or not a number.
     */
    public int sanitizeIntJSONObj(JSONObject jsonObject, String key) {
        return hasValue(jsonObject, key) ? jsonObject.optInt(key, 0) : 0;
    }

    /**
     * The value under key read as a decimal number, with any fractional part dropped; 0 when
     * missing or not a number.
     */
    public long sanitizeFloatJSONObj(JSONObject jsonObject, String key) {
        if (!hasValue(jsonObject, key)) {
            return 0;
        }
        double value = jsonObject.optDouble(key, 0);
        return Double.isNaN(value) ? 0 : (long) value;
    }

    /**
     * The array under key; an empty array when missing or not an array.
     */
    public JSONArray sanitizeArrayJSONObj(JSONObject jsonObject, String key) {
        JSONArray array = hasValue(jsonObject, key) ? jsonObject.optJSONArray(key) : null;
        return array != null ? array : new JSONArray();
    }

    /**
     * The object under key; an empty object when missing or not an object.
     */
    public JSONObject sanitizeJSONObjJSONObj(JSONObject jsonObject, String key) {
        JSONObject object = hasValue(jsonObject, key) ? jsonObject.optJSONObject(key) : null;
        return object != null ? object : new JSONObject();
    }

    /**
     * The value under key of every entry, joined with ", ".
     */
    public String componentSeparatedByCommaJSONArray(JSONArray array, String key) {
        StringBuilder builder = new StringBuilder();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(sanitizeJSONObj(array.optJSONObject(i), key));
            }
        }
        return builder.toString();
    }

    // ---------------------------------------------------------------- checks

    /**
     * True for 10 and above, i.e. values that need no leading zero.
     */
    public boolean isDoubleDigit(int value) {
        return value > 9;
    }

    /**
     * A 10-digit Indian mobile number starting with 6 to 9.
     */
    public boolean isValidMobile(String mobile) {
        return mobile != null && mobile.matches("[6-9][0-9]{9}");
    }

    /**
     * A 10-digit phone number.
     */
    public boolean isValidPhoneNumber(String phone) {
        return phone != null && phone.matches("[0-9]{10}");
    }

    // ---------------------------------------------------------------- pick lists

    /**
     * Shows items[i].displayKey in a list; the choice goes to
     * didSelectListItem(listId, shown text, items[i].idKey).
     */
    public void showListDialogIndex(final JSONArray items, final int listId, String title, final String displayKey,
                                    final String idKey, Activity activity, final AlertListEventListener listener) {
        final int count = items == null ? 0 : items.length();
        final String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = sanitizeJSONObj(items.optJSONObject(i), displayKey);
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(names, (dialog, which) -> listener.didSelectListItem(listId, names[which],
                        sanitizeJSONObj(items.optJSONObject(which), idKey)))
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Shows "key1 - key2" for each item; the choice goes to
     * didSelectListItem1(listId, key1 value, key2 value, idKey value).
     */
    public void showListDialogIndexVerification(final JSONArray items, final int listId, String title,
                                                final String key1, final String key2, final String idKey,
                                                Activity activity, final AlertListEventListener1 listener) {
        final int count = items == null ? 0 : items.length();
        final String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            JSONObject item = items.optJSONObject(i);
            names[i] = sanitizeJSONObj(item, key1) + " - " + sanitizeJSONObj(item, key2);
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(names, (dialog, which) -> {
                    JSONObject item = items.optJSONObject(which);
                    listener.didSelectListItem1(listId, sanitizeJSONObj(item, key1),
                            sanitizeJSONObj(item, key2), sanitizeJSONObj(item, idKey));
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    // ---------------------------------------------------------------- date pickers
    // Every picker reports onDateSelected(requestCode, day, month, year), month zero-based.

    private DatePickerDialog datePicker(Context context, Date date, final int requestCode,
                                        final DatePickerRequestListener listener) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return new DatePickerDialog(context,
                (view, year, month, dayOfMonth) -> listener.onDateSelected(requestCode, dayOfMonth, month, year),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Opens at the given date, any date selectable.
     */
    public void showDatePickerWithCurrentDate(Context context, Date date, int requestCode,
                                              DatePickerRequestListener listener) {
        datePicker(context, date, requestCode, listener).show();
    }

    /**
     * Opens at the given date; dates after today are disabled.
     */
    public void showDisabledFutureDatePicker(Context context, Date date, int requestCode,
                                             DatePickerRequestListener listener) {
        DatePickerDialog dialog = datePicker(context, date, requestCode, listener);
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Opens at the given date; only today and earlier dates can be picked.
     */
    public void showPastDatePicker(Context context, Date date, int requestCode,
                                   DatePickerRequestListener listener) {
        showDisabledFutureDatePicker(context, date, requestCode, listener);
    }

    /**
     * Opens at the given date; only days of that date's month can be picked.
     */
    public void showMonthDatePicker(Context context, Date date, int requestCode,
                                    DatePickerRequestListener listener) {
        DatePickerDialog dialog = datePicker(context, date, requestCode, listener);
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        calendar.add(Calendar.MONTH, 1);
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis() - 1);
        dialog.show();
    }

    // ---------------------------------------------------------------- files

    /**
     * Absolute path (no trailing "/") of a folder under the external storage root.
     */
    public String getExternalDirectoryPath(String directory) {
        return new File(Environment.getExternalStorageDirectory(), directory).getAbsolutePath();
    }

    public void createExternalDirectoryInSdCard(String directory) {
        new File(getExternalDirectoryPath(directory)).mkdirs();
    }

    public void createSubExternalDirectoryInSdCard(String directory, String subDirectory) {
        new File(getExternalDirectoryPath(directory), subDirectory).mkdirs();
    }

    /**
     * Deletes every file directly inside the directory (sub-folders are kept).
     */
    public void deleteAllFileFromDirectory(File directory) {
        File[] files = directory == null ? null : directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    public void deleteFileFromDirectory(String path) {
        if (path != null && !path.isEmpty()) {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * The text after the file name's last dot, as written; "" when there is none.
     */
    public String getFileExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The display name of a content Uri, otherwise the last segment of its path.
     */
    public String getFileName(Context context, Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        name = cursor.getString(index);
                    }
                }
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name;
    }

    /**
     * Offers the image to other apps through the share chooser with the given title.
     */
    public void shareImageFromSDCardURI(Activity activity, Uri uri, String title) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
