/*
 * Lists staff from a JSONArray, one row per JSON object. Each row shows the name, mobile number
 * and gender from a CAModel built on that object. Tapping a row reports the row's raw JSON through
 * the OnMultiRecyclerItemClickListener given at construction.
 */
package in.gov.braleto.sma.adapters.sdao.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.enums.CAAccountMode;
import in.gov.braleto.sma.models.dsao.CAModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TAOListSubdivAdapter extends RecyclerView.Adapter<TAOListSubdivAdapter.ViewHolder> {
    private Context mContext;
    private CAAccountMode caAccountMode;
    /**
     * Rows are read from this array by index. A null array gives zero rows, so nothing is bound.
     */
    private JSONArray mDataArray;
    private OnMultiRecyclerItemClickListener listener;

    public TAOListSubdivAdapter(Context context, CAAccountMode caAccountMode, OnMultiRecyclerItemClickListener listener, JSONArray mDataArray) {
        mContext = context;
        this.listener = listener;
        this.caAccountMode = caAccountMode;
        this.mDataArray = mDataArray;
    }

    @Override
    public int getItemCount() {
        return mDataArray != null ? mDataArray.length() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View base = LayoutInflater.from(mContext).inflate(R.layout.recycler_ca_attendance_list, parent, false);
        return new ViewHolder(base);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // If the element is not a JSON object, the row is not rebound and the exception is
            // only printed.
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView, mobileTextView, genderTextView;
        public ViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            mobileTextView = itemView.findViewById(R.id.mobileTextView);
            genderTextView = itemView.findViewById(R.id.genderTextView);
        }

        private void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {
            CAModel model = new CAModel(jsonObject);

            // This list builds names in first, middle, last order, unlike the leave lists, which
            // start with the last name.
            String name = model.getFirst_name() + " " + model.getMiddle_name() + " " + model.getLast_name();
            nameTextView.setText(name);
            mobileTextView.setText(model.getMobile());
            // The gender is prefixed with " ," so it reads as a suffix after the mobile number.
            genderTextView.setText(" ," + model.getGender_name());

            // The click listener is set again on every bind, so a recycled row reports its current
            // object. Tapping anywhere on the row sends code 1.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMultiRecyclerViewItemClick(1, jsonObject);
                }
            });
        }
    }
}
