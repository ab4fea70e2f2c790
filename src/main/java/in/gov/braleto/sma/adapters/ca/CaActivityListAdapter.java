/*
 * Lists activities from a JSON array, each row showing a name and a check mark when its
 * is_selected flag is "1". RecyclerView sizes the list through getItemCount, inflates rows in
 * onCreateViewHolder and passes each position's object to ViewHolder.onBind. onBind sets the name,
 * shows or hides the check and attaches a tap handler. For a checked row the tap only shows a
 * toast. For an unchecked row it forwards the object to the listener with code 1.
 */
package in.gov.braleto.sma.adapters.ca;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.co.valvadex.services_api.widget.UIToastMessage;
import in.gov.braleto.sma.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaActivityListAdapter extends RecyclerView.Adapter<CaActivityListAdapter.ViewHolder> {

    public Context mContext;

    public OnMultiRecyclerItemClickListener listener;

    public JSONArray mDataArray;


    public CaActivityListAdapter(Context context, OnMultiRecyclerItemClickListener listener, JSONArray dataArray) {

        mContext = context;
        this.listener = listener;
        mDataArray = dataArray;

    }


    @Override
    public int getItemCount() {
        // Returns zero for a null array so nothing is bound.
        return mDataArray != null ? mDataArray.length() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_ca_tech_act_list, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try {

            // A bad entry throws JSONException, which is only logged, and the row keeps its
            // recycled content.
            JSONObject notificationObject = mDataArray.getJSONObject(position);

            holder.onBind(notificationObject, listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTextView;

        public ImageView checkImageView;

        public ViewHolder(View itemView) {
            super(itemView);

            nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            // The check mark's visibility alone tells the user the activity is already verified.
            checkImageView = (ImageView) itemView.findViewById(R.id.checkImageView);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {

            try {

                // The flag is final so the click closure can read it. It holds the value at bind
                // time, not at tap time.
                final String is_selected = jsonObject.getString("is_selected");
                String name = jsonObject.getString("name");
                nameTextView.setText(name);

                // Only "1" shows the check. Any other value, such as "0" or an empty string, hides
                // it.
                if (is_selected.equalsIgnoreCase("1")) {

                    checkImageView.setVisibility(View.VISIBLE);
                } else {

                    // INVISIBLE keeps the icon's space, so names stay aligned whether or not a row
                    // is checked.
                    checkImageView.setVisibility(View.INVISIBLE);
                }
                // The handler is set inside the try. If "is_selected" or "name" is missing, this
                // step is skipped and a recycled row keeps its previous handler.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // A checked activity is not sent to the listener, so the listener only
                        // receives activities that are not yet verified.
                        if (is_selected.equalsIgnoreCase("1")) {
                            UIToastMessage.show(mContext, "This Activity has been verified already.");
                        } else {
                            // Code 1 marks an activity tap, and the full raw object is passed on.
                            listener.onMultiRecyclerViewItemClick(1, jsonObject);
                        }


                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }
}
