/*
 * Binds a JSON array of daily attendance records into calendar cells of a RecyclerView. The
 * adapter hands the JSONObject at each position to its ViewHolder, which wraps it in
 * CalendarModelCRT, formats the date through AppHelper, and picks a background and label by a
 * fixed priority: CRT villages first, then presence, then holiday, then absent. Clicking any cell
 * passes the raw JSON object to the shared listener with the fixed code 1.
 */
package in.gov.braleto.sma.adapters.crt;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.models.ca.crt.CalendarModelCRT;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRTCalendarReportAdapter extends RecyclerView.Adapter<CRTCalendarReportAdapter.ViewHolder> {
    private Context mContext;
    OnMultiRecyclerItemClickListener listener;
    private JSONArray mDataArray;

    public CRTCalendarReportAdapter(Context mContext, OnMultiRecyclerItemClickListener listener, JSONArray mDataArray) {
        this.mContext = mContext;
        this.listener = listener;
        this.mDataArray = mDataArray;
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows instead of throwing, so the adapter can be built before
        // data has loaded.
        return (mDataArray != null) ? mDataArray.length() : 0;
    }

    @NonNull
    @Override
    public CRTCalendarReportAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.recycler_kt_caleder_xml, parent, false);
        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull CRTCalendarReportAdapter.ViewHolder holder, int position) {
        try {
            // getJSONObject throws JSONException when the entry at this position is not an object;
            // the error is only logged, and the holder is not bound with this row's data.
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /*View related*/
        RelativeLayout relativeLayout;
        TextView dayTextView, reasonTextView, inTextView, outTextView,hrTextView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            relativeLayout=itemView.findViewById(R.id.relativeLayout);
            dayTextView=itemView.findViewById(R.id.dayTextView);
            reasonTextView=itemView.findViewById(R.id.reasonTextView);
            inTextView=itemView.findViewById(R.id.inTextView);
            outTextView=itemView.findViewById(R.id.outTextView);
            hrTextView=itemView.findViewById(R.id.hrTextView);
        }

        void onBind(JSONObject jsonObject, OnMultiRecyclerItemClickListener listener) {
            /*
             * Data Binding
             * */
            CalendarModelCRT m = new CalendarModelCRT(jsonObject);
            /*
             * View Binding
             * */
            String date = AppHelper.getInstance().getAttendanceDate(m.getDate());
            // A village string made only of spaces counts as no CRT, because it is trimmed before
            // the emptiness check below.
            String crtVillages = m.getCrt_villages();

// Determine CRT presence
            boolean isCrtTaken = crtVillages != null && !crtVillages.trim().isEmpty();

// Determine status flags
            boolean isPresent = m.getIs_present() == 1;
            // Each flag is true only for the exact value 1; 0 or any other code counts as false.
            boolean isHoliday = m.getIs_holiday() == 1;

            dayTextView.setText(date);
            // Holders are recycled, so every view is reset to a default first and each branch
            // below changes only what it needs. Without this, a hidden reason or a changed colour
            // from an earlier row could carry over into this cell.
            reasonTextView.setVisibility(View.VISIBLE);
            // Passing the current typeface with the BOLD style keeps its family and adds bold; the
            // holiday branch later replaces it with DEFAULT_BOLD.
            reasonTextView.setTypeface(reasonTextView.getTypeface(), Typeface.BOLD);
            reasonTextView.setTextColor(mContext.getResources().getColor(R.color.white));
            inTextView.setVisibility(View.GONE);
            outTextView.setVisibility(View.GONE);
            hrTextView.setVisibility(View.GONE);

// Priority logic
            if (isCrtTaken) {
                // CRT flow
                reasonTextView.setText(crtVillages); // Villages will be shown

                // A CRT day that is also a holiday gets its own colour, while a plain CRT day
                // shares the present-day green.
                if (isHoliday) {
                    relativeLayout.setBackgroundResource(R.color.schedule_up); // Holiday + CRT
                } else {
                    relativeLayout.setBackgroundResource(R.color.status_green); // CRT only
                }

            } else if (isPresent) {
                // Present without CRT gives a green cell with the reason text fully hidden, not
                // just empty.
                relativeLayout.setBackgroundResource(R.color.status_green);
                reasonTextView.setText("");
                reasonTextView.setVisibility(View.GONE);

            } else if (isHoliday) {
                relativeLayout.setBackgroundResource(R.color.white_dim_light);
                // This branch is reached only when there is no CRT and no presence, so a holiday
                // on which the person was present shows as present instead.
                reasonTextView.setText("H");
                reasonTextView.setTypeface(Typeface.DEFAULT_BOLD);
                reasonTextView.setTextColor(mContext.getResources().getColor(R.color.red));

            } else {
                // With no CRT, no presence and no holiday the day counts as absent: red
                // background, and the reason view stays visible but empty.
                relativeLayout.setBackgroundResource(R.color.red);
                reasonTextView.setText("");
            }

            /*
             * Items Listener
             * */
            itemView.setOnClickListener(view -> listener.onMultiRecyclerViewItemClick(1, jsonObject));
        }
    }
}
