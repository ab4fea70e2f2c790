/*
 * Shows one row per element of a JSON attendance array, with the person's full name, group name
 * and a present or absent icon. Each array element is wrapped in a CASearchModel, and the
 * ViewHolder copies that model's fields into the inflated recycler_today_attendance layout. A null
 * array gives an empty list.
 */
package in.gov.braleto.sma.adapters.sdao.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.models.ca.attendance.CASearchModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayAttendanceAdapter extends RecyclerView.Adapter<TodayAttendanceAdapter.ViewHolder>{

    private Context mContext;
    private JSONArray mDataArray;
    private OnMultiRecyclerItemClickListener listener;

    public TodayAttendanceAdapter(Context context, OnMultiRecyclerItemClickListener listener, JSONArray dataArray) {
        mContext = context;
        this.listener = listener;
        mDataArray = dataArray;
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows, so RecyclerView never asks for a binding and
        // getJSONObject is never called on null.
        return mDataArray!=null? mDataArray.length() : 0;
    }

    @Override
    public TodayAttendanceAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false takes layout params from the RecyclerView, which
        // attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_today_attendance, parent, false);
        return new TodayAttendanceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TodayAttendanceAdapter.ViewHolder holder, int position) {
        try {
            // getJSONObject throws JSONException when the element at this position is not an
            // object; the catch only prints it, so a recycled row keeps the name, group and icon
            // it was last bound with.
            holder.onBind(mDataArray.getJSONObject(position), position, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTextView, codeTextView;
        private ImageView statusImageView;

        public ViewHolder(View view) {
            super(view);
            nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            codeTextView = (TextView) view.findViewById(R.id.codeTextView);
            statusImageView = view.findViewById(R.id.statusImageView);
        }

        private void onBind(final JSONObject jsonObject, final int position, final OnMultiRecyclerItemClickListener listener) {

            CASearchModel caSearchModel = new CASearchModel(jsonObject);
            // Parts are joined with single spaces whether or not they are blank, so first "A",
            // middle "" and last "C" shows as "A  C" with two spaces.
            String name = caSearchModel.getFirst_name() + " " + caSearchModel.getMiddle_name() + " " + caSearchModel.getLast_name();
            nameTextView.setText(name);
            codeTextView.setText(caSearchModel.getGroup_name());
            // Only the value 1 counts as present; 0 or any other value shows the red close icon.
            if(caSearchModel.getIs_present() == 1) {
                statusImageView.setImageResource(R.drawable.ic_done_green);
            } else {
                statusImageView.setImageResource(R.drawable.ic_close_red);
            }
        }
    }
}
