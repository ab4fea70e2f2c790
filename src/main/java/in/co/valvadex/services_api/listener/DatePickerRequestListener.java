package in.co.valvadex.services_api.listener;

/**
 * Carries the caller's request code first so one listener can serve several date fields; the
 * month is zero-based.
 */
public interface DatePickerRequestListener {
    void onDateSelected(int nResId, int sDay, int sMonth, int sYear);
}
