package in.gov.braleto.sma.api;

/**
 * Every server address the app uses. All of them but the document viewer come from one setting,
 * the system property "sma.server" (default http://127.0.0.1:8080/), which must end with "/".
 */
public class APIServices {

    public static final String SERVER = System.getProperty("sma.server", "http://127.0.0.1:8080/");

    public static final String BASE_API = SERVER + "api/";
    public static final String BASE_API_CA = SERVER + "ca/";
    public static final String BASE_API_DBT = SERVER + "dbt/";
    public static final String SSO = SERVER + "sso/";

    /** The hosted viewer that shows a PDF by its URL, from the setting "sma.viewer". */
    public static final String DOC_VIEWER = System.getProperty("sma.viewer", "https://docs.google.com/");

    /** The shared SSO key sent as "secret" with password and verification requests. */
    public static final String SSO_KEY = APIKeys.SSO_PROD.key();

    public static final String kSERVER_TIMESTAMP = BASE_API + "attendanceService/server-timestamp";
    public static final String kfieldVisit = BASE_API + "attendanceService/field-visit-subtypes";
    public static final String kOfficeWork = BASE_API + "attendanceService/office-work-subtypes";
}
