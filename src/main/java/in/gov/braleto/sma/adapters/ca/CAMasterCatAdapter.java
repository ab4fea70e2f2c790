/*
 * Lists category rows from a JSON array, each showing a name and a flag marker. The flag view
 * appears only for rows whose model reports is_new as 1. A tap sends the raw element to the
 * listener with item code 2.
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
import in.gov.braleto.sma.models.ca.activity.CAMasterCatModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CAMasterCatAdapter extends RecyclerView.Adapter<CAMasterCatAdapter.ViewHolder> {

    public Context mContext;
    public OnMultiRecyclerItemClickListener listener;
    public JSONArray mDataArray;

    public CAMasterCatAdapter(Context context,
                              OnMultiRecyclerItemClickListener mListener,
                              JSONArray dataArray) {
        mContext = context;
        listener = mListener;
        mDataArray = dataArray;
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list and shows zero rows.
        if (mDataArray != null)
            return mDataArray.length();

        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_ca_master_cat, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // A non-object element throws JSONException, which is only logged, so the recycled
            // holder keeps its previous content.
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTextView, flagTextView;

        public ViewHolder(View view) {
            super(view);

            nameTextView = view.findViewById(R.id.nameTextView);
            flagTextView = view.findViewById(R.id.flagTextView);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {
            CAMasterCatModel model = new CAMasterCatModel(jsonObject);
            String temp = model.getName();
            nameTextView.setText(temp);

            // Only the exact value 1 shows the flag. A value of 0, 2 or anything else hides it
            // with GONE, which also frees its space. Both branches set visibility, so a recycled
            // row never keeps the previous row's flag.
            if (model.getIs_new() == 1)
                flagTextView.setVisibility(View.VISIBLE);
            else
                flagTextView.setVisibility(View.GONE);

            // The listener is set again on every bind so that a recycled view reports the JSON
            // object of its current row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener receives the JSONObject this holder was bound to, not the
                    // parsed model.
                    listener.onMultiRecyclerViewItemClick(2, jsonObject);
                }
            });
        }
    }
}
