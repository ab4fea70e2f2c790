/*
 * Lists activity rows from a JSON array, showing each row's name and application number, and can
 * also total those numbers. Binding wraps each element in a CAActivityModel, and a tap sends the
 * raw element to the listener with item code 2. getTotalActivity reads the array directly rather
 * than the views, so its result reflects the array's current contents whether or not rows have
 * been bound.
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
import in.gov.braleto.sma.models.ca.activity.CAActivityModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CAActivityReportAdapter extends RecyclerView.Adapter<CAActivityReportAdapter.ViewHolder> {

    public Context mContext;
    public OnMultiRecyclerItemClickListener listener;
    public JSONArray mDataArray;

    public CAActivityReportAdapter(Context context,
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_ca_reports, parent, false);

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

        public TextView nameTextView, appNumTextView;

        public ViewHolder(View view) {
            super(view);

            nameTextView = view.findViewById(R.id.nameTextView);
            appNumTextView = view.findViewById(R.id.appNumTextView);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {
            CAActivityModel model = new CAActivityModel(jsonObject);
            // Both values come from the model as text and are shown without any label prefix.
            String text = model.getName();
            nameTextView.setText(text);

            text = model.getApplication_number();
            appNumTextView.setText(text);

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

    /**
     * Sums the application number of every row by re-parsing each element independently of
     * binding. For rows with numbers "4", "abc" and "6", the total is 10, because the non-numeric
     * row is skipped. A null array returns 0.
     */
    public int getTotalActivity(){

        int total = 0;
        if(mDataArray != null) {
            for(int k=0; k<mDataArray.length(); k++) {
                JSONObject jsonObject = null;
                try {
                    // A non-object element throws here, before the model is built, so that row is
                    // skipped as well.
                    jsonObject = mDataArray.getJSONObject(k);
                    CAActivityModel model = new CAActivityModel(jsonObject);

                    // A row whose application number is missing or non-numeric is logged and
                    // left out of the sum.
                    Integer number = Integer.parseInt(model.getApplication_number());
                    // The addition is plain int arithmetic, so a total above Integer.MAX_VALUE
                    // wraps around to a negative value.
                    total = total + number;
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        return total;

    }
}
