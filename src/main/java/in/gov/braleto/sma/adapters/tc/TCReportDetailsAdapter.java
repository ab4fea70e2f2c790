/*
 * Shows a list of TCReportDetailsModel items, each row giving the work sub-type, a category line
 * with a Marathi label, the date and a details button. Tapping the button or anywhere on the row
 * reports that row's model through the same OnItemClickListener. A null list gives an empty list.
 */
package in.gov.braleto.sma.adapters.tc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.models.tc.TCReportDetailsModel;

import java.util.ArrayList;

public class TCReportDetailsAdapter extends RecyclerView.Adapter<TCReportDetailsAdapter.ViewHolder> {

    /**
     * Held by reference and read on each bind, so the caller must notify the adapter after
     * changing the list.
     */
    private ArrayList<TCReportDetailsModel> mValues;
    private OnItemClickListener listener;
    private Context mContext;
    private String mFlag;

    /**
     * One callback serves both the details button and the row itself, so the receiver cannot tell
     * which was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(TCReportDetailsModel item);
    }

    public TCReportDetailsAdapter(Context context, ArrayList<TCReportDetailsModel> values, String flag, OnItemClickListener listener) {
        mValues = values;
        mContext = context;
        mFlag = flag;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TCReportDetailsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.recycler_tc_single_details, parent, false);
        return new TCReportDetailsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TCReportDetailsAdapter.ViewHolder holder, int position) {

        // Captured as final so both click lambdas report the item bound at this position, even
        // after the holder is recycled and rebound.
        final TCReportDetailsModel model = mValues.get(position);

        // String.valueOf turns each value into text; a null object becomes the literal "null",
        // which then appears on screen.
        String strCategoryName = String.valueOf(model.getSubTypeName());
        String strCategoryTypeMr = String.valueOf(model.getCategoryTypeMr());
        String strSubTypeName = String.valueOf(model.getSubTypeName());
        String strDate = String.valueOf(model.getDate());

        // Debug logs under the tag TC_REPORT for each bound row.
        Log.d("TC_REPORT","Date === "+strDate);
        Log.d("TC_REPORT","SubTypeName === "+strCategoryName);
        Log.d("TC_REPORT","CategoryTypeMr === "+strCategoryTypeMr);
        Log.d("TC_REPORT","SubTypeName === "+strSubTypeName);

        // "Work " plus " : " leaves two spaces before the colon, so sub-type "X" shows as "Work  :
        // X".
        holder.tvCategoryType.setText("Work " + " : " + strSubTypeName);
        holder.tvCategoryName.setText("कामाचा प्रकार" + " : " + strCategoryName);
        holder.tvDate.setText("Date" + " : " + strDate);

        // Button click
        holder.btnViewDetails.setOnClickListener(v -> {
            // The null check lets the adapter be built without a listener; taps then do nothing.
            if (listener != null) {
                listener.onItemClick(model);
            }
        });

        // Item click
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues != null ? mValues.size() : 0;
    }

    /**
     * Static, so the holder keeps no reference to the adapter; its fields are package-private so
     * onBindViewHolder writes them directly.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvDate, tvCategoryType, tvCategoryName;
        Button btnViewDetails;

        public ViewHolder(@NonNull View v) {
            super(v);

            tvDate = v.findViewById(R.id.tvDate);
            tvCategoryType = v.findViewById(R.id.tvCategoryType);
            tvCategoryName = v.findViewById(R.id.tvCategoryName);
            btnViewDetails = v.findViewById(R.id.btnViewDetails);
        }
    }
}
