/*
 * Shows one row per month from a JSON array of approved-day records, each row giving the month
 * with its year and the approved day count. RecyclerView sizes the list through getItemCount,
 * inflates rows in onCreateViewHolder and, for each position, onBindViewHolder takes the
 * JSONObject at that index and passes it to ViewHolder.onBind. onBind wraps it in
 * ApprovedDaysModel and fills the text views. These rows get no click handling.
 */
package in.gov.braleto.sma.adapters.ca;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.models.ca.attendance.ApprovedDaysModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CAMonthSalAdapter extends RecyclerView.Adapter<CAMonthSalAdapter.ViewHolder> {

    public Context mContext;

    public OnMultiRecyclerItemClickListener listener;

    public JSONArray mDataArray;

    public CAMonthSalAdapter(Context context, OnMultiRecyclerItemClickListener listener, JSONArray dataArray) {

        mContext = context;
        this.listener = listener;
        mDataArray = dataArray;
    }


    @Override
    public int getItemCount() {
        // A null array counts as empty, so the list shows no rows instead of throwing.
        return mDataArray != null ? mDataArray.length() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_ca_month_sal_days, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try {

            // getJSONObject throws JSONException when the entry at this index is missing or not an
            // object. The catch only logs it, so a recycled row keeps the text from its previous
            // binding.
            JSONObject monthObject = mDataArray.getJSONObject(position);

            holder.onBind(monthObject, listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView statusImageView;

        public RelativeLayout headerRelativeLayout;

        public TextView monthTextView, daysTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            // Each view is looked up once, when the row is inflated, so later binds reuse these
            // references instead of searching the layout again.
            statusImageView = itemView.findViewById(R.id.statusImageView);

            headerRelativeLayout = itemView.findViewById(R.id.headerRelativeLayout);

            monthTextView = itemView.findViewById(R.id.monthTextView);
            daysTextView = itemView.findViewById(R.id.daysTextView);

        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {

            // The model reads its values from the raw object, and the views are filled from its
            // getters rather than from JSON keys.
            ApprovedDaysModel approvedDaysModel = new ApprovedDaysModel(jsonObject);
            // Month and year are joined with a single space into one label.
            String monthYear = approvedDaysModel.getMonth() + " " + approvedDaysModel.getYear();
            monthTextView.setText(monthYear);
            daysTextView.setText(approvedDaysModel.getTotal_no_of_days_approved_by_sdao());

        }
    }
}
