/*
 * Shows a list of profile records from a JSON array as rows, each built from one layout and filled
 * through a CAProfileModel made from that row's JSON object. The groupType given at construction
 * decides, for every row, which location block is shown: the value 2 selects the subdivision block
 * and any other value selects the district block. The listener is stored and passed to each row,
 * but no row here attaches a click handler to it.
 */
package in.gov.braleto.sma.adapters.tnm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.models.tnm.CAProfileModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TNMAssignedGroupAdapter extends RecyclerView.Adapter<TNMAssignedGroupAdapter.ViewHolder> {
    public Context mContext;
    public OnMultiRecyclerItemClickListener listener;
    public JSONArray mDataArray;
    /**
     * Fixed for the adapter's lifetime and compared against 2 on every bind.
     */
    public int groupType;

    public TNMAssignedGroupAdapter(Context context, int groupTypes, OnMultiRecyclerItemClickListener listeners, JSONArray mDataArrays) {
        this.mContext = context;
        this.listener = listeners;
        this.groupType = groupTypes;
        this.mDataArray = mDataArrays;
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows, so binding never runs against it.
        if (mDataArray != null) return mDataArray.length();
        else return 0;
    }

    @Override
    public TNMAssignedGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_tnm_ca_group, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // getJSONObject throws JSONException when the element at this position is not a JSON
            // object. The exception is only printed, so the reused row keeps whatever text it
            // showed before.
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView codeTextView, lNameTextView, fNameTextView, mNameTextView, mobileTextView, subTextView, districtTextView;
        public LinearLayout subLinearLayout, districtLinearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            codeTextView = (TextView) itemView.findViewById(R.id.codeTextView);
            lNameTextView = (TextView) itemView.findViewById(R.id.lNameTextView);
            fNameTextView = (TextView) itemView.findViewById(R.id.fNameTextView);
            mNameTextView = (TextView) itemView.findViewById(R.id.mNameTextView);
            mobileTextView = (TextView) itemView.findViewById(R.id.mobileTextView);
            subTextView = (TextView) itemView.findViewById(R.id.subTextView);
            districtTextView = (TextView) itemView.findViewById(R.id.districtTextView);
            subLinearLayout = (LinearLayout) itemView.findViewById(R.id.subLinearLayout);
            districtLinearLayout = (LinearLayout) itemView.findViewById(R.id.districtLinearLayout);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {
            CAProfileModel caProfileModel = new CAProfileModel(jsonObject);
            codeTextView.setText(caProfileModel.getName());
            lNameTextView.setText(caProfileModel.getLast_name());
            fNameTextView.setText(caProfileModel.getFirst_name());
            mNameTextView.setText(caProfileModel.getMiddle_name());
            mobileTextView.setText(caProfileModel.getMobile());

            // Each branch sets the visibility of both blocks because holders are reused. If only
            // one were set, a row last bound in the other mode would show both blocks. The text of
            // the hidden block is not updated.
            if(groupType == 2) {
                subLinearLayout.setVisibility(View.VISIBLE);
                districtLinearLayout.setVisibility(View.GONE);
                subTextView.setText(caProfileModel.getSubdivision_name());
            } else {
                subLinearLayout.setVisibility(View.GONE);
                districtLinearLayout.setVisibility(View.VISIBLE);
                districtTextView.setText(caProfileModel.getDistrict_name());
            }
        }
    }
}
