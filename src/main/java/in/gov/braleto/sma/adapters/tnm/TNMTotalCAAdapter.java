/*
 * Lists CA profiles from a JSONArray in a RecyclerView, turning each element into a CAProfileModel
 * and showing its last, first and middle name, mobile and district in separate text views. A click
 * listener is taken and passed to each bind. Binding registers no click handlers, so each row only
 * displays text.
 */
package in.gov.braleto.sma.adapters.tnm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.models.tnm.CAProfileModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TNMTotalCAAdapter extends RecyclerView.Adapter<TNMTotalCAAdapter.ViewHolder> {

    public Context mContext;
    public OnMultiRecyclerItemClickListener listener;
    public JSONArray mDataArray;

    /**
     * The listener is stored and passed to every onBind. The data array may be null.
     */
    public TNMTotalCAAdapter(Context mContext, OnMultiRecyclerItemClickListener listener, JSONArray mDataArray) {
        this.mContext = mContext;
        this.listener = listener;
        this.mDataArray = mDataArray;
    }

    @Override
    public int getItemCount() {
        // Null data counts as zero rows.
        if(mDataArray!=null)
            return mDataArray.length();
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching, since RecyclerView adds it to the parent itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_tnm_ca_total, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // A JSONException from an element that is not an object is printed and skipped, so
            // that holder keeps its previous row's text.
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView lNameTextView;
        public TextView fNameTextView;
        public TextView mNameTextView;
        public TextView mobileTextView;
        public TextView districtTextView;

        public ViewHolder(View v) {
            super(v);
            // The views are looked up once per holder and reused on every later bind.
            lNameTextView = v.findViewById(R.id.lNameTextView);
            fNameTextView = v.findViewById(R.id.fNameTextView);
            mNameTextView = v.findViewById(R.id.mNameTextView);
            mobileTextView = v.findViewById(R.id.mobileTextView);
            districtTextView = v.findViewById(R.id.districtTextView);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {
            // All five text views are overwritten on each bind, with values from the model's
            // getters, so a recycled holder shows only the current profile.
            CAProfileModel model=new CAProfileModel(jsonObject);

            lNameTextView.setText(model.getLast_name());
            fNameTextView.setText(model.getFirst_name());
            mNameTextView.setText(model.getMiddle_name());
            mobileTextView.setText(model.getMobile());
            districtTextView.setText(model.getDistrict_name());
        }
    }

}
