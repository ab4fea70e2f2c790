/*
 * Renders attendance days from a JSON array, colouring each row by its status and showing either
 * in and out times with a total or a single-letter marker. Each bind converts the JSON object to a
 * CalendarModel. Present days show times and hours, while other days hide those views and show H
 * for a holiday, L for leave, or nothing. Because holders are recycled between present and
 * non-present days, each holder records the reason view's original style and the in view's padding
 * when it is created, and restores them when needed. Clicks send action code 1 with the raw day
 * object.
 */
package in.gov.braleto.sma.adapters.ca.ca_attendance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.debug.DebugLog;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.models.reports.CalendarModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PMUAttendanceAdapter extends RecyclerView.Adapter<PMUAttendanceAdapter.ViewHolder> {

    public OnMultiRecyclerItemClickListener listener;
    public Context mContext;
    public JSONArray mDataArray;
    /**
     * Written on every present-day bind and shared by all rows, so it holds only the last total
     * computed, not the total of any given row.
     */
    public String result;


    public PMUAttendanceAdapter(Context context, OnMultiRecyclerItemClickListener listener, JSONArray jsonArray) {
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
        View base = LayoutInflater.from(mContext).inflate(R.layout.recycler_ca_attendance_report, parent, false);
        return new ViewHolder(base);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // An entry that is not a JSON object is printed, and the holder keeps its previous
            // content.
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout relativeLayout;
        public TextView dayTextView;
        public TextView reasonTextView;
        public TextView inTextView;
        public TextView outTextView;
        public TextView hrTextView;
        /**
         * Captured from the inflated layout before any bind changes it; the non-present branch
         * bolds, recolours and resizes the reason view, and these saved values are what the
         * present branch puts back.
         */
        private final ColorStateList reasonDefaultColors;
        private final Typeface reasonDefaultTypeface;
        private final float reasonDefaultSize;
        /**
         * Original padding of the in time view, put back when a present row shows a reason after
         * the view was given the no-reason padding.
         */
        private final int inPadLeft, inPadTop, inPadRight, inPadBottom;


        public ViewHolder(View itemView) {
            super(itemView);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            dayTextView = itemView.findViewById(R.id.dayTextView);
            reasonTextView = itemView.findViewById(R.id.reasonTextView);
            inTextView = itemView.findViewById(R.id.inTextView);
            outTextView = itemView.findViewById(R.id.outTextView);
            hrTextView = itemView.findViewById(R.id.hrTextView);
            reasonDefaultColors = reasonTextView.getTextColors();
            reasonDefaultTypeface = reasonTextView.getTypeface();
            reasonDefaultSize = reasonTextView.getTextSize();
            inPadLeft = inTextView.getPaddingLeft();
            inPadTop = inTextView.getPaddingTop();
            inPadRight = inTextView.getPaddingRight();
            inPadBottom = inTextView.getPaddingBottom();
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {
            final CalendarModel calendarModel = new CalendarModel(jsonObject);
            String date = AppHelper.getInstance().getAttendanceDate(calendarModel.getDate());
            dayTextView.setText(date);
            if (calendarModel.getIs_present() == 1) {
                // A day that is both present and a holiday gets a different background from an
                // ordinary present day.
                if (calendarModel.getIs_present() == 1 && calendarModel.getIs_holiday() == 1)
                    relativeLayout.setBackgroundResource(R.color.schedule_up);
                else
                    relativeLayout.setBackgroundResource(R.color.status_green);

                // With no reason, the reason line is hidden and the in time gets 10 pixels of top
                // padding. A row with a reason gets the layout's original padding and reason style
                // back.
                if (calendarModel.getAbsent_reason_name().isEmpty()) {
                    reasonTextView.setVisibility(View.GONE);
                    inTextView.setPadding(0, 10, 0, 0);
                } else {
                    reasonTextView.setVisibility(View.VISIBLE);
                    reasonTextView.setTypeface(reasonDefaultTypeface);
                    reasonTextView.setTextColor(reasonDefaultColors);
                    // getTextSize reports pixels, so the size is restored in pixel units;
                    // restoring it in the default scaled unit would enlarge it on dense screens.
                    reasonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, reasonDefaultSize);
                    inTextView.setPadding(inPadLeft, inPadTop, inPadRight, inPadBottom);
                    reasonTextView.setText(calendarModel.getAbsent_reason_name());
                }

                // The non-present branch hides these views, so each present bind must make them
                // visible again.
                inTextView.setVisibility(View.VISIBLE);
                outTextView.setVisibility(View.VISIBLE);
                hrTextView.setVisibility(View.VISIBLE);
                String inTime = AppHelper.getInstance().getTime(calendarModel.getReport_time());
                String outTime = AppHelper.getInstance().getTime(calendarModel.getOut_time());
                inTextView.setText(inTime);
                outTextView.setText(outTime);
                // The helper's result is split on underscores into hours and then minutes, so
                // "0_40" shows as M=40 and "2_15" shows as H=2:15.
                result = AppHelper.getInstance().calculateTotalHours(calendarModel.getReport_time(), calendarModel.getOut_time());
                String[] totalArr = result.split("_");
                if (totalArr[0].equalsIgnoreCase("0")) {
                    String hr = "M=" + totalArr[1];
                    hrTextView.setText(hr);
                } else {
                    String hr = "H=" + totalArr[0] + ":" + totalArr[1];
                    hrTextView.setText(hr);
                }
                DebugLog.getInstance().d("Total Hr=" + result);
            } else {
                // Holiday is checked before leave, so a day flagged as both shows H.
                if (calendarModel.getIs_holiday() == 1) {
                    reasonTextView.setText("H");
                    // Bold is added on top of the current typeface; the present branch resets the
                    // typeface from the saved default.
                    reasonTextView.setTypeface(reasonTextView.getTypeface(), Typeface.BOLD);
                    reasonTextView.setTextColor(mContext.getResources().getColor(R.color.red));
                    relativeLayout.setBackgroundResource(R.color.white_dim_light);
                } else if (calendarModel.getIs_on_leave() == 1) {
                    reasonTextView.setText("L");
                    reasonTextView.setTypeface(reasonTextView.getTypeface(), Typeface.BOLD);
                    reasonTextView.setTextColor(mContext.getResources().getColor(R.color.red));
                    relativeLayout.setBackgroundResource(R.color.white_dim_light);
                } else if (calendarModel.getIs_present() == 2) {
                    reasonTextView.setText("");
                    relativeLayout.setBackgroundResource(R.color.white_light);
                } else if (calendarModel.getIs_present() == 3) {
                    reasonTextView.setText("");
                    relativeLayout.setBackgroundResource(R.color.white_light);
                } else {
                    reasonTextView.setText("");
                    relativeLayout.setBackgroundResource(R.color.red);
                }

                // The size is applied only to non-present rows and is restored in the present
                // branch only when a reason is shown.
                reasonTextView.setVisibility(View.VISIBLE);
                // The one-argument form of setTextSize uses scaled pixels, so 16 here means 16sp.
                reasonTextView.setTextSize(16);
                inTextView.setVisibility(View.GONE);
                outTextView.setVisibility(View.GONE);
                hrTextView.setVisibility(View.GONE);
            }


            // The click hands back this day's raw JSON, with action code 1 for every row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMultiRecyclerViewItemClick(1, jsonObject);
                }
            });
        }

    }
}
