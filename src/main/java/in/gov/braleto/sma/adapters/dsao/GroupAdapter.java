/*
 * Shows groups from a list of JSON objects. Each row has the group name, its sub-division names
 * joined by commas, a village count, and either the assigned CA's name with a remove button or an
 * assign button. All actions go to one listener, with a code as the first argument: 3 for the
 * village button, -1 for assign and 2 for a confirmed removal. Removal is the only action that
 * changes the adapter's own list. After the user confirms in a dialog, the listener is told first,
 * then the row is dropped and the whole view is refreshed.
 */
package in.gov.braleto.sma.adapters.dsao;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.app_util.AppUtility;
import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.app_util.AppString;
import in.gov.braleto.sma.models.dsao.GroupModel;

import java.util.List;

import org.json.JSONObject;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

  //region Variables
  public Context mContext;
  public OnMultiRecyclerItemClickListener listener;
  /**
   * Needs to be a list that allows removal, since a confirmed removal calls remove on it.
   */
  public List<JSONObject> mDataArray;

  //endregion

  //region Constructor
  public GroupAdapter(Context context, OnMultiRecyclerItemClickListener itemClickListener,
      List<JSONObject> dataArray) {
    mContext = context;
    listener = itemClickListener;
    mDataArray = dataArray;
  }
  //endregion

  @Override
  public int getItemCount() {
    // A null list means no rows.
    if(mDataArray != null)
      return mDataArray.size();
    return 0;
  }

  @NonNull @Override
  public GroupAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(mContext)
        .inflate(R.layout.recycler_ca_cluster_update, parent, false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(@NonNull GroupAdapter.ViewHolder holder, int position) {
    try {
      // Any exception while binding is only printed, and the row keeps its earlier content.
      holder.onBind(mDataArray.get(position), position, listener);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    //region Variables
    public TextView groupTextView, subDivisionTextView, nameTextView, villTextView, villCAButton,
    deleteCAButton, assignCAButton;
    public LinearLayout subLinearLayout, caLinearLayout;
    public ImageView statusImageView;
    //endregion

    /**
     * ViewHolder for recycler view
     *
     * @param v View
     */
    public ViewHolder(View v) {
      super(v);
      groupTextView = v.findViewById(R.id.groupTextView);
      subDivisionTextView = v.findViewById(R.id.subDivisionTextView);
      statusImageView = v.findViewById(R.id.statusImageView);
      nameTextView = v.findViewById(R.id.nameTextView);
      villTextView = v.findViewById(R.id.villTextView);
      villCAButton = v.findViewById(R.id.villCAButton);
      deleteCAButton = v.findViewById(R.id.deleteCAButton);
      assignCAButton = v.findViewById(R.id.assignCAButton);
      subLinearLayout = v.findViewById(R.id.subLinearLayout);
      caLinearLayout = v.findViewById(R.id.caLinearLayout);
    }

    /**
     * Bind data to its corresponding view
     *
     * @param jsonData Data object
     * @param position List position
     * @param listener OnRecyclerViewItemClick
     */
    private void onBind(final JSONObject jsonData, final int position,
        final OnMultiRecyclerItemClickListener listener) {
      GroupModel model = new GroupModel(jsonData);
      groupTextView.setText(model.getName());
      // The sub-division text is built by joining the name field of each entry in the group's sub
      // array with commas.
      String str = AppUtility.getInstance()
          .componentSeparatedByCommaJSONArray(model.getSubJSONArray(), "name");
      subDivisionTextView.setText(str);
      villTextView.setText(String.valueOf(model.getNo_of_villages()));
      // Only 1 means a CA is assigned. Both branches set the CA block, icon, padding and both
      // buttons, so a reused holder does not keep the other state.
      if(model.getIs_assigned() == 1) {
        // Assigned CA
        caLinearLayout.setVisibility(View.VISIBLE);
        // This name is built in last, middle, first order, separated by spaces.
        String name = model.getLast_name() + " " + model.getMiddle_name() + " "
            + model.getFirst_name();
        nameTextView.setText(name);
        statusImageView.setImageResource(R.drawable.ic_done_green);
        // Assigned rows get no bottom padding on the sub block, while unassigned rows get 10
        // pixels, since setPadding takes pixel values.
        subLinearLayout.setPadding(0, 0, 0, 0);
        deleteCAButton.setVisibility(View.VISIBLE);
        assignCAButton.setVisibility(View.GONE);
      } else {
        // UnAssigned CA
        subLinearLayout.setPadding(0, 0, 0, 10);
        caLinearLayout.setVisibility(View.GONE);
        statusImageView.setImageResource(R.drawable.ic_close_red);
        deleteCAButton.setVisibility(View.GONE);
        assignCAButton.setVisibility(View.VISIBLE);
      }

      villCAButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The joined sub-division ids are only logged. The listener receives the JSON object
          // unchanged.
          String str = AppUtility.getInstance()
              .componentSeparatedByCommaJSONArray(model.getSubJSONArray(), "id");
          Log.d("sub_ids", str);
          listener.onMultiRecyclerViewItemClick(3, jsonData);
        }
      });

      deleteCAButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The listener is not called here directly. Removal goes through a confirmation dialog
          // first.
          askUserPermission(model, jsonData, position);
        }
      });

      assignCAButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          String str = AppUtility.getInstance()
              .componentSeparatedByCommaJSONArray(model.getSubJSONArray(), "id");
          Log.d("sub_ids", str);
          listener.onMultiRecyclerViewItemClick(-1, jsonData);
        }
      });
    }

    /**
     * Builds and shows a dialog asking whether to remove the group's CA. The adapter's context
     * must be able to host a dialog, as an Activity context can.
     */
    private void askUserPermission(final GroupModel model, final JSONObject result, final int pos) {
      AppString appString = new AppString(mContext);
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
      String fullName = "CA-"+ model.getFirst_name()+  " allotted for "+ model.getName() + "?";
      alertDialogBuilder.setMessage("Are you sure remove "+fullName);
      // The positive button carries the NO label and only closes the dialog. The negative button
      // below carries YES and carries out the removal.
      alertDialogBuilder.setPositiveButton(appString.getNO(),
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
            }
          });
      alertDialogBuilder.setNegativeButton(appString.getYES(),
          new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              // The listener gets the JSON object before the item leaves the list, so it still
              // sees the full group data.
              listener.onMultiRecyclerViewItemClick(2, result);
              // Removes the item at the position captured at bind time. notifyDataSetChanged then
              // rebinds every row so later rows get their new positions. For example, removing
              // position 2 from 5 rows leaves 4, and the row that was at position 3 is bound again
              // as position 2.
              mDataArray.remove(pos);
              notifyDataSetChanged();
              dialog.cancel();
            }
          });
      AlertDialog alertDialog = alertDialogBuilder.create();
      alertDialog.show();
    }
  }
}
