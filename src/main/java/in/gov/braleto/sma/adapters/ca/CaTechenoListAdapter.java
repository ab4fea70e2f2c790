/*
 * Each object in the array becomes a recycler_ca_tech_act_list row showing the string stored under
 * the key that nameKey returns. Subclasses change which field is shown by overriding nameKey
 * alone, as the observation adapter does. Every bind here hides the row's check image.
 */
package in.gov.braleto.sma.adapters.ca;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the technology rows by tech_demo_name; a tap reports (1, row).
 */
public class CaTechenoListAdapter extends RecyclerView.Adapter<CaTechenoListAdapter.ViewHolder> {

    public Context mContext;

    public OnMultiRecyclerItemClickListener listener;

    public JSONArray mDataArray;


    public CaTechenoListAdapter(Context context, OnMultiRecyclerItemClickListener listener, JSONArray dataArray) {

        mContext = context;
        this.listener = listener;
        mDataArray = dataArray;
    }

    @Override
    public int getItemCount() {
        // A null array shows no rows.
        return mDataArray != null ? mDataArray.length() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_ca_tech_act_list, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try {
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The key of the text each row shows. */
    public String nameKey() {
        // This is called on every bind, so an override changes every row's text.
        return "tech_demo_name";
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTextView;

        public ImageView checkImageView;

        public ViewHolder(View itemView) {
            super(itemView);

            nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            checkImageView = (ImageView) itemView.findViewById(R.id.checkImageView);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {

            // A row without the key shows an empty name, because optString returns "".
            nameTextView.setText(jsonObject.optString(nameKey()));
            // The check image is set on every bind, so a recycled row cannot carry over an earlier
            // visibility.
            checkImageView.setVisibility(View.INVISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Always reports code 1 with the row's object.
                    listener.onMultiRecyclerViewItemClick(1, jsonObject);
                }
            });
        }
    }
}
