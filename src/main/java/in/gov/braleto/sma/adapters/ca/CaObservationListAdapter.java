package in.gov.braleto.sma.adapters.ca;

import android.content.Context;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;

import org.json.JSONArray;

/**
 * Lists the observation rows by name; a tap reports (1, row), as the technology list does.
 */
public class CaObservationListAdapter extends CaTechenoListAdapter {

    public CaObservationListAdapter(Context context, OnMultiRecyclerItemClickListener listener, JSONArray dataArray) {
        super(context, listener, dataArray);
    }

    @Override
    public String nameKey() {
        return "name";
    }
}
