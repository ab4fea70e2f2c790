/*
 * Renders one row per TrichoCardModel for a RecyclerView, showing farmer details and a delete
 * icon. Each row also shows three numbered rounds, each with a count, a date, a supplier agency
 * and a status-driven action link, plus a certificate link. onBindViewHolder fills each recycled
 * ViewHolder from the list entry and routes taps to the OnTrichoCardActionListener given at
 * construction, passing the round number 1, 2 or 3 where one applies. bindRoundAction turns a
 * round's status into the link's text, colour, underline and remark visibility. safe and
 * valueOrDash put a dash in place of blank text.
 */
package in.gov.braleto.sma.activity.ca.trichocard.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.ca.trichocard.model.TrichoCardModel;

import java.util.ArrayList;

public class TrichoCardListAdapter extends RecyclerView.Adapter<TrichoCardListAdapter.ViewHolder> {

    public final Context context;
    /**
     * This is held by reference, not copied, so a caller that edits the list must notify the
     * adapter before the next layout; positions index straight into it.
     */
    public final ArrayList<TrichoCardModel> trichoCardList;

    public TrichoCardListAdapter(Context context, ArrayList<TrichoCardModel> trichoCardList,
                                 OnTrichoCardActionListener listener) {
        this.context = context;
        this.trichoCardList = trichoCardList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.single_item_trichocard_farmer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every part of the row is set in each branch below, because RecyclerView reuses holders
        // and a value left from an earlier row would otherwise stay on screen.
        TrichoCardModel model = trichoCardList.get(position);

        holder.tvFarmerName.setText("Farmer Name : " + safe(model.getFarmerName()));
        holder.tvFarmerId.setText("Farmer ID : " + safe(model.getFarmerId()));
        holder.tvFarmerMobile.setText("Farmer Mobile : " + safe(model.getFarmerMobile()));

        holder.tvCrop.setText(" पिक  :  " + safe(model.getCropName()));

        // First Round
        holder.tvFirstRound.setText("पहिली फेरी");
        holder.tvFirstCount.setText(valueOrDash(model.getFirstRoundCount()));
        holder.tvFirstDate.setText(valueOrDash(model.getFirstRoundDate()));
        // The first round passes null for the remark layout and view, so a NO status there never
        // shows a reason, unlike rounds two and three.
        bindRoundAction(holder.tvFirstPhoto, null, null, model.getFirstRoundStatus(), model.getFirstRoundRemark());

        // Second Round
        holder.tvSecondRound.setText("दुसरी फेरी");
        holder.tvSecondCount.setText(valueOrDash(model.getSecondRoundCount()));
        holder.tvSecondDate.setText(valueOrDash(model.getSecondRoundDate()));

        bindRoundAction(holder.tvSecondPhoto, holder.layoutRemark2, holder.tvRemark2,
                model.getSecondRoundStatus(), model.getSecondRoundRemark());

        // Third Round
        holder.tvThirdRound.setText("तिसरी फेरी");
        holder.tvThirdCount.setText(valueOrDash(model.getThirdRoundCount()));
        holder.tvThirdDate.setText(valueOrDash(model.getThirdRoundDate()));

        bindRoundAction(holder.tvThirdPhoto, holder.layoutRemark3, holder.tvRemark3,
                model.getThirdRoundStatus(), model.getThirdRoundRemark());

        // Each click reads the round's status at tap time and hands the listener the model, the
        // round number and that status, leaving the listener to decide what to open. The listener
        // is set again on every bind, so it always refers to the row's current model.
        holder.tvFirstPhoto.setOnClickListener(v -> {
            if (listener != null) {
                listener.onActionClick(model, 1, model.getFirstRoundStatus());
            }
        });

        holder.tvSecondPhoto.setOnClickListener(v -> {
            if (listener != null) {
                listener.onActionClick(model, 2, model.getSecondRoundStatus());
            }
        });

        holder.tvThirdPhoto.setOnClickListener(v -> {
            if (listener != null) {
                listener.onActionClick(model, 3, model.getThirdRoundStatus());
            }
        });

        // Delete targets the highest round marked SUBMITTED, checking the third before the second;
        // otherwise round 1 is passed, even when round 1 itself is not submitted. Example: third
        // PENDING and second SUBMITTED gives 2, while third SUBMITTED gives 3 whatever the second
        // holds.
        holder.imgDelete.setOnClickListener(v -> {
            if (listener != null) {
                int activeRoundToDelete = 1;

                if (model.getThirdRoundStatus() != null &&
                        model.getThirdRoundStatus().equalsIgnoreCase("SUBMITTED")) {
                    activeRoundToDelete = 3;
                } else if (model.getSecondRoundStatus() != null &&
                        model.getSecondRoundStatus().equalsIgnoreCase("SUBMITTED")) {
                    activeRoundToDelete = 2;
                }

                listener.onDeleteClick(model, activeRoundToDelete);
            }
        });

        // An agency line shows only for non-blank text other than the literal string null;
        // otherwise it is hidden, so a recycled row never keeps an earlier farmer's agency.
        String firstAgency = model.getFirstRoundAgency();
        if (firstAgency != null && !firstAgency.trim().isEmpty() && !firstAgency.equals("null")) {
            holder.tvFirstAgency.setText("पुरवठादार संस्था: " + firstAgency);
            holder.tvFirstAgency.setVisibility(View.VISIBLE);
        } else {
            holder.tvFirstAgency.setVisibility(View.GONE);
        }

        String secondAgency = model.getSecondRoundAgency();
        if (secondAgency != null && !secondAgency.trim().isEmpty() && !secondAgency.equals("null")) {
            holder.tvSecondAgency.setText("पुरवठादार संस्था: " + secondAgency);
            holder.tvSecondAgency.setVisibility(View.VISIBLE);
        } else {
            holder.tvSecondAgency.setVisibility(View.GONE);
        }

        String thirdAgency = model.getThirdRoundAgency();
        if (thirdAgency != null && !thirdAgency.trim().isEmpty() && !thirdAgency.equals("null")) {
            holder.tvThirdAgency.setText("पुरवठादार संस्था: " + thirdAgency);
            holder.tvThirdAgency.setVisibility(View.VISIBLE);
        } else {
            holder.tvThirdAgency.setVisibility(View.GONE);
        }

        // A ready certificate gets a blue link that calls onCertificateClick. Otherwise the row
        // shows a red Incomplete and its click listener is cleared, so a reused holder cannot
        // still open the certificate of the item it showed before.
        if (model.isCertificateReady()) {
            holder.tvCertificateStatus.setText("View certificate");
            holder.tvCertificateStatus.setTextColor(
                    context.getResources().getColor(android.R.color.holo_blue_dark)
            );
            holder.tvCertificateStatus.setPaintFlags(holder.tvCertificateStatus.getPaintFlags());

            holder.tvCertificateStatus.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCertificateClick(model);
                }
            });

        } else {
            holder.tvCertificateStatus.setText("Incomplete");
            holder.tvCertificateStatus.setTextColor(
                    context.getResources().getColor(android.R.color.holo_red_dark)
            );
            holder.tvCertificateStatus.setPaintFlags(holder.tvCertificateStatus.getPaintFlags());
            holder.tvCertificateStatus.setOnClickListener(null);
        }
    }

    /**
     * Maps a round status, compared case-insensitively, to one of four link states: SUBMITTED
     * gives an underlined blue View, PENDING an underlined green Add, NO a plain red No, and
     * anything else a grey dash. Underline is added with OR and removed with AND NOT so the view's
     * other paint flags survive. layoutRemark and tvRemark may be null, as they are for the first
     * round.
     */
    public final void bindRoundAction(TextView photoTextView, LinearLayout layoutRemark, TextView tvRemark,
                                      String status, String remark) {

        // Null becomes an empty string so the equalsIgnoreCase calls below cannot throw and it
        // falls through to the dash branch.
        if (status == null) {
            status = "";
        }

        if (status.equalsIgnoreCase("SUBMITTED")) {

            photoTextView.setText("View");
            photoTextView.setTextColor(context.getResources().getColor(android.R.color.holo_blue_dark));
            photoTextView.setPaintFlags(photoTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            photoTextView.setClickable(true);
            photoTextView.setVisibility(View.VISIBLE);

            if (layoutRemark != null) {
                layoutRemark.setVisibility(View.GONE);
            }

        } else if (status.equalsIgnoreCase("PENDING")) {

            photoTextView.setText("Add");
            photoTextView.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
            photoTextView.setPaintFlags(photoTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            photoTextView.setClickable(true);
            photoTextView.setVisibility(View.VISIBLE);

            if (layoutRemark != null) {
                layoutRemark.setVisibility(View.GONE);
            }

        } else if (status.equalsIgnoreCase("NO")) {

            photoTextView.setText("No");
            photoTextView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            photoTextView.setPaintFlags(photoTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            photoTextView.setClickable(false);
            photoTextView.setVisibility(View.VISIBLE);

            // A reason is shown only when both remark views exist and the remark has non-blank
            // text; for example, remark "Crop damaged" gives "Reason: Crop damaged". A blank
            // remark hides the layout instead.
            if (layoutRemark != null && tvRemark != null && remark != null && !remark.trim().isEmpty()) {
                tvRemark.setText("Reason: " + remark);
                layoutRemark.setVisibility(View.VISIBLE);
            } else if (layoutRemark != null) {
                layoutRemark.setVisibility(View.GONE);
            }

        } else {

            photoTextView.setText("-");
            photoTextView.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
            photoTextView.setPaintFlags(photoTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            photoTextView.setClickable(false);
            photoTextView.setVisibility(View.VISIBLE);

            if (layoutRemark != null) {
                layoutRemark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns a dash for null, empty or whitespace-only input, and otherwise the value itself,
     * untrimmed; valueOrDash below applies the same rule.
     */
    public final String safe(String value) {
        return value == null || value.trim().isEmpty() ? "-" : value;
    }

    public final String valueOrDash(String value) {
        return value == null || value.trim().isEmpty() ? "-" : value;
    }

    @Override
    public int getItemCount() {
        return trichoCardList.size();
    }

    /**
     * Looks up each row view once when a row is inflated, so every bind reuses these references
     * instead of searching the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFarmerName, tvFarmerId, tvFarmerMobile, tvCrop;
        public TextView tvFirstRound, tvFirstCount, tvFirstDate, tvFirstPhoto;
        public TextView tvSecondRound, tvSecondCount, tvSecondDate, tvSecondPhoto, tvRemark2;
        public LinearLayout layoutRemark2;
        public TextView tvThirdRound, tvThirdCount, tvThirdDate, tvThirdPhoto, tvRemark3;
        public LinearLayout layoutRemark3;
        public ImageView imgDelete;
        public TextView tvCertificateStatus;
        public TextView tvFirstAgency, tvSecondAgency, tvThirdAgency;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvFarmerName = itemView.findViewById(R.id.tvFarmerName);
            tvFarmerId = itemView.findViewById(R.id.tvFarmerId);
            tvFarmerMobile = itemView.findViewById(R.id.tvFarmerMobile);
            tvCrop = itemView.findViewById(R.id.tvCrop);

            tvFirstRound = itemView.findViewById(R.id.tvFirstRound);
            tvFirstCount = itemView.findViewById(R.id.tvFirstCount);
            tvFirstDate = itemView.findViewById(R.id.tvFirstDate);
            tvFirstPhoto = itemView.findViewById(R.id.tvFirstPhoto);

            tvSecondRound = itemView.findViewById(R.id.tvSecondRound);
            tvSecondCount = itemView.findViewById(R.id.tvSecondCount);
            tvSecondDate = itemView.findViewById(R.id.tvSecondDate);
            tvSecondPhoto = itemView.findViewById(R.id.tvSecondPhoto);
            tvRemark2 = itemView.findViewById(R.id.tvRemark2);
            layoutRemark2 = itemView.findViewById(R.id.layoutRemark2);

            tvThirdRound = itemView.findViewById(R.id.tvThirdRound);
            tvThirdCount = itemView.findViewById(R.id.tvThirdCount);
            tvThirdDate = itemView.findViewById(R.id.tvThirdDate);
            tvThirdPhoto = itemView.findViewById(R.id.tvThirdPhoto);
            tvRemark3 = itemView.findViewById(R.id.tvRemark3);
            layoutRemark3 = itemView.findViewById(R.id.layoutRemark3);

            imgDelete = itemView.findViewById(R.id.imgDelete);
            tvCertificateStatus = itemView.findViewById(R.id.tvCertificateStatus);

            tvFirstAgency = itemView.findViewById(R.id.tvFirstAgency);
            tvSecondAgency = itemView.findViewById(R.id.tvSecondAgency);
            tvThirdAgency = itemView.findViewById(R.id.tvThirdAgency);
        }
    }

    /**
     * Receives row taps. releaseNo is the round number 1, 2 or 3 chosen by the adapter, and status
     * is that round's raw status string, which may be null.
     */
    public interface OnTrichoCardActionListener {
        void onActionClick(TrichoCardModel model, int releaseNo, String status);

        void onDeleteClick(TrichoCardModel model, int releaseNo);

        void onCertificateClick(TrichoCardModel model);
    }

    /**
     * This may be null; every callback site checks it before calling, so with a null listener the
     * taps do nothing.
     */
    public final OnTrichoCardActionListener listener;
}
