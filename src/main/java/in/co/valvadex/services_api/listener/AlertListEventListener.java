package in.co.valvadex.services_api.listener;

/**
 * Gives the id the list was shown with, the chosen row's shown text and its id value.
 */
public interface AlertListEventListener {

    void didSelectListItem(int nListId, String nSelectedMessage, String nSelectedId);
}
