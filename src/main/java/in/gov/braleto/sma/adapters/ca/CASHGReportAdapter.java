/*
 * Lists self-help-group report entries, one row per JSON object, with district, subdivision,
 * taluka, village, group name, owner and mobile. RecyclerView gets the row count from
 * getItemCount, inflates rows in onCreateViewHolder and calls onBindViewHolder for each position.
 * That method fetches the object at the index and hands it to ViewHolder.onBind, which wraps it in
 * SHGModel, fills the seven text views and sets a tap handler. A tap sends the row's raw
 * JSONObject to the shared OnMultiRecyclerItemClickListener with code 2.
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
import in.gov.braleto.sma.models.ca.activity.SHGModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CASHGReportAdapter extends RecyclerView.Adapter<CASHGReportAdapter.ViewHolder> {

    public Context mContext;

    public OnMultiRecyclerItemClickListener listener;

    public JSONArray mDataArray;

    public CASHGReportAdapter(Context context, OnMultiRecyclerItemClickListener listener, JSONArray dataArray) {

        mContext = context;
        this.listener = listener;
        mDataArray = dataArray;
    }


    @Override
    public int getItemCount() {
        // A null array yields zero rows rather than a NullPointerException.
        return mDataArray != null ? mDataArray.length() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false applies the XML layout params without attaching
        // the view, because RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_ca_shg_report, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try {

            // A JSONException at this index is only logged, so that row keeps whatever a recycled
            // holder last showed.
            JSONObject notificationObject = mDataArray.getJSONObject(position);

            holder.onBind(notificationObject, listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView districtTextView,subDivisionTextView,talukaTextView,villageTextView,shgTextView,ownerTextView,mobTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            districtTextView = itemView.findViewById(R.id.districtTextView);
            subDivisionTextView = itemView.findViewById(R.id.subDivisionTextView);
            talukaTextView = itemView.findViewById(R.id.talukaTextView);
            villageTextView = itemView.findViewById(R.id.villageTextView);
            shgTextView = itemView.findViewById(R.id.shgTextView);
            ownerTextView = itemView.findViewById(R.id.ownerTextView);
            mobTextView = itemView.findViewById(R.id.mobTextView);

        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {

            // The local variable has the same name as its class. Java gives the variable
            // precedence, so the getter calls below run on this instance.
            SHGModel SHGModel = new SHGModel(jsonObject);

            districtTextView.setText(SHGModel.getDistrict_name());
            subDivisionTextView.setText(SHGModel.getSubdivision_name());
            talukaTextView.setText(SHGModel.getTaluka_name());
            villageTextView.setText(SHGModel.getVillage_name());
            shgTextView.setText(SHGModel.getName());
            ownerTextView.setText(SHGModel.getOwner());
            mobTextView.setText(SHGModel.getMobile());


            // A new click handler is set on every bind because holders are recycled. The closure
            // captures this bind's jsonObject, so a tap reports the row currently shown and not an
            // earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Code 2 lets the shared listener tell these taps apart from other click
                    // sources.
                    listener.onMultiRecyclerViewItemClick(2, jsonObject);
                }
            });
        }
    }
}
