/*
 * Lists profile records from a JSON array with actions on each row, and reports every action to an
 * OnMultiRecyclerItemClickListener as an integer code plus the row's JSON object. Each row is
 * parsed into a CAProfileModel, whose active flag decides the status icon and which buttons
 * appear. Edit sends code 1 and change-mobile sends code 3. After a confirmation dialog, code 2 is
 * sent for both activation and deactivation, so the listener must read the record's own state to
 * tell them apart. addData swaps in a new array and redraws every row.
 */
package in.gov.braleto.sma.adapters.tnm;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.tnm.CAProfileModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TNMCAAdapter extends RecyclerView.Adapter<TNMCAAdapter.ViewHolder> {
    public Context mContext;
    public OnMultiRecyclerItemClickListener listener;
    public JSONArray mDataArray;

    public TNMCAAdapter(Context context, OnMultiRecyclerItemClickListener listeners, JSONArray mDataArrays) {
        this.mContext = context;
        this.listener = listeners;
        this.mDataArray = mDataArrays;
    }

    @Override
    public int getItemCount() {
        // A null array gives zero rows, so onBindViewHolder is never reached with it.
        if(mDataArray != null) return mDataArray.length();
        else return 0;
    }

    @Override
    public TNMCAAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_tnm_ca, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // If the element is not a JSON object the JSONException is only printed, and the
            // reused row keeps its earlier content.
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The array is replaced only when a non-null array is supplied; a null argument is ignored and
     * the current data is kept.
     */
    public void addData(JSONArray mArray){
        // The whole-set notification makes every visible row rebind from the new array, since no
        // finer change range is known.
        if(mArray != null) {
            this.mDataArray = mArray;
            notifyDataSetChanged();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView statusImageView;
        public TextView lNameTextView, fNameTextView, mNameTextView, mobileTextView, emailTextView, genderTextView, districtTextView;
        public Button editButton, changeMobileButton, activateButton, deactivateButton;

        public ViewHolder(View itemView) {
            super(itemView);
            statusImageView = (ImageView) itemView.findViewById(R.id.statusImageView);
            lNameTextView = (TextView) itemView.findViewById(R.id.lNameTextView);
            fNameTextView = (TextView) itemView.findViewById(R.id.fNameTextView);
            mNameTextView = (TextView) itemView.findViewById(R.id.mNameTextView);
            mobileTextView = (TextView) itemView.findViewById(R.id.mobileTextView);
            emailTextView = (TextView) itemView.findViewById(R.id.emailTextView);
            genderTextView = (TextView) itemView.findViewById(R.id.genderTextView);
            districtTextView = (TextView) itemView.findViewById(R.id.districtTextView);
            editButton = (Button) itemView.findViewById(R.id.editButton);
            changeMobileButton = (Button) itemView.findViewById(R.id.changeMobileButton);
            activateButton = (Button) itemView.findViewById(R.id.activateButton);
            deactivateButton = (Button) itemView.findViewById(R.id.deactivateButton);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {
            final CAProfileModel caProfileModel = new CAProfileModel(jsonObject);
            lNameTextView.setText(caProfileModel.getLast_name());
            fNameTextView.setText(caProfileModel.getFirst_name());
            mNameTextView.setText(caProfileModel.getMiddle_name());
            mobileTextView.setText(caProfileModel.getMobile());
            emailTextView.setText(caProfileModel.getEmail());
            genderTextView.setText(caProfileModel.getGender_name());
            districtTextView.setText(caProfileModel.getDistrict_name());

            // Edit is wired on every row whether or not it is active. The listener receives code 1
            // with the raw JSON object captured at bind time, not the parsed model.
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMultiRecyclerViewItemClick(1, jsonObject);
                }
            });

            // Only the exact value 1 counts as active; 0 or any other number takes the inactive
            // branch. Each branch sets the visibility of the activate, deactivate and
            // change-mobile buttons because holders are reused between active and inactive rows.
            if(caProfileModel.getIs_active() == 1) {
                statusImageView.setImageResource(R.drawable.ic_done_green);
                activateButton.setVisibility(View.GONE);
                deactivateButton.setVisibility(View.VISIBLE);
                deactivateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // AppString and the dialog are built on each click from the adapter's
                        // context, which must be able to host a dialog for show() to succeed.
                        AppString appString = new AppString(mContext);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                        alertDialogBuilder.setMessage(appString.getDeActivateAcc());
                        // The positive slot carries the NO label and only cancels the dialog. The
                        // YES label sits in the negative slot, and that button is the one that
                        // sends the action, so the outcome follows the label rather than the slot.
                        alertDialogBuilder.setPositiveButton(appString.getNO(),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });
                        alertDialogBuilder.setNegativeButton(appString.getYES(),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                // Code 2 is sent before the dialog closes. The activation path
                                // below sends the same code.
                                listener.onMultiRecyclerViewItemClick(2, jsonObject);
                                dialog.cancel();
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                });
                // Change-mobile is offered only on active rows and is hidden in the inactive
                // branch.
                changeMobileButton.setVisibility(View.VISIBLE);
                changeMobileButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onMultiRecyclerViewItemClick(3, jsonObject);
                    }
                });
            } else {
                statusImageView.setImageResource(R.drawable.ic_close_red);
                activateButton.setVisibility(View.VISIBLE);
                deactivateButton.setVisibility(View.GONE);
                changeMobileButton.setVisibility(View.GONE);
                // The inactive branch sets no new listener on the deactivate or change-mobile
                // buttons, but both are hidden here, so a listener left from an earlier active
                // binding cannot be tapped.
                activateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppString appString = new AppString(mContext);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                        alertDialogBuilder.setMessage(appString.getActivateAcc());
                        alertDialogBuilder.setPositiveButton(appString.getNO(),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });
                        alertDialogBuilder.setNegativeButton(appString.getYES(),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                // This is the same code 2 as deactivation. The listener can tell
                                // them apart only through the active flag inside jsonObject.
                                listener.onMultiRecyclerViewItemClick(2, jsonObject);
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                });
            }
        }
    }
}
