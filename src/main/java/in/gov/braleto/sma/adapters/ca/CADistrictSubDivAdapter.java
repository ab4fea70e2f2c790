/*
 * Lists district or sub-division rows from a JSON array, showing a name and, when isTotalShow is
 * set, the row's application number as a total. Each element is wrapped in a DistrictSubDivModel
 * on bind, and a tap sends the raw element to the listener with item code 2.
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
import in.gov.braleto.sma.models.ca.activity.DistrictSubDivModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CADistrictSubDivAdapter extends RecyclerView.Adapter<CADistrictSubDivAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Fixed at construction; it applies to every row, so all rows show a total or none do.
     */
    public boolean isTotalShow;
    public OnMultiRecyclerItemClickListener listener;
    public JSONArray mDataArray;

    public CADistrictSubDivAdapter(Context context,
                                   boolean isTotalShow,
                                   OnMultiRecyclerItemClickListener mListener,
                                   JSONArray dataArray) {
        mContext = context;
        this.isTotalShow = isTotalShow;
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_district_sub_div, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // A non-object element throws JSONException, which is only logged, so the recycled
            // holder keeps its previous texts.
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTextView, totalTextView;

        public ViewHolder(View view) {
            super(view);

            nameTextView = view.findViewById(R.id.nameTextView);
            totalTextView = view.findViewById(R.id.totalTextView);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {
            DistrictSubDivModel model = new DistrictSubDivModel(jsonObject);
            String temp = model.getName();
            nameTextView.setText(temp);

            // Both branches set visibility, so a recycled row never keeps the state of an earlier
            // bind. INVISIBLE rather than GONE keeps the total view's space in the row layout.
            if (isTotalShow) {
                totalTextView.setVisibility(View.VISIBLE);
                // String.valueOf turns whatever the model returns into text, so a value of 7 shows
                // as "7".
                totalTextView.setText(String.valueOf(model.getApplication_number()));
            } else
                totalTextView.setVisibility(View.INVISIBLE);

            // The listener is set again on every bind so that a recycled view reports the JSON
            // object of its current row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMultiRecyclerViewItemClick(2, jsonObject);
                }
            });
        }
    }
}
