/*
 * Lists search results from a JSON array with one text view per row, formatting each element as a
 * village or as a person depending on searchBy, which is fixed when the adapter is built. Tapping
 * a row hands searchBy and that row's raw JSONObject to the listener, so the caller can tell which
 * kind of result was chosen and read any field from it.
 */
package in.gov.braleto.sma.adapters.sdao.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.models.ca.attendance.CASearchModel;
import in.gov.braleto.sma.models.sdao.VillageSearchModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CASearchAdapter extends RecyclerView.Adapter<CASearchAdapter.ViewHolder>{

    private Context mContext;
    private JSONArray mDataArray;
    private OnMultiRecyclerItemClickListener listener;
    /**
     * Read on every bind and passed back on every tap; showing the other kind of result needs a
     * new adapter, since nothing here changes it.
     */
    private int searchBy;

    public CASearchAdapter(Context context, int searchBy, OnMultiRecyclerItemClickListener listener, JSONArray dataArray) {
        mContext = context;
        this.searchBy = searchBy;
        this.listener = listener;
        mDataArray = dataArray;
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows, so binding never runs against null.
        return mDataArray!=null? mDataArray.length() : 0;
    }

    @Override
    public CASearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_ca_search_result, parent, false);
        return new CASearchAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CASearchAdapter.ViewHolder holder, int position) {
        try {
            // On JSONException the row keeps both the text and the click listener from its
            // previous binding.
            holder.onBind(mDataArray.getJSONObject(position), position, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTextView;

        public ViewHolder(View view) {
            super(view);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        }

        private void onBind(final JSONObject jsonObject, final int position, final OnMultiRecyclerItemClickListener listener) {

            // 1: village results, otherwise CA results
            if(searchBy == 1){
                VillageSearchModel villageSearchModel = new VillageSearchModel(jsonObject);
                // The taluka goes on a second line: name "X", code "12", taluka "T" gives "X | 12
                // \nT", with the space before the line break kept.
                String name = villageSearchModel.getName() + " | " + villageSearchModel.getCode() + " \n" + villageSearchModel.getTaluka_name();
                nameTextView.setText(name);
            } else {
                CASearchModel caSearchModel = new CASearchModel(jsonObject);
                // People are shown last name first, then first and middle names, then the group
                // after " | ".
                String name = caSearchModel.getLast_name() + " "
                        + caSearchModel.getFirst_name() + " "
                        + caSearchModel.getMiddle_name() + " | " + caSearchModel.getGroup_name();
                nameTextView.setText(name);
            }
            // A new listener is set on each bind and replaces the old one, so a recycled row
            // reports the object it currently shows, not one from an earlier position.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // There is no null check here, so a tap needs the adapter to have been built
                    // with a non-null listener.
                    listener.onMultiRecyclerViewItemClick(searchBy, jsonObject);
                }
            });
        }
    }

}
