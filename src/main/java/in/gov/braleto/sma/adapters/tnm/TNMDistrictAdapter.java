/*
 * Lists district records from a JSON array, parses each into a TNMDistrictModel, and reports taps
 * to the listener: code 1 for a tap anywhere on the row and code 2 for a tap on the download text.
 * Three model flags drive each row. The report-generated flag chooses between a grey fixed label
 * with no click and the layout's own label and colours with a click handler. Completed together
 * with download decides whether the download text is visible at all. Completed alone picks the
 * status icon and gates the code-2 callback.
 */
package in.gov.braleto.sma.adapters.tnm;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.models.tnm.TNMDistrictModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TNMDistrictAdapter extends RecyclerView.Adapter<TNMDistrictAdapter.ViewHolder> {
    public Context mContext;
    public OnMultiRecyclerItemClickListener listener;
    public JSONArray mDataArray;
    public int requestCode;

    public TNMDistrictAdapter(Context context, int requestCode, OnMultiRecyclerItemClickListener listeners, JSONArray mDataArrays) {
        this.mContext = context;
        this.listener = listeners;
        this.requestCode = requestCode;
        this.mDataArray = mDataArrays;
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows.
        if(mDataArray != null) return mDataArray.length();
        else return 0;
    }

    @Override
    public TNMDistrictAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_tnm_district, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // If the element is not a JSON object the exception is only printed, and the reused
            // row keeps its earlier name, icon and label.
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTextView, downloadTextView;
        public ImageView statusImageView;
        /**
         * Captured once from the freshly inflated layout, before any bind changes them, so a
         * reused holder that showed the grey label can be restored to its original text and
         * colours.
         */
        private final CharSequence defaultDownloadText;
        private final ColorStateList defaultDownloadColors;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTextView = (TextView) itemView.findViewById(R.id.nameTextView);
            downloadTextView = (TextView) itemView.findViewById(R.id.downloadTextView);
            defaultDownloadText = downloadTextView.getText();
            defaultDownloadColors = downloadTextView.getTextColors();
            statusImageView = (ImageView) itemView.findViewById(R.id.statusImageView);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {
            final TNMDistrictModel model = new TNMDistrictModel(jsonObject);
            nameTextView.setText(model.getName());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMultiRecyclerViewItemClick(1, jsonObject);
                }
            });

            // When the report is already generated, the download click listener is cleared.
            if(model.getIs_report_generated() == 1) {
                // Only the exact value 1 counts as generated. Clearing the listener makes the
                // label inert even while it is visible.
                downloadTextView.setText("Report Downloaded");
                downloadTextView.setTextColor(mContext.getResources().getColor(R.color.gray));
                downloadTextView.setOnClickListener(null);
            } else {
                // Restoring the saved text and colour list is needed because this holder may last
                // have been bound to a record with a generated report.
                downloadTextView.setText(defaultDownloadText);
                downloadTextView.setTextColor(defaultDownloadColors);
                downloadTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Completion is read from the model captured at bind time, so a click on a
                        // record not marked completed sends nothing.
                        if(model.getIs_completed() == 1) {
                            listener.onMultiRecyclerViewItemClick(2, jsonObject);
                        }
                    }
                });
            }

            // Both flags must be exactly 1. For example, completed 1 with download 0 hides the
            // text, and any listener set above stays attached but cannot be tapped.
            if(model.getIs_completed() == 1 && model.getIs_download() == 1) {
                downloadTextView.setVisibility(View.VISIBLE);
            } else {
                downloadTextView.setVisibility(View.GONE);
            }

            // The icon depends only on completion: green when the flag is 1 and red otherwise, set
            // on every bind so reused rows never keep a stale icon.
            if(model.getIs_completed() == 1) {
                statusImageView.setImageResource(R.drawable.ic_done_green);
            } else {
                statusImageView.setImageResource(R.drawable.ic_close_red);
            }
        }
    }
}
