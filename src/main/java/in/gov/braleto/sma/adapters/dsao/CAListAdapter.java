/*
 * Shows CA accounts from a JSON array, one row per person with name, mobile number, gender and an
 * assigned or unassigned icon. The mode given to the constructor controls the header block on each
 * row: REPORTS hides it and every other mode shows it. Tapping a row sends that row's JSON object
 * to the listener with the fixed code 1. The adapter never edits the array.
 */
package in.gov.braleto.sma.adapters.dsao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.enums.CAAccountMode;
import in.gov.braleto.sma.models.dsao.CAModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CAListAdapter extends RecyclerView.Adapter<CAListAdapter.ViewHolder> {

  //region Variables
  public Context mContext;
  public OnMultiRecyclerItemClickListener listener;
  /**
   * This value is set only in the constructor. Rows already on screen pick up a different value
   * only after they are bound again.
   */
  public CAAccountMode caAccountMode;
  public JSONArray mDataArray;
  //endregion

  //region Constructor
  public CAListAdapter(Context context, CAAccountMode mode,
      OnMultiRecyclerItemClickListener itemClickListener,
      JSONArray dataArray) {
    mContext = context;
    listener = itemClickListener;
    caAccountMode = mode;
    mDataArray = dataArray;
  }
  //endregion

  @Override
  public int getItemCount() {
    // A null array counts as zero rows.
    if(mDataArray != null)
      return mDataArray.length();
    return 0;
  }

  @NonNull @Override
  public CAListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(mContext)
        .inflate(R.layout.recycler_ca_list, parent, false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(@NonNull CAListAdapter.ViewHolder holder, int position) {
    try {
      // A JSONException, for example from an entry at this index that is not an object, is only
      // printed, so that row keeps whatever it showed last.
      holder.onBind(mDataArray.getJSONObject(position), listener);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    //region Variables
    public TextView fNameTextView, mNameTextView, lNameTextView, mobileTextView, genderTextView, grpname;
    public ImageView statusImageView;
    public RelativeLayout headerRelativeLayout;
    //endregion

    /**
     * ViewHolder for recycler view
     *
     * @param v View
     */
    public ViewHolder(View v) {
      super(v);
      statusImageView = v.findViewById(R.id.statusImageView);
      headerRelativeLayout = v.findViewById(R.id.headerRelativeLayout);
      fNameTextView = v.findViewById(R.id.fNameTextView);
      mNameTextView = v.findViewById(R.id.mNameTextView);
      lNameTextView = v.findViewById(R.id.lNameTextView);
      mobileTextView = v.findViewById(R.id.mobileTextView);
      genderTextView = v.findViewById(R.id.genderTextView);
      grpname = v.findViewById(R.id.grpname);
      // Hidden once when the holder is built. onBind still fills in its text but never makes it
      // visible.
      grpname.setVisibility(View.GONE);
    }

    /**
     * Bind data to its corresponding view
     *
     * @param jsonData Data object
     * @param listener OnRecyclerViewItemClick
     */
    private void onBind(final JSONObject jsonData,
        final OnMultiRecyclerItemClickListener listener) {

      CAModel model = new CAModel(jsonData);

      // The first view gets first, middle and last name joined by single spaces. The next two
      // views also get the middle and last names on their own.
      fNameTextView.setText(model.getFirst_name() + " " + model.getMiddle_name() + " " + model.getLast_name());
      mNameTextView.setText(model.getMiddle_name());
      lNameTextView.setText(model.getLast_name());
      mobileTextView.setText(model.getMobile());
      genderTextView.setText(model.getGender_name());
      grpname.setText(model.getGroup_name());


      // Visibility is set in both branches because holders are reused and a row could otherwise
      // keep the header state from an earlier bind.
      if(caAccountMode == CAAccountMode.REPORTS) {
        headerRelativeLayout.setVisibility(View.GONE);
      } else {
        headerRelativeLayout.setVisibility(View.VISIBLE);
      }
      // Only a value of exactly 1 counts as assigned. Any other value shows the red cross.
      if(model.getIs_assigned() == 1) {
        statusImageView.setImageResource(R.drawable.ic_done_green);
      } else {
        statusImageView.setImageResource(R.drawable.ic_close_red);
      }
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Every row sends code 1, so the listener has to tell rows apart by the JSON object, not
          // by position.
          listener.onMultiRecyclerViewItemClick(1, jsonData);
        }
      });
    }
  }
}
