/*
 * Shows a JSON array of attendance rows in a RecyclerView, one card per array element. The adapter
 * reads the array by position, and each ViewHolder builds an AttendanceReportModel from its
 * element to fill in the name, total, present and absent text. A tap on a card sends that row's
 * JSON object back to the screen through the shared listener.
 */
package in.gov.braleto.sma.adapters.pmu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.models.pmu.AttendanceReportModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayAttendanceReportsAdapter extends RecyclerView.Adapter<TodayAttendanceReportsAdapter.ViewHolder>{
    public Context mContext;
    public JSONArray mDataArray;
    public OnMultiRecyclerItemClickListener listener;

    public TodayAttendanceReportsAdapter(Context mContext, OnMultiRecyclerItemClickListener listener, JSONArray mDataArray) {
        this.mContext = mContext;
        this.listener = listener;
        this.mDataArray = mDataArray;
    }

    @Override
    public int getItemCount() {
        // A null array yields an empty list rather than an exception, so the adapter can be built
        // before the data arrives.
        if (mDataArray != null) {
            return mDataArray.length();
        }
        return 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters; attachToRoot is false because
        // RecyclerView attaches the view itself.
        View base = LayoutInflater.from(mContext).inflate(R.layout.recycler_attendance_reports, parent, false);
        return new ViewHolder(base);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // If the element at this position is not a JSON object, the error is only printed, and the
        // recycled holder keeps the text and click handler from its previous binding.
        try {
            holder.onBind(mDataArray.getJSONObject(position), position, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView districtTextView, presentTextView, absentTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            districtTextView = itemView.findViewById(R.id.districtTextView);
            presentTextView = itemView.findViewById(R.id.presentTextView);
            absentTextView = itemView.findViewById(R.id.absentTextView);
        }

        private void onBind(final JSONObject jsonObject, final int position, final OnMultiRecyclerItemClickListener listener) {
            AttendanceReportModel model = new AttendanceReportModel(jsonObject);

            // For a row with total 12, present 10 and absent 2, the three views read "Name (Total
            // = 12)", "P: 10" and "A: 2".
            districtTextView.setText(model.getName() + " (Total = " + model.getTotal() + ")");

            String present = "P: " + model.getPresent();
            String absent = "A: " + model.getAbsent();

            presentTextView.setText(present);
            absentTextView.setText(absent);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fixed 1 is the click type sent with the row's JSON object; this adapter
                    // never sends any other value.
                    listener.onMultiRecyclerViewItemClick(1, jsonObject);
                }
            });
        }
    }
}
