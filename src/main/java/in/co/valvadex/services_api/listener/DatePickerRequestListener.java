package in.co.valvadex.services_api.listener;

/**
 * Carries the caller's resource ID so one listener can serve several date fields.
 */
public interface DatePickerRequestListener {
    void onDateSelected(int sDay, int sMonth, int sYear, int nResId);
}
