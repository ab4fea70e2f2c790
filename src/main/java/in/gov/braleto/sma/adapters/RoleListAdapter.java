/*
 * Each JSON object in the given array becomes one recycler_role_list row, and its three text
 * fields are read through AppUtility's sanitizeJSONObj. The click handler is attached at bind time
 * and hands the row's object itself to the caller's listener, so the caller reads the chosen role
 * from that object and not from a position.
 */
package in.gov.braleto.sma.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the roles of the profile's role array (designation, level and district); a row tap reports
 * code 1 with the row's JSON object.
 */
public class RoleListAdapter extends RecyclerView.Adapter<RoleListAdapter.ViewHolder> {

    public Context mContext;
    public OnMultiRecyclerItemClickListener listener;
    /**
     * The caller's array is kept as given and only read here.
     */
    public JSONArray mDataArray;

    public RoleListAdapter(Context context, OnMultiRecyclerItemClickListener listener, JSONArray dataArray) {
        mContext = context;
        this.listener = listener;
        mDataArray = dataArray;
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list rather than an error.
        return mDataArray != null ? mDataArray.length() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_role_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // An entry that is not a JSON object is logged, and its row keeps whatever a recycled
            // view last showed.
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView designationTextView, levelTextView, districtTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            designationTextView = itemView.findViewById(R.id.designationTextView);
            levelTextView = itemView.findViewById(R.id.levelTextView);
            districtTextView = itemView.findViewById(R.id.districtTextView);
        }

        /**
         * The click handler is replaced on every bind, so a recycled row always reports the object
         * it currently shows.
         */
        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {
            designationTextView.setText(AppUtility.getInstance().sanitizeJSONObj(jsonObject, "designation"));
            levelTextView.setText(AppUtility.getInstance().sanitizeJSONObj(jsonObject, "level"));
            districtTextView.setText(AppUtility.getInstance().sanitizeJSONObj(jsonObject, "district_name"));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The code is always 1, because this adapter has a single tap action.
                    listener.onMultiRecyclerViewItemClick(1, jsonObject);
                }
            });
        }
    }
}
