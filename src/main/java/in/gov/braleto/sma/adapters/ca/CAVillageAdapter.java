/*
 * Lists villages from a JSON array, one name per row, and reports taps. RecyclerView sizes the
 * list through getItemCount and inflates each row from the recycler_ffs layout. onBindViewHolder
 * passes the object at each position to ViewHolder.onBind. onBind wraps it in VillageModel, shows
 * its name and sets a handler that forwards the raw object to the shared listener with code 2.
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
import in.gov.braleto.sma.models.village.VillageModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CAVillageAdapter extends RecyclerView.Adapter<CAVillageAdapter.ViewHolder> {

    public Context mContext;

    public OnMultiRecyclerItemClickListener listener;

    public JSONArray mDataArray;

    public CAVillageAdapter(Context context, OnMultiRecyclerItemClickListener listener, JSONArray dataArray) {

        mContext = context;
        this.listener = listener;
        mDataArray = dataArray;
    }


    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        return mDataArray != null ? mDataArray.length() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_ffs, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try {

            // A JSONException here is only logged, so the affected row keeps its recycled text and
            // click handler.
            JSONObject notificationObject = mDataArray.getJSONObject(position);

            holder.onBind(notificationObject, listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            // Only the name view is used from this row layout.
            nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);

        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {

            // The name is taken through VillageModel rather than read from a JSON key directly.
            VillageModel villageModel = new VillageModel(jsonObject);

            String village_name = villageModel.getName();

            nameTextView.setText(village_name);


            // The handler is reset on every bind, so a recycled holder reports the village it
            // currently displays.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Code 2 marks a village tap for the shared listener.
                    listener.onMultiRecyclerViewItemClick(2, jsonObject);
                }
            });
        }
    }
}
