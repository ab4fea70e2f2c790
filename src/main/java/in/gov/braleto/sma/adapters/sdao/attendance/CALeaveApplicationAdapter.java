/*
 * Shows a list of leave applications as cards in a RecyclerView, one card per JSON object in a
 * JSONArray. onBindViewHolder takes the object at the row's position and passes it to the holder.
 * The holder wraps it in a LeaveApproveModel, colours the header by leave status and fills in the
 * name, dates, reason and day count. The LeaveType given to the constructor decides the mode. In
 * VIEW mode rows are read-only; in any other mode the approve and reject buttons report the row's
 * raw JSON through the shared OnMultiRecyclerItemClickListener.
 */
package in.gov.braleto.sma.adapters.sdao.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.enums.LeaveType;
import in.gov.braleto.sma.models.sdao.LeaveApproveModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CALeaveApplicationAdapter extends RecyclerView.Adapter<CALeaveApplicationAdapter.ViewHolder> {
    private Context mContext;
    private LeaveType leaveType;
    /**
     * Rows are read from this array by index. A null array is treated as empty by getItemCount, so
     * the list then shows no rows.
     */
    private JSONArray mDataArray;
    private OnMultiRecyclerItemClickListener listener;

    public CALeaveApplicationAdapter(Context context, LeaveType type, OnMultiRecyclerItemClickListener listener, JSONArray mDataArray) {
        mContext = context;
        this.leaveType = type;
        this.listener = listener;
        this.mDataArray = mDataArray;
    }

    @Override
    public int getItemCount() {
        return mDataArray != null ? mDataArray.length() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row pick up its layout params, while
        // RecyclerView does the attaching itself.
        View base = LayoutInflater.from(mContext).inflate(R.layout.recycler_leave_approval, parent, false);
        return new ViewHolder(base);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // If the element at this position is not a JSON object, the holder is not rebound and
            // the exception is only printed.
            holder.onBind(mDataArray.getJSONObject(position), position, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout nameLinearLayout, headerLinearLayout, remarkLinearLayout;
        private TextView statusTextView, nameTextView, fromDateTextView, toDateTextView, leaveReasonTextView,
        totalLeaveDayHTextView, totalDaysTextView,remarkTextView;
        private View lineView;
        private Button approveButton, rejectButton;

        public ViewHolder(View itemView) {
            super(itemView);
            nameLinearLayout = itemView.findViewById(R.id.nameLinearLayout);
            statusTextView = itemView.findViewById(R.id.statusTextView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            fromDateTextView = itemView.findViewById(R.id.fromDateTextView);
            toDateTextView = itemView.findViewById(R.id.toDateTextView);
            leaveReasonTextView = itemView.findViewById(R.id.leaveReasonTextView);
            headerLinearLayout = itemView.findViewById(R.id.headerLinearLayout);
            totalLeaveDayHTextView = itemView.findViewById(R.id.totalLeaveDayHTextView);
            totalDaysTextView = itemView.findViewById(R.id.totalDaysTextView);
            remarkLinearLayout = itemView.findViewById(R.id.remarkLinearLayout);
            remarkTextView = itemView.findViewById(R.id.remarkTextView);
            lineView = itemView.findViewById(R.id.lineView);
            approveButton = itemView.findViewById(R.id.approveButton);
            rejectButton = itemView.findViewById(R.id.rejectButton);
        }

        /**
         * Fills every view from one JSON object. The status block, the day count and the mode
         * block run in that order, and each sets its own views.
         */
        private void onBind(final JSONObject jsonObject, final int position, final OnMultiRecyclerItemClickListener listener) {
            LeaveApproveModel model = new LeaveApproveModel(jsonObject);

            // Status 0 is shown as rejected, with a red header and the remark row showing the
            // model's remark. Status 1 is approved and status 2 is pending; both hide the remark
            // row.
            if (model.getLeave_status() == 0) {
                statusTextView.setText(mContext.getResources().getString(R.string.leave_status_reject));
                headerLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.red));
                remarkLinearLayout.setVisibility(View.VISIBLE);
                remarkTextView.setText(model.getRemark());

            } else if (model.getLeave_status() == 1) {
                statusTextView.setText(mContext.getResources().getString(R.string.leave_status_app));
                headerLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.status_green));
                remarkLinearLayout.setVisibility(View.GONE);

            } else if (model.getLeave_status() == 2) {
                statusTextView.setText(mContext.getResources().getString(R.string.leave_status_pending));
                headerLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.schedule_t));
                remarkLinearLayout.setVisibility(View.GONE);
            }

            int diff = AppHelper.getInstance().getDaysBetween(model.getFrom_date_ts(), model.getTo_date_ts());
            // Both end dates are counted. A leave that starts and ends on the same day gives diff
            // 0 and total 1, shown as "Total Day". A diff of 2 gives total 3, shown as "Total
            // Days".
            int total=1 + diff;
            if(total >1){
                totalLeaveDayHTextView.setText("Total Days");
            }else{
                totalLeaveDayHTextView.setText("Total Day");
            }
            totalDaysTextView.setText(String.valueOf(total));
            // VIEW mode is read-only. INVISIBLE keeps the divider's space in the layout, while the
            // buttons are removed from it with GONE.
            if (leaveType == LeaveType.VIEW) {
                nameLinearLayout.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.INVISIBLE);
                approveButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);

                // The name is built in last, first, middle order, with single spaces between the
                // parts.
                String name = model.getLast_name() + " " + model.getFirst_name() + " " + model.getMiddle_name();
                nameTextView.setText(name);
                fromDateTextView.setText(model.getFrom_date());
                toDateTextView.setText(model.getTo_date());

                String leaveReason;
                // The free-text reason is added in brackets only when it is not empty. A reason
                // name "Family" with other text "function" shows "Family (function)".
                if(model.getLeave_reason_other().length()>0){
                    leaveReason =model.getLeave_reason_name()+" ("+model.getLeave_reason_other()+")";
                }else{
                    leaveReason =model.getLeave_reason_name();
                }
                leaveReasonTextView.setText(leaveReason);

            } else {
                nameLinearLayout.setVisibility(View.VISIBLE);

                String name = model.getLast_name() + " " + model.getFirst_name() + " " + model.getMiddle_name();
                nameTextView.setText(name);
                fromDateTextView.setText(model.getFrom_date());
                toDateTextView.setText(model.getTo_date());

                String leaveReason;
                if(model.getLeave_reason_other().length()>0){
                    leaveReason =model.getLeave_reason_name()+" ("+model.getLeave_reason_other()+")";
                }else{
                    leaveReason =model.getLeave_reason_name();
                }
                leaveReasonTextView.setText(leaveReason);

                // The listener is set again on every bind, so a recycled holder always reports the
                // object it currently shows. Code 1 means approve, and code 2 (below) means
                // reject.
                approveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMultiRecyclerViewItemClick(1, jsonObject);
                    }
                });

                rejectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onMultiRecyclerViewItemClick(2, jsonObject);
                    }
                });
            }
        }
    }
}
