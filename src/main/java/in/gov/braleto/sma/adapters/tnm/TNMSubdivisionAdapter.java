/*
 * Shows one row per sub-division from a JSONArray, turning each JSONObject into a TNMDistrictModel
 * to fill in the officer name, mobile and sub-division name. Every row action goes to a single
 * OnMultiRecyclerItemClickListener as an integer code plus the row's raw JSONObject: 1 for the
 * call icon, 2 for the download text and 3 for a tap on the row. The model's completed, download
 * and report-generated flags decide which taps are active, what the download text says and which
 * status icon appears.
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

public class TNMSubdivisionAdapter extends RecyclerView.Adapter<TNMSubdivisionAdapter.ViewHolder> {

    public Context mContext;
    public OnMultiRecyclerItemClickListener listener;
    public int requestCode;
    public JSONArray mDataArray;

    public TNMSubdivisionAdapter(Context mContext, int requestCode, OnMultiRecyclerItemClickListener listener, JSONArray mDataArray) {
        this.mContext = mContext;
        this.listener = listener;
        this.requestCode = requestCode;
        this.mDataArray = mDataArray;
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list instead of an exception, so the adapter can be built
        // with null.
        if(mDataArray!=null)
            return mDataArray.length();
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the layout params from the row XML apply.
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_tnm_subdivision, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // If this element is not a JSONObject, the stack trace is printed and onBind never
            // runs, so the holder keeps what it showed before.
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTextView;
        public TextView mobileTextView;
        public ImageView callImageView;
        public TextView subdivisionTextView;
        public View lineView;
        public TextView downloadTextView;
        public ImageView statusImageView;
        private final CharSequence defaultDownloadText;
        private final ColorStateList defaultDownloadColors;

        public ViewHolder(View v) {
            super(v);
            nameTextView = v.findViewById(R.id.nameTextView);
            mobileTextView = v.findViewById(R.id.mobileTextView);
            callImageView = v.findViewById(R.id.callImageView);
            subdivisionTextView = v.findViewById(R.id.subdivisionTextView);
            lineView=v.findViewById(R.id.lineView);
            downloadTextView=v.findViewById(R.id.downloadTextView);
            // These are read once from the freshly inflated layout, before any bind changes them.
            // Rows whose report is not yet generated can then go back to the layout's own text and
            // colours.
            defaultDownloadText = downloadTextView.getText();
            defaultDownloadColors = downloadTextView.getTextColors();
            statusImageView=v.findViewById(R.id.statusImageView);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {
            final TNMDistrictModel model = new TNMDistrictModel(jsonObject);
            String name=model.getSdao_name();

            nameTextView.setText("Name : "+name);
            mobileTextView.setText("Mobile : "+model.getSdao_mobile());
            subdivisionTextView.setText("Sub-Division : "+model.getName());

            callImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 1 passes the unparsed row object, not the model, so the listener reads
                    // the fields it needs.
                    listener.onMultiRecyclerViewItemClick(1,jsonObject);
                }
            });

            // Listeners are cleared on rows that take no tap, so a recycled view does not keep the
            // download or row click from an earlier row whose flags differed.
            if(model.getIs_report_generated()==1){
                downloadTextView.setOnClickListener(null);
                downloadTextView.setText("Report Downloaded");
                downloadTextView.setTextColor(mContext.getResources().getColor(R.color.gray));
            }
            else {
                // A recycled holder may still show the gray "Report Downloaded" state, so the text
                // and colours are reset to the defaults captured in the constructor.
                downloadTextView.setText(defaultDownloadText);
                downloadTextView.setTextColor(defaultDownloadColors);
                downloadTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.getIs_completed() == 1) {
                            listener.onMultiRecyclerViewItemClick(2, jsonObject);
                        }
                    }
                });
            }

            // The download text and its divider show only when both flags are 1. For example,
            // completed 1 with download 0 hides both, whatever is_report_generated is.
            if(model.getIs_completed()==1&&model.getIs_download()==1){
                downloadTextView.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
            }
            else {
                lineView.setVisibility(View.GONE);
                downloadTextView.setVisibility(View.GONE);
            }

            // A completed row shows the green tick and ignores row taps. An incomplete row shows
            // the red cross and sends code 3, and its download text is hidden by the check above.
            if(model.getIs_completed()==1){
                itemView.setOnClickListener(null);
                statusImageView.setImageResource(R.drawable.ic_done_green);
            }
            else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMultiRecyclerViewItemClick(3, jsonObject);
                    }
                });
                statusImageView.setImageResource(R.drawable.ic_close_red);
            }
        }
    }
}
