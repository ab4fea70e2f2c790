/*
 * Shows farmers planned for CRT as cards, each with its details, a nested table built from its
 * "crt_plandetails_array", and a delete icon. The icon opens a dialog that requires a remark. On
 * submit, the farmer's name and id, the row's detail_id (sent as "plan_id") and the remark are
 * packed into a new JSONObject and passed to the listener with the row position. The adapter
 * removes nothing itself; what happens to the row is left to the listener.
 */
package in.gov.braleto.sma.adapters.crt;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class FarmerAdapter
        extends RecyclerView.Adapter<FarmerAdapter.ViewHolder> {

    Context context;
    JSONArray array;

    OnMultiRecyclerItemClickListener listener;

    public FarmerAdapter(Context context,
                         JSONArray array,
                         OnMultiRecyclerItemClickListener listener) {

        this.context = context;
        this.array = array;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Needs a non-null array, because length() is called on it directly.
        return array.length();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context)
                .inflate(
                        R.layout.item_farmer_card,
                        parent,
                        false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            @NonNull ViewHolder holder,
            int position) {

        try {

            JSONObject obj =
                    array.getJSONObject(position);

            // optString gives "" for missing keys, so a card shows, for example, "Mobile No : "
            // with nothing after it instead of failing.
            String farmerName =
                    obj.optString("farmer_name");

            String farmerType =
                    obj.optString("farmer_type");

            String farmerId =
                    obj.optString("farmer_id");

            String mobile =
                    obj.optString("farmer_mobile");

            String planDate =
                    obj.optString("plan_date");

            // detail_id identifies this plan row and is what the delete dialog later sends as
            // plan_id; the log line writes it to logcat under the CRT_DEBUG tag.
            String detailId = obj.optString("detail_id");
            Log.d("CRT_DEBUG", "FarmerAdapter=" + detailId);
            holder.txtName.setText("Farmer Name : " + farmerName);
            holder.txtType.setText("Farmer Type : " + farmerType);
            holder.txtId.setText("Farmer ID : " + farmerId);
            holder.txtMobile.setText("Mobile No : " + mobile);
            holder.txtDate.setText("CRT Plan Date : " + planDate);

            /*
             * TABLE
             */

            JSONArray tableArray =
                    obj.optJSONArray("crt_plandetails_array");

            // optJSONArray returns null when the key is absent or is not an array. Either way the
            // table gets an empty list, so TableAdapter always receives a non-null array.
            if (tableArray == null) {
                tableArray = new JSONArray();
            }

            // A new layout manager and TableAdapter are created on every bind, so a recycled card
            // never shows the previous farmer's rows.
            holder.recyclerTable
                    .setLayoutManager(
                            new LinearLayoutManager(context)
                    );

            // Nested scrolling is off so the inner table does not scroll on its own inside the
            // outer list.
            holder.recyclerTable
                    .setNestedScrollingEnabled(false);

            TableAdapter tableAdapter =
                    new TableAdapter(
                            context,
                            tableArray
                    );

            holder.recyclerTable
                    .setAdapter(tableAdapter);

            /*
             * DELETE CLICK
             */

            holder.imgDelete.setOnClickListener(v -> {

                // Position and values are captured at bind time and passed to the dialog
                // unchanged.
                showDeleteDialog(
                        position,
                        farmerName,
                        farmerId,
                        detailId
                );

            });

        }

        catch (Exception e) {

            e.printStackTrace();

        }

    }

    /*
     * DIALOG
     */

    public final void showDeleteDialog(
            int position,
            String farmerName,
            String farmerId,
            String planId) {

        // It is inflated with a null parent because the dialog supplies its own window, so layout
        // parameters on the XML root are not applied.
        View dialogView =
                LayoutInflater.from(context)
                        .inflate(
                                R.layout.dialog_delete_crt_farmer,
                                null);

        TextView txtFarmer =
                dialogView.findViewById(
                        R.id.txtFarmer);

        EditText etRemark =
                dialogView.findViewById(
                        R.id.etRemark);

        TextView btnSubmit =
                dialogView.findViewById(
                        R.id.btnSubmit);

        TextView btnCancel =
                dialogView.findViewById(
                        R.id.btnCancel);

        txtFarmer.setText(farmerName);

        // The dialog cannot be cancelled, so a back press or an outside tap does not close it;
        // only Cancel or a valid Submit dismisses it.
        AlertDialog dialog =
                new AlertDialog.Builder(context)
                        .setView(dialogView)
                        .setCancelable(false)
                        .create();

        // The click handlers are attached right after show() on the same thread, before any tap
        // can be processed.
        dialog.show();

        btnCancel.setOnClickListener(
                v -> dialog.dismiss());

        btnSubmit.setOnClickListener(v -> {

            String remark =
                    etRemark.getText()
                            .toString()
                            .trim();

            // A remark made only of spaces trims to empty and is refused; the dialog stays open
            // and shows an error on the field.
            if (TextUtils.isEmpty(remark)) {

                etRemark.setError(
                        "Enter Remark");

                return;

            }

            try {

                JSONObject sendObj =
                        new JSONObject();

                sendObj.put(
                        "farmer_name",
                        farmerName);

                sendObj.put(
                        "farmer_id",
                        farmerId);

                // planId holds the row's detail_id value, passed in from onBindViewHolder.
                sendObj.put(
                        "plan_id",
                        planId);

                sendObj.put(
                        "remark",
                        remark);

                if (listener != null) {

                    listener
                            .onMultiRecyclerViewItemClick(
                                    position,
                                    sendObj
                            );

                }

            } catch (Exception e) {

                e.printStackTrace();

            }

            // The dialog is dismissed even when building the object or calling the listener
            // throws, because the catch above only logs the error.
            dialog.dismiss();

        });

    }

    /*
     * VIEW HOLDER
     */

    public class ViewHolder
            extends RecyclerView.ViewHolder {

        TextView txtName,
                txtType,
                txtId,
                txtMobile,
                txtDate;

        ImageView imgDelete;

        RecyclerView recyclerTable;

        public ViewHolder(@NonNull View itemView) {

            super(itemView);

            txtName =
                    itemView.findViewById(
                            R.id.txtName);

            txtType =
                    itemView.findViewById(
                            R.id.txtType);

            txtId =
                    itemView.findViewById(
                            R.id.txtId);

            txtMobile =
                    itemView.findViewById(
                            R.id.txtMobile);

            txtDate =
                    itemView.findViewById(
                            R.id.txtDate);

            imgDelete =
                    itemView.findViewById(
                            R.id.imgDelete);

            recyclerTable =
                    itemView.findViewById(
                            R.id.recyclerTable);

        }

    }

}
