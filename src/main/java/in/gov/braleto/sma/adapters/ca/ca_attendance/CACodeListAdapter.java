/*
 * Lists CA members from a JSON array, one row per object, showing the full name, the group names,
 * a completion mark and an active or inactive text colour. Each bind wraps the JSON object in a
 * new CAModel, and a click on a row sends action code 1 with the raw JSON object to the listener.
 */
package in.gov.braleto.sma.adapters.ca.ca_attendance;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.models.dsao.CAModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CACodeListAdapter extends RecyclerView.Adapter<CACodeListAdapter.ViewHolder> {

    public OnMultiRecyclerItemClickListener listener;
    public Context mContext;
    public JSONArray mDataArray;

    public CACodeListAdapter(Context context, OnMultiRecyclerItemClickListener listener, JSONArray jsonArray) {
        mContext = context;
        this.listener = listener;
        mDataArray = jsonArray;
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        if (mDataArray != null) {
            return mDataArray.length();
        }
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View base = LayoutInflater.from(mContext).inflate(R.layout.recycler_ca_code_list, parent, false);
        return new ViewHolder(base);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // If the entry at this position is not a JSON object, the exception is printed and the
            // holder is left as it was.
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView statusImageView;
        public TextView nameTextView;
        public TextView codeTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            statusImageView = itemView.findViewById(R.id.statusImageView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            codeTextView = itemView.findViewById(R.id.codeTextView);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {
            final CAModel model = new CAModel(jsonObject);
            // The three name parts are joined with single spaces, so an empty middle name leaves
            // two spaces between the first and last names.
            String name = model.getFirst_name() + " " + model.getMiddle_name() + " " + model.getLast_name();
            nameTextView.setText(name);
            // Group names arrive separated by commas and are shown one per line, so "A,B" displays
            // as A above B.
            codeTextView.setText(model.getGroup_name().replace(",", "\n"));
            Log.d("tesrtsard",model.getGroup_name());
            // Only 1 shows the green tick; every other value shows the red cross.
            if (model.getIs_completed() == 1) {
                statusImageView.setImageResource(R.drawable.ic_done_green);
            } else {
                statusImageView.setImageResource(R.drawable.ic_close_red);
            }
            // Both text colours are set in either branch on every bind, so a recycled row never
            // keeps the red of an inactive member.
            if (model.getIs_active() == 1) {
                nameTextView.setTextColor(mContext.getResources().getColor(android.R.color.black));
                codeTextView.setTextColor(mContext.getResources().getColor(android.R.color.black));
            } else {
                nameTextView.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_dark));
                codeTextView.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_dark));
            }
            // Each bind replaces the previous click listener, so a click always carries the object
            // the row is showing now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMultiRecyclerViewItemClick(1, jsonObject);
                }
            });
        }

    }
}
