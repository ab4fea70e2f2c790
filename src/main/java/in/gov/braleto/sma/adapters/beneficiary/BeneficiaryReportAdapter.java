/*
 * Shows beneficiary report rows from a JSON array, one card per element. The adapter holds the
 * array and the click listener. On each bind it takes the element at that position, wraps it in a
 * BeneficiaryModel and fills the five labels from the model's getters. Tapping a card passes the
 * raw JSON element, not the model, back to the listener with item code 1.
 */
package in.gov.braleto.sma.adapters.beneficiary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.models.beneficiary.BeneficiaryModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeneficiaryReportAdapter extends RecyclerView.Adapter<BeneficiaryReportAdapter.ViewHolder> {

    public Context mContext;
    public OnMultiRecyclerItemClickListener listener;
    public JSONArray mDataArray;

    public BeneficiaryReportAdapter(Context context,
                                    OnMultiRecyclerItemClickListener mListener,
                                    JSONArray dataArray) {
        mContext = context;
        listener = mListener;
        mDataArray = dataArray;
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list, so the RecyclerView shows zero rows instead of
        // failing.
        if (mDataArray != null)
            return mDataArray.length();

        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_beneficiary_reports, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // getJSONObject throws when the element at this position is not a JSON object. The
            // exception is only logged, so a recycled holder keeps the texts from the row it
            // showed last.
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each field is looked up once per holder in the constructor and reused on every rebind.
         */
        public TextView districtTextView, nameTextView, subsidyAmtTextView, pReleasedDateTextView, genderTextView;

        public ViewHolder(View view) {
            super(view);

            districtTextView = view.findViewById(R.id.districtTextView);
            nameTextView = view.findViewById(R.id.nameTextView);
            subsidyAmtTextView = view.findViewById(R.id.subsidyAmtTextView);
            pReleasedDateTextView = view.findViewById(R.id.pReleasedDateTextView);
            genderTextView = view.findViewById(R.id.genderTextView);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {
            BeneficiaryModel model = new BeneficiaryModel(jsonObject);

            // Labels are built by plain concatenation: a district named X shows as "@X", and a
            // null getter result would print as "null".
            String temp = "@" + model.getDistrict_name();
            districtTextView.setText(temp);

            temp = "Beneficiary Name : " + model.getBeneficiary_name();
            nameTextView.setText(temp);

            temp = "Subsidy Amount : " + model.getSubsidy_amount();
            subsidyAmtTextView.setText(temp);

            temp = "Payment Released Date : " + model.getSubsidy_payment_release_date();
            pReleasedDateTextView.setText(temp);

            // Gender is shown exactly as the model returns it, with no label prefix.
            genderTextView.setText(model.getGender_name());

            // The click listener is set again on every bind because holders are recycled.
            // Capturing the final jsonObject makes each click report the row last bound to this
            // view.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Code 1 tells a shared listener which kind of row was tapped; the JSON object
                    // is passed through as it was bound.
                    listener.onMultiRecyclerViewItemClick(1, jsonObject);
                }
            });
        }
    }
}
