package in.co.valvadex.services_api.listener;

/**
 * Like AlertListEventListener but with one more string per selected item.
 */
public interface AlertListEventListener1 {

    void didSelectListItem1(int nSelectedIndex, String nSelectedMessage, String nActionCode, String nVistListItem);
}
