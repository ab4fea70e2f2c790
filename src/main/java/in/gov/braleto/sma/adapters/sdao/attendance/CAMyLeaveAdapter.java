/*
 * Shows a user's own leave records as a sectioned list. Each LeaveSectionItem is either a header
 * row (type 0) or a leave row carrying a JSON object. The view type comes from the item, so each
 * position gets the matching holder: a header with a title, or a leave card. The card's status
 * sets the header colour and whether a reject button is shown. The leave type name decides whether
 * the reason, remark and medical document rows appear. Taps on reject go to the
 * OnMultiRecyclerItemClickListener, and taps on the document link open the URL through an Android
 * intent.
 */
package in.gov.braleto.sma.adapters.sdao.attendance;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.ca.leave.LeaveSectionItem;
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.models.sdao.LeaveApproveModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class CAMyLeaveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Holds headers and leave rows mixed in display order. Every row, its view type and its data
     * are looked up by position in this list.
     */
    private ArrayList<LeaveSectionItem> mList;
    private OnMultiRecyclerItemClickListener listener;

    public CAMyLeaveAdapter(Context context, ArrayList<LeaveSectionItem> list, OnMultiRecyclerItemClickListener l) {
        mContext = context;
        mList = list;
        listener = l;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type is returned as is, which keeps onCreateViewHolder's choice of layout
        // in step with the holder that onBindViewHolder receives.
        return mList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is a section header
        if (viewType == 0) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.row_leave_header, parent, false);
            return new HeaderViewHolder(v);
        } else {
            // Any type other than 0 gets the leave card layout.
            View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_ca_my_leave, parent, false);
            return new ItemViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LeaveSectionItem item = mList.get(position);

        // The choice is made by holder class. A header shows headerTitle between two fixed
        // symbols; any other row binds item.data.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).txtHeader.setText("\ud83d\udd39 " + item.headerTitle+ " \u27a1");
        } else {
            ((ItemViewHolder) holder).bind(item.data, listener);
        }
    }

    /**
     * This holder is static because it only holds one TextView. ItemViewHolder is an inner class
     * because it needs mContext and openPdfFromUrl.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView txtHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            txtHeader = itemView.findViewById(R.id.txtHeader);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout nameLinearLayout,headerLinearLayout,remarkLinearLayout,documentLinearLayout;
        private TextView statusTextView, nameTextView, fromDateTextView, toDateTextView,
                leaveReasonTextView, totalLeaveDayHTextView, totalDaysTextView,remarkTextView,viewDocTextView;
        private View lineView;
        private Button approveButton, rejectButton;
        public ItemViewHolder(View itemView) {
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
            documentLinearLayout = itemView.findViewById(R.id.documentLinearLayout);
            viewDocTextView = itemView.findViewById(R.id.txtViewDoc);
        }

        /**
         * Binds one leave record. The status block runs first, then the reason and remark block,
         * the medical document block and the common fields, each setting its own views.
         */
        public void bind(JSONObject jsonObject, OnMultiRecyclerItemClickListener l) {
                LeaveApproveModel model = new LeaveApproveModel(jsonObject);
                // The status name is shown as sent. It is also compared, ignoring case, with
                // "Cancelled" and "Rejected" to decide whether the cancel reason is shown.
                String status=model.getLeave_status_name();
                String reasonFor=model.getLeave_type_name();
                String cancelReason=model.getCancelReason();
                String medicalReason=model.getRemark();

                statusTextView.setText(status);
                // The status code drives the card. 0 gets a red header, 1 a green one, and both
                // hide the divider and buttons. Only 2 (pending) shows a reject button.
                if (model.getLeave_status() == 0) {
                    headerLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.red));
                    lineView.setVisibility(View.GONE);
                    approveButton.setVisibility(View.GONE);
                    rejectButton.setVisibility(View.GONE);

                } else if (model.getLeave_status() == 1) {
                    headerLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.status_green));
                    lineView.setVisibility(View.GONE);
                    approveButton.setVisibility(View.GONE);
                    rejectButton.setVisibility(View.GONE);
                    remarkLinearLayout.setVisibility(View.GONE);

                } else if (model.getLeave_status() == 2) {
                    headerLinearLayout.setBackgroundColor(mContext.getResources().getColor(R.color.schedule_t));
                    lineView.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the approve button's space, so the reject button stays in
                    // the same place. Tapping reject sends code 2 with the row's raw JSON.
                    approveButton.setVisibility(View.INVISIBLE);
                    rejectButton.setVisibility(View.VISIBLE);
                    remarkLinearLayout.setVisibility(View.GONE);
                    rejectButton.setOnClickListener(v -> {
                        l.onMultiRecyclerViewItemClick(2, jsonObject);
                    });
                }

            //General Reason Only
                String leaveReason;
                // A null other-reason is handled like an empty one, giving just the reason name. A
                // non-empty one is added in brackets after it.
                if(model.getLeave_reason_other()!=null) {
                    if (model.getLeave_reason_other().length() > 0) {
                        leaveReason = model.getLeave_reason_name() + " (" + model.getLeave_reason_other() + ")";
                    } else {
                        leaveReason = model.getLeave_reason_name();
                    }
                }
                else {
                    leaveReason = model.getLeave_reason_name();
                }

                //Medical and General Reason
                if ("General Reason".equalsIgnoreCase(reasonFor)) {
                    // General Reason rows show the built reason text. For Cancelled or Rejected
                    // records, the remark row shows the cancel reason instead of hiding.
                    leaveReasonTextView.setText(leaveReason);
                    if("Cancelled".equalsIgnoreCase(status) || "Rejected".equalsIgnoreCase(status)){
                        remarkLinearLayout.setVisibility(View.VISIBLE);
                        remarkTextView.setText(cancelReason);
                    }else
                    {
                        remarkLinearLayout.setVisibility(View.GONE);
                    }
                   } else if ("Medical Reason".equalsIgnoreCase(reasonFor)) {
                        // Medical Reason rows show the model's remark as the reason. The remark
                        // row follows the same Cancelled/Rejected rule as General Reason.
                        leaveReasonTextView.setText(medicalReason);
                        if("Cancelled".equalsIgnoreCase(status) || "Rejected".equalsIgnoreCase(status)){
                            remarkLinearLayout.setVisibility(View.VISIBLE);
                            remarkTextView.setText(cancelReason);
                        }else
                        {
                            remarkLinearLayout.setVisibility(View.GONE);
                        }

                    }

                //Medical Document Upload
                if ("Medical Reason".equalsIgnoreCase(reasonFor)) {
                    // The document URL is read at bind time and captured by the click listener, so
                    // a tap opens the document of the record bound at that time.
                    documentLinearLayout.setVisibility(View.VISIBLE);
                    String urlDoc=model.getLeave_Document();
                    viewDocTextView.setOnClickListener(v -> {
                        openPdfFromUrl(mContext,urlDoc);
                    });
                } else {
                    documentLinearLayout.setVisibility(View.GONE);
                    viewDocTextView.setOnClickListener(null);
                }

                //show leave data
                int diff = AppHelper.getInstance().getDaysBetween(model.getFrom_date_ts(), model.getTo_date_ts());
                // Both end dates are counted, so a diff of 0 gives 1 "Total Day" and a diff of 4
                // gives 5 "Total Days".
                int total = 1 + diff;
                totalLeaveDayHTextView.setText(total > 1 ? "Total Days" : "Total Day");
                totalDaysTextView.setText(String.valueOf(total));
                nameLinearLayout.setVisibility(View.VISIBLE);

                // Names are shown in last, first, middle order, as in the approval list.
                String name = model.getLast_name() + " " + model.getFirst_name() + " " + model.getMiddle_name();
                nameTextView.setText(name);
                fromDateTextView.setText(model.getFrom_date());
                toDateTextView.setText(model.getTo_date());
        }
    }

    /**
     * Tries to open the URL as a PDF first, and falls back to a plain view intent when no activity
     * accepts the PDF type.
     */
    private void openPdfFromUrl(Context context, String pdfUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(pdfUrl), "application/pdf");
            // NO_HISTORY keeps the viewer out of the back stack once the user leaves it. The read
            // grant lets the viewer open a content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no PDF viewer app is available, open in browser
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
            // The fallback drops the type, so any app that handles the URI can take it, for
            // example a browser for an http link.
            context.startActivity(browserIntent);
        }
    }
}
