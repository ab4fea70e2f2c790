/*
 * Binds a list of farmer records into cards that show farmer details, a minikit image, a signature
 * link, a farm table and a sowing-status section. onBindViewHolder fills the text, attaches click
 * handlers that open ImageViewerActivity, a PDF chooser or MinikitSowingDetails, picks one of
 * three sowing layouts, and rebuilds the farm table through populateFarmsTable, which formats each
 * cell with buildGatNumber, formatAreaHectare and createCellTextView. Deletion runs through
 * showDeleteDialog, which requires a remark and hands a JSON object plus the row position to the
 * listener. The adapter never removes items itself, so the owner of the list must change it and
 * notify the adapter.
 */
package in.gov.braleto.sma.adapters.crt;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.ca.crt.MinikitSowingDetails;
import in.gov.braleto.sma.activity.common.ImageViewerActivity;
import in.gov.braleto.sma.models.ca.crt.FarmerModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class MinikitListAdapter extends RecyclerView.Adapter<MinikitListAdapter.ViewHolder> {

    public Context context;
    /**
     * The same list object the caller passed in, read by position in onBindViewHolder and sized in
     * getItemCount, so it must not be null.
     */
    public ArrayList<FarmerModel> list;
    /**
     * Receives delete requests from showDeleteDialog; when null, submitting the dialog only closes
     * it.
     */
    public OnMultiRecyclerItemClickListener listener;
    /**
     * Not shown on the cards; these values are only forwarded as extras when opening
     * MinikitSowingDetails.
     */
    public String villageCode, villageName;

    public MinikitListAdapter(Context context,
                              ArrayList<FarmerModel> list,
                              OnMultiRecyclerItemClickListener listener,
                              String villageCode,
                              String villageName) {

        this.context = context;
        this.list = list;
        this.listener = listener;
        this.villageCode = villageCode;
        this.villageName = villageName;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.single_item_minikit_farmer, parent, false);

        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Final so the click lambdas below can capture it; every listener is reassigned on each
        // bind, so a recycled holder never keeps handlers from an earlier row.
        final FarmerModel model = list.get(position);

        // ================= BASIC DATA =================
        holder.txtFarmerName.setText("Farmer Name : " + model.farmerName);
        holder.txtFarmerId.setText("Farmer ID : " + model.farmerId);
        holder.txtMobile.setText("Mobile : " + model.mobile);
        // Date, area and size are shown raw, with no label prefix.
        holder.txtDate.setText(model.date);
        holder.txtArea.setText(model.area);
        holder.txtSize.setText(model.size);

        // Kept in a local so the delete and add-sowing handlers send the same distribution id.
        String distributionId = model.distributionId;

        holder.txtMinikitName.setText("मिनिकीट बियाणे : " + model.minikitName);


        // ================= IMAGE =================
        Glide.with(context)
                .load(model.minikitImage)
                .placeholder(R.drawable.ic_file_download_white)
                .into(holder.imgMinikit);

        holder.imgMinikit.setOnClickListener(v -> {

            Intent i = new Intent(context, ImageViewerActivity.class);
            i.putExtra("mURL", model.minikitImage);
            context.startActivity(i);
        });

        // An empty signature URL makes the click do nothing. The query string is cut off only to
        // test the extension: for "sign.PDF?t=1" cleanUrl is "sign.PDF", which lowercases to end
        // in ".pdf", so the PDF branch runs, but the full URL with its query is what gets opened.
        holder.imgSignature.setOnClickListener(v -> {

            String signUrl = model.farmerSignature;

            if (TextUtils.isEmpty(signUrl)) return;

            String cleanUrl = signUrl;
            if (signUrl.contains("?")) {
                cleanUrl = signUrl.substring(0, signUrl.indexOf("?"));
            }

            if (cleanUrl.toLowerCase().endsWith(".pdf")) {

                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setDataAndType(Uri.parse(signUrl), "application/pdf");
                // NO_HISTORY keeps the PDF viewer off the back stack once the user leaves it.
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                // The chooser lets the user pick which installed app opens the PDF.
                Intent chooser = Intent.createChooser(pdfIntent, "Open PDF");
                context.startActivity(chooser);

            } else {
                // Any signature that is not a PDF is handed to the in-app image viewer.
                Intent i = new Intent(context, ImageViewerActivity.class);
                i.putExtra("mURL", signUrl);
                context.startActivity(i);

            }

        });


        // ================= DELETE =================
        holder.imgDelete.setOnClickListener(v ->
                showDeleteDialog(position, model.farmerName, model.farmerId, distributionId)
        );


        // ================= SOWING LOGIC =================
        if (!model.hasSowingDetails) {

            // CASE 1: Sowing not added → Show Add Button
            holder.linLayoutSowingDetails.setVisibility(View.VISIBLE);
            holder.linLayoutSowingDone.setVisibility(View.GONE);
            holder.linLayoutSowingReason.setVisibility(View.GONE);

        } else {

            // Each branch sets the visibility of the sowing layouts explicitly, because a recycled
            // holder may still show the layout from its previous row.
            holder.linLayoutSowingDetails.setVisibility(View.GONE);

            // sowingDone of 1 shows status, date, mobile and photo.
            if (model.sowingDone == 1) {

                // CASE 2: Sowing Done → Show Details
                holder.linLayoutSowingDone.setVisibility(View.VISIBLE);
                holder.linLayoutSowingReason.setVisibility(View.GONE);

                holder.txtSowingStatus.setText(model.sowingStatus);
                holder.txtSowingDate.setText(model.sowingDate);
                holder.txtSowingMobile.setText(model.sowingMobile);

                // The same drawable serves as placeholder and error image, so a missing or failed
                // photo looks the same as one still loading.
                Glide.with(context)
                        .load(model.sowingPhoto)
                        .placeholder(R.drawable.crtimgview)
                        .error(R.drawable.crtimgview)
                        .into(holder.imgSowingPhoto);

                holder.imgSowingPhoto.setOnClickListener(v -> {

                    // The viewer opens only when a photo URL exists.
                    if (!TextUtils.isEmpty(model.sowingPhoto)) {
                        Intent i = new Intent(context, ImageViewerActivity.class);
                        i.putExtra("mURL", model.sowingPhoto);
                        context.startActivity(i);
                    }
                });


            } else if (model.sowingDone == 0 && !"4".equals(model.reasonId)) {

                // For sowingDone 0, reasonName is shown unless reasonId is "4", in which case the
                // free-text otherReason is shown instead.
                holder.linLayoutSowingDone.setVisibility(View.GONE);
                holder.linLayoutSowingReason.setVisibility(View.VISIBLE);

                holder.txtSowingReason.setText("पेरणी कारण : " + model.reasonName);

            } else if (model.sowingDone == 0 && "4".equals(model.reasonId)) {

                holder.linLayoutSowingDone.setVisibility(View.GONE);
                holder.linLayoutSowingReason.setVisibility(View.VISIBLE);

                holder.txtSowingReason.setText("पेरणी कारण : " + model.otherReason);
            }
        }


        // Runs on every bind so the table matches this row's farms rather than the previous
        // occupant's.
        populateFarmsTable(holder.tableLayoutFarms, model.farms);


        // ================= ADD SOWING =================
        holder.btnAddSowingDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The add-sowing button sits in linLayoutSowingDetails, which is visible only when
                // the record has no sowing details.
                Intent i = new Intent(context, MinikitSowingDetails.class);

                i.putExtra("farmer_name", model.farmerName);
                i.putExtra("village_code", villageCode);
                i.putExtra("village_name", villageName);
                i.putExtra("distribution_id", distributionId);

                context.startActivity(i);
            }
        });
    }

    /**
     * Keeps the table's first child and drops every other row before adding new ones, since the
     * TableLayout belongs to a reused holder. A null or empty farm list hides the table. Null
     * entries are skipped but still consume an index, so striping follows list position: for [A,
     * null, B], A is at i=0 and B at i=2, both even, so both rows are white.
     */
    public final void populateFarmsTable(TableLayout tableLayoutFarms, ArrayList<FarmerModel.FarmItem> farms) {
        if (tableLayoutFarms == null) {
            return;
        }

        int childCount = tableLayoutFarms.getChildCount();
        if (childCount > 1) {
            tableLayoutFarms.removeViews(1, childCount - 1);
        }

        if (farms == null || farms.isEmpty()) {
            tableLayoutFarms.setVisibility(View.GONE);
            return;
        }

        tableLayoutFarms.setVisibility(View.VISIBLE);

        for (int i = 0; i < farms.size(); i++) {
            FarmerModel.FarmItem farm = farms.get(i);
            if (farm == null) {
                continue;
            }

            TableRow row = new TableRow(context);
            row.setPadding(0, 6, 0, 6);
            // Even indices get white rows and odd indices get light grey.
            int bgColor = (i % 2 == 0) ? Color.WHITE : Color.parseColor("#F3F4F6");
            row.setBackgroundColor(bgColor);

            String surveyNoDisplay = buildGatNumber(farm.surveyNumber, farm.subSurveyNumber);
            String areaDisplay = formatAreaHectare(farm.farmAreaHa);
            // A blank farm id shows as "-", matching the fallback of the other two cells.
            String farmIdDisplay = TextUtils.isEmpty(farm.farmId) ? "-" : farm.farmId;

            row.addView(createCellTextView(surveyNoDisplay));
            row.addView(createCellTextView(areaDisplay));
            row.addView(createCellTextView(farmIdDisplay));

            tableLayoutFarms.addView(row);
        }
    }

    /**
     * Trims both parts and joins them with "/" when both are present, for example " 12 " and "3"
     * give "12/3". With only one part present that part is returned alone, for example null and
     * "3" give "3". When both are blank the result is "-".
     */
    public final String buildGatNumber(String surveyNo, String subSurveyNo) {
        String surveyNoValue = surveyNo == null ? "" : surveyNo.trim();
        String subSurveyNoValue = subSurveyNo == null ? "" : subSurveyNo.trim();

        if (!surveyNoValue.isEmpty() && !subSurveyNoValue.isEmpty()) {
            return surveyNoValue + "/" + subSurveyNoValue;
        }

        if (!surveyNoValue.isEmpty()) {
            return surveyNoValue;
        }

        if (!subSurveyNoValue.isEmpty()) {
            return subSurveyNoValue;
        }

        return "-";
    }

    /**
     * Strips every case-insensitive "hectare" or "hectares" together with any whitespace before
     * it, then trims. For example "1.25 Hectares" gives "1.25" and "0.5hectare" gives "0.5". Null
     * or blank input gives "-".
     */
    public final String formatAreaHectare(String rawArea) {
        if (rawArea == null || rawArea.trim().isEmpty()) {
            return "-";
        }

        return rawArea.replaceAll("(?i)\\s*hectare(s)?", "").trim();
    }

    public final TextView createCellTextView(String text) {
        TextView cell = new TextView(context);
        // Zero width with weight 1 makes the three cells split the row width equally.
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
        cell.setLayoutParams(params);
        cell.setGravity(Gravity.CENTER);
        // Padding values are in pixels, not dp.
        cell.setPadding(4, 2, 4, 2);
        cell.setTextColor(Color.BLACK);
        cell.setText(text);
        return cell;
    }

    /**
     * The dialog is not cancelable, so only the two buttons close it. An empty or whitespace-only
     * remark sets an error and keeps the dialog open. Any exception while building the JSON is
     * printed, and the dialog still closes. The position is the one captured when the row was
     * bound.
     */
    public final void showDeleteDialog(int position, String farmerName, String farmerId, String distributionId) {

        // A null root is passed because the AlertDialog supplies the container for this view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_crt_farmer, null);

        TextView txtFarmer = view.findViewById(R.id.txtFarmer);
        EditText etRemark = view.findViewById(R.id.etRemark);
        TextView btnSubmit = view.findViewById(R.id.btnSubmit);
        TextView btnCancel = view.findViewById(R.id.btnCancel);

        txtFarmer.setText(farmerName);

        AlertDialog dialog =
                new AlertDialog.Builder(context)
                        .setView(view)
                        .setCancelable(false)
                        .create();

        dialog.show();

        btnCancel.setOnClickListener(v -> dialog.dismiss());

        btnSubmit.setOnClickListener(v -> {

            String remark = etRemark.getText().toString().trim();

            if (TextUtils.isEmpty(remark)) {
                etRemark.setError("Enter Remark");
                return;
            }

            try {

                JSONObject sendObj = new JSONObject();
                sendObj.put("farmer_name", farmerName);
                sendObj.put("farmer_id", farmerId);
                sendObj.put("distribution_id", distributionId);
                sendObj.put("remark", remark);

                if (listener != null) {
                    // The listener receives the bind-time position together with farmer_name,
                    // farmer_id, distribution_id and the trimmed remark.
                    listener.onMultiRecyclerViewItemClick(position, sendObj);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog.dismiss();
        });
    }
    @Override
    public int getItemCount() {
        // Reads list directly, so the list must not be null.
        return list.size();
    }

    /**
     * Static holder that looks up every child view once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtFarmerName, txtFarmerId, txtMobile, txtDate,
                txtArea, txtSize, txtMinikitName;

        public ImageView imgMinikit, imgDelete, imgSignature;

        public Button btnAddSowingDetails;

        public LinearLayout linLayoutSowingDetails,
                linLayoutSowingDone,
                linLayoutSowingReason;

        public TableLayout tableLayoutFarms;

        public TextView txtSowingStatus, txtSowingDate, txtSowingMobile, txtSowingReason;
        public ImageView imgSowingPhoto;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtFarmerName = itemView.findViewById(R.id.txtFarmerName);
            txtFarmerId = itemView.findViewById(R.id.txtFarmerId);
            txtMobile = itemView.findViewById(R.id.txtMobile);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtArea = itemView.findViewById(R.id.txtArea);
            txtSize = itemView.findViewById(R.id.txtSize);
            txtMinikitName = itemView.findViewById(R.id.txtMinikitName);

            imgMinikit = itemView.findViewById(R.id.imgMinikit);
            imgSignature = itemView.findViewById(R.id.imgSignature);
            imgDelete = itemView.findViewById(R.id.imgDelete);

            btnAddSowingDetails = itemView.findViewById(R.id.btnAddSowingDetails);

            linLayoutSowingDetails = itemView.findViewById(R.id.linLayoutSowingDetails);
            linLayoutSowingDone = itemView.findViewById(R.id.linLayoutSowingDone);
            linLayoutSowingReason = itemView.findViewById(R.id.linLayoutSowingReason);

            tableLayoutFarms = itemView.findViewById(R.id.tableLayoutFarms);

            txtSowingStatus = itemView.findViewById(R.id.txtSowingStatus);
            txtSowingDate = itemView.findViewById(R.id.txtSowingDate);
            txtSowingMobile = itemView.findViewById(R.id.txtSowingMobile);

            txtSowingReason = itemView.findViewById(R.id.txtSowingReason);

            imgSowingPhoto = itemView.findViewById(R.id.imgSowingPhoto);

        }
    }
}
