/*
 * Shows profile search results from a JSON array as rows parsed through CAProfileModel. Edit and
 * change-mobile taps are reported to the listener as codes 1 and 3 together with the row's JSON
 * object. The activate and deactivate buttons are hidden on every bind. The record's active flag
 * only picks the status icon and whether bottomLinearLayout is shown.
 */
package in.gov.braleto.sma.adapters.tnm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.models.tnm.CAProfileModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TNMCASearchAdapter extends RecyclerView.Adapter<TNMCASearchAdapter.ViewHolder> {
    public Context mContext;
    public OnMultiRecyclerItemClickListener listener;
    public JSONArray mDataArray;

    public TNMCASearchAdapter(Context context, OnMultiRecyclerItemClickListener listeners, JSONArray mDataArrays) {
        this.mContext = context;
        this.listener = listeners;
        this.mDataArray = mDataArrays;
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows.
        if(mDataArray != null) return mDataArray.length();
        else return 0;
    }

    @Override
    public TNMCASearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_tnm_ca_search, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // If the element is not a JSON object the exception is only printed, and the reused
            // row keeps the data of its previous binding.
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView statusImageView;
        public TextView lNameTextView, fNameTextView, mNameTextView, mobileTextView, emailTextView, genderTextView, districtTextView;
        public View lineView;
        public LinearLayout bottomLinearLayout;
        public Button editButton, changeMobileButton, activateButton, deactivateButton;

        public ViewHolder(View itemView) {
            super(itemView);
            statusImageView = (ImageView) itemView.findViewById(R.id.statusImageView);
            lNameTextView = (TextView) itemView.findViewById(R.id.lNameTextView);
            fNameTextView = (TextView) itemView.findViewById(R.id.fNameTextView);
            mNameTextView = (TextView) itemView.findViewById(R.id.mNameTextView);
            mobileTextView = (TextView) itemView.findViewById(R.id.mobileTextView);
            emailTextView = (TextView) itemView.findViewById(R.id.emailTextView);
            genderTextView = (TextView) itemView.findViewById(R.id.genderTextView);
            districtTextView = (TextView) itemView.findViewById(R.id.districtTextView);
            lineView = itemView.findViewById(R.id.lineView);
            bottomLinearLayout = (LinearLayout) itemView.findViewById(R.id.bottomLinearLayout);
            editButton = (Button) itemView.findViewById(R.id.editButton);
            changeMobileButton = (Button) itemView.findViewById(R.id.changeMobileButton);
            activateButton = (Button) itemView.findViewById(R.id.activateButton);
            deactivateButton = (Button) itemView.findViewById(R.id.deactivateButton);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {
            CAProfileModel caProfileModel = new CAProfileModel(jsonObject);
            lNameTextView.setText(caProfileModel.getLast_name());
            fNameTextView.setText(caProfileModel.getFirst_name());
            mNameTextView.setText(caProfileModel.getMiddle_name());
            mobileTextView.setText(caProfileModel.getMobile());
            emailTextView.setText(caProfileModel.getEmail());
            genderTextView.setText(caProfileModel.getGender_name());
            districtTextView.setText(caProfileModel.getDistrict_name());

            // These visibilities are reset on every bind, so a reused row never carries button
            // state from an earlier row. Activate and deactivate stay hidden for every result.
            lineView.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            changeMobileButton.setVisibility(View.VISIBLE);
            activateButton.setVisibility(View.GONE);
            deactivateButton.setVisibility(View.GONE);

            // Both listeners are attached on every bind, even for inactive rows whose bottom block
            // is hidden. Each click reports the JSON object captured at bind time rather than the
            // model.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMultiRecyclerViewItemClick(1, jsonObject);
                }
            });

            changeMobileButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMultiRecyclerViewItemClick(3, jsonObject);
                }
            });

            // Only the exact value 1 counts as active; 0 or any other number gives the red icon
            // and hides bottomLinearLayout. Both branches set its visibility because the holder
            // may last have shown the other state.
            if(caProfileModel.getIs_active() == 1) {
                statusImageView.setImageResource(R.drawable.ic_done_green);

                bottomLinearLayout.setVisibility(View.VISIBLE);
            } else {
                statusImageView.setImageResource(R.drawable.ic_close_red);

                bottomLinearLayout.setVisibility(View.GONE);
            }
        }
    }
}
