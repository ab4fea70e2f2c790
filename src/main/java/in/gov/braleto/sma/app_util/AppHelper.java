package in.gov.braleto.sma.app_util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date formatting, reverse geocoding and the fixed option lists of the report and leave menus.
 * Dates the app sends or compares (getTodayDate, getYesterdayDate) are yyyy-MM-dd. Times given as
 * numbers are milliseconds; a value too small to be milliseconds of this era is read as seconds.
 */
public class AppHelper {

    private static final AppHelper ourInstance = new AppHelper();

    public static AppHelper getInstance() {
        return ourInstance;
    }

    private AppHelper() {
    }

    // ---------------------------------------------------------------- dates

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    private static long toMillis(long time) {
        return time < 100_000_000_000L ? time * 1000 : time;
    }

    /** Today as yyyy-MM-dd. */
    public String getTodayDate() {
        return format("yyyy-MM-dd", new Date());
    }

    /** Yesterday as yyyy-MM-dd. */
    public String getYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return format("yyyy-MM-dd", calendar.getTime());
    }

    /** e.g. "05-03-2026 09:15 AM". */
    public String getTimeStampReadable(long time) {
        return format("dd-MM-yyyy hh:mm a", new Date(toMillis(time)));
    }

    /** e.g. "09:15 AM". */
    public String getTime(long time) {
        return format("hh:mm a", new Date(toMillis(time)));
    }

    /** The time in the given SimpleDateFormat pattern. */
    public String getDateFromMilliSec(long milliSeconds, String pattern) {
        return format(pattern, new Date(toMillis(milliSeconds)));
    }

    /** Time from inTime to outTime as "hours_minutes", e.g. "2_15" or "0_40". */
    public String calculateTotalHours(long inTime, long outTime) {
        long minutes = Math.max(0, toMillis(outTime) - toMillis(inTime)) / 60000;
        return (minutes / 60) + "_" + (minutes % 60);
    }

    /** Days from one epoch-second time stamp to another; the same day gives 0. */
    public int getDaysBetween(int fromTimeStamp, int toTimeStamp) {
        return (int) (((long) toTimeStamp - fromTimeStamp) / 86400);
    }

    /** Parses a date given as epoch seconds/milliseconds, "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; null if none fits. */
    private static Date parse(String value) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        if (text.matches("\\d{9,}")) {
            return new Date(toMillis(Long.parseLong(text)));
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "dd-MM-yyyy"}) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.ENGLISH);
                parser.setLenient(false);
                return parser.parse(text);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    /** The day of the month of a record date (calendar cell label); the text itself if unreadable. */
    public String getAttendanceDate(String date) {
        Date parsed = parse(date);
        return parsed == null ? date : format("dd", parsed);
    }

    /** e.g. "05 Mar 2026 09:15 AM"; the text itself if unreadable. */
    public String getDateTimeByTimeStamp(String createdAt) {
        Date parsed = parse(createdAt);
        return parsed == null ? createdAt : format("dd MMM yyyy hh:mm a", parsed);
    }

    /** e.g. "05 Mar 2026"; the text itself if unreadable. */
    public String getReadableDate(String date) {
        Date parsed = parse(date);
        return parsed == null ? date : format("dd MMM yyyy", parsed);
    }

    // ---------------------------------------------------------------- location

    /** The first address found for the location, or null when there is none or lookup fails. */
    public Address getLatLngAddress(Context context, Location location) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- menu lists

    private static JSONArray options(String... names) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < names.length; i += 2) {
                JSONObject option = new JSONObject();
                option.put("id", Integer.parseInt(names[i]));
                option.put("name", names[i + 1]);
                array.put(option);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /** ReportsActivity: 0 CA reports, 1 SHG reports, 2 beneficiary report. */
    public JSONArray getReports() {
        return options("0", "CA Reports", "1", "SHG Reports", "2", "Beneficiary Report");
    }

    /** CAReportsActivity: 0 district-wise CA report, 1 CA activity report. */
    public JSONArray getCAReports() {
        return options("0", "District wise CA Report", "1", "CA Activity Report");
    }

    /** CAReportsActivity for sub-division roles: 0 sub-division-wise CA report, 1 CA activity report. */
    public JSONArray getCASubDivisionReports() {
        return options("0", "Sub-division wise CA Report", "1", "CA Activity Report");
    }

    /** CASHGReportOptionsActivity: 0 SHG report, 1 district-wise SHG report. */
    public JSONArray getCASHGReports() {
        return options("0", "SHG Report", "1", "District wise SHG Report");
    }

    /** CASHGReportOptionsActivity for sub-division roles: 0 and 1 both open the sub-division list. */
    public JSONArray getCASHGSubDivisionReports() {
        return options("0", "SHG Report", "1", "Sub-division wise SHG Report");
    }

    /** AttendanceOptionsActivity: 1 today, 2 yesterday, 3 CA attendance list. */
    public JSONArray getAttendanceReportOptions() {
        return options("1", "Today's Attendance", "2", "Yesterday's Attendance", "3", "CA Attendance List");
    }

    /** AttendanceReportOptionActivity: 1 today, 2 yesterday, 3 district-wise, 4 graph. */
    public JSONArray getAttendanceReportOptionsPMU() {
        return options("1", "Today's Attendance", "2", "Yesterday's Attendance",
                "3", "District wise Attendance", "4", "Attendance Graph");
    }

    /**
     * The current month and the five after it, each {id: month number 1-12, name: month name,
     * year: "yyyy"}.
     */
    public JSONArray getFutureMonthArray() {
        JSONArray array = new JSONArray();
        Calendar calendar = Calendar.getInstance();
        String[] months = DateFormatSymbols.getInstance(Locale.ENGLISH).getMonths();
        try {
            for (int i = 0; i < 6; i++) {
                JSONObject month = new JSONObject();
                month.put("id", calendar.get(Calendar.MONTH) + 1);
                month.put("name", months[calendar.get(Calendar.MONTH)]);
                month.put("year", String.valueOf(calendar.get(Calendar.YEAR)));
                array.put(month);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.MONTH, 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }
}
