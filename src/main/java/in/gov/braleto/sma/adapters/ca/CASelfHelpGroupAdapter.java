/*
 * Lists self-help groups from a JSON array, showing group name, owner, mobile and a formatted
 * letter-delivery date on each row. RecyclerView gets the count from getItemCount and inflates
 * rows in onCreateViewHolder. For each position, onBindViewHolder passes the object at that index
 * to ViewHolder.onBind. onBind wraps it in CASHGModel, fills the views and attaches a tap handler.
 * A tap forwards the raw object to the shared listener with code 2.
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
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.models.ca.activity.CASHGModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CASelfHelpGroupAdapter extends RecyclerView.Adapter<CASelfHelpGroupAdapter.ViewHolder> {

    public Context mContext;

    public OnMultiRecyclerItemClickListener listener;

    public JSONArray mDataArray;

    public CASelfHelpGroupAdapter(Context context, OnMultiRecyclerItemClickListener listener, JSONArray dataArray) {

        mContext = context;
        this.listener = listener;
        mDataArray = dataArray;
    }


    @Override
    public int getItemCount() {
        // A null array is treated as an empty list.
        return mDataArray != null ? mDataArray.length() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_ca_shg, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try {

            // The catch only prints the JSONException, so a bad entry leaves its recycled row
            // showing the old content.
            JSONObject notificationObject = mDataArray.getJSONObject(position);

            holder.onBind(notificationObject, listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * All four references are resolved once per inflated row in the constructor.
         */
        public TextView groupNameTextView, nameTextView, mobileTextView, dateTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            groupNameTextView = itemView.findViewById(R.id.groupNameTextView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            mobileTextView = itemView.findViewById(R.id.mobileTextView);
            dateTextView = itemView.findViewById(R.id.dateTextView);

        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {

            CASHGModel caSHGModel = new CASHGModel(jsonObject);

            // The group name goes to the title view, and the owner goes to the name view.
            groupNameTextView.setText(caSHGModel.getName());
            nameTextView.setText(caSHGModel.getOwner());
            mobileTextView.setText(caSHGModel.getMobile());

            // The raw delivery date string is converted by the shared AppHelper instance before
            // display, so the view never shows the stored format directly.
            String date = AppHelper.getInstance().getReadableDate(caSHGModel.getDate_of_letter_deliver());

            dateTextView.setText(date);


            // The handler is replaced on every bind, so a recycled holder reports the object it
            // currently shows, with code 2.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMultiRecyclerViewItemClick(2, jsonObject);
                }
            });
        }
    }
}
