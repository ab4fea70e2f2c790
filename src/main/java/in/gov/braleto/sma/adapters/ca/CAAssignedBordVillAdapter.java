/*
 * Lists villages from a JSON array, each row showing the village name, the census code and the
 * group code. Each element is wrapped in a CAAttendanceListModel on bind, and a tap returns the
 * raw element to the listener with item code 1. The check-mark image is present in the row layout,
 * but every bind hides it.
 */
package in.gov.braleto.sma.adapters.ca;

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
import in.gov.braleto.sma.models.ca.attendance.CAAttendanceListModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CAAssignedBordVillAdapter extends RecyclerView.Adapter<CAAssignedBordVillAdapter.ViewHolder> {

    public Context mContext;
    public OnMultiRecyclerItemClickListener listener;
    public JSONArray mDataArray;

    public CAAssignedBordVillAdapter(Context context,
                                     OnMultiRecyclerItemClickListener mListener,
                                     JSONArray dataArray) {
        mContext = context;
        listener = mListener;
        mDataArray = dataArray;
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list and shows zero rows.
        if (mDataArray != null)
            return mDataArray.length();

        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_assign_board_vill, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // If the element is not a JSON object, the exception is only logged and the recycled
            // holder keeps its last texts.
            holder.onBind(mDataArray.getJSONObject(position), position, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

public class ViewHolder extends RecyclerView.ViewHolder {

    public TextView nameTextView, censusTextView, groupTextView;
    public ImageView checkImageView;

    public ViewHolder(View view) {
        super(view);
        nameTextView = view.findViewById(R.id.nameTextView);
        censusTextView = view.findViewById(R.id.censusTextView);
        checkImageView = view.findViewById(R.id.checkImageView);
        groupTextView = view.findViewById(R.id.groupTextView);
    }

    public final void onBind(final JSONObject jsonObject, final int position, final OnMultiRecyclerItemClickListener listener) {
        CAAttendanceListModel model = new CAAttendanceListModel(jsonObject);

        // Village name and census code are prefixed with fixed labels, so a code of 123 shows as
        // "Census Code : 123".
        String temp = "Village : " + model.getName();
        nameTextView.setText(temp);

        temp = "Census Code : " + model.getCode();
        censusTextView.setText(temp);

        String name = model.getGroupcode();
        Log.d("hhffhjgjh",model.getGroupcode());
        // Only an exactly empty group code shows "NA". A whitespace-only code is not empty and is
        // shown as it is.
        if (name.equalsIgnoreCase("")){
            groupTextView.setText("Group code    : NA");

        }else {
            groupTextView.setText("Group code  : "+name);

        }

        // The check mark is hidden on every bind, so a recycled row never keeps a mark from
        // another village.
        checkImageView.setVisibility(View.GONE);

        // The listener is set again on every bind so that a recycled view reports the JSON object
        // of its current row.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMultiRecyclerViewItemClick(1, jsonObject);
            }
        });
    }
}
}
