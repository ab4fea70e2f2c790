package in.co.valvadex.services_api.listener;

/**
 * Gives the chosen list index, its text and the action code given when the list was shown.
 */
public interface AlertListEventListener {

    void didSelectListItem(int nSelectedIndex, String nSelectedMessage, String nActionCode);
}
