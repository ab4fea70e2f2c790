/*
 * Two arrays are kept: mAllArray holds the full list passed to the constructor, and mDataArray
 * holds the rows now shown. filter rebuilds mDataArray from mAllArray each time, so filters never
 * narrow one another, and an empty or blank text brings back every row. Counting and binding read
 * only mDataArray.
 */
package in.gov.braleto.sma.adapters.ca;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the village's farmers (user_name, mobile); filter keeps the rows whose name or mobile
 * contains the typed text. A tap reports (1, row).
 */
public class CaFarmerListAdapter extends RecyclerView.Adapter<CaFarmerListAdapter.ViewHolder> {

    public Context mContext;

    public OnMultiRecyclerItemClickListener listener;

    public JSONArray mDataArray;

    /**
     * Starts as the same array as mDataArray and is never changed afterwards, so it stays the
     * source for every filter.
     */
    public JSONArray mAllArray;


    public CaFarmerListAdapter(Context context, OnMultiRecyclerItemClickListener listener, JSONArray dataArray) {

        mContext = context;
        this.listener = listener;
        mDataArray = dataArray;
        mAllArray = dataArray;
    }

    public void filter(String text) {
        // The query is trimmed and lowercased and matched against the lowercased name. For
        // example, "ram" matches "Ramesh", and "98" matches a mobile starting "98".
        String query = text.trim().toLowerCase();
        JSONArray filtered = new JSONArray();
        // A null full list makes every filter produce an empty list.
        for (int i = 0; mAllArray != null && i < mAllArray.length(); i++) {
            JSONObject row = mAllArray.optJSONObject(i);
            // Entries that are not objects are skipped. optString gives "" for a missing key, so a
            // row without a name can still match on its mobile.
            if (row != null && (row.optString("user_name").toLowerCase().contains(query) || row.optString("mobile").contains(query))) {
                filtered.put(row);
            }
        }
        mDataArray = filtered;
        // The whole list is redrawn, since rows can both vanish and reappear.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataArray != null ? mDataArray.length() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_ca_farmer_list, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try {
            // Positions index the filtered array, so after filtering a row shows, and reports on
            // tap, its filtered entry.
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTextView;

        public TextView mobileTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            mobileTextView = (TextView) itemView.findViewById(R.id.mobileTextView);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {

            nameTextView.setText(jsonObject.optString("user_name"));
            mobileTextView.setText(jsonObject.optString("mobile"));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the row object itself, so the caller gets the right farmer whatever
                    // filter is active.
                    listener.onMultiRecyclerViewItemClick(1, jsonObject);
                }
            });
        }
    }
}
