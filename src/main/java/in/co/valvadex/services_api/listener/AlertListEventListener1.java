package in.co.valvadex.services_api.listener;

/**
 * Like AlertListEventListener but with two shown strings per selected item before its id value.
 */
public interface AlertListEventListener1 {

    void didSelectListItem1(int nListId, String nSelectedMessage, String nActionCode, String nSelectedId);
}
