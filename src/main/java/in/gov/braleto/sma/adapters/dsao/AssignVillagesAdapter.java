package in.gov.braleto.sma.adapters.dsao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.models.dsao.ClusterVillModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists villages as toggleable rows; tapping a row flips its "is_selected" flag in mDataArray
 * itself, so the caller sees the new selection in the same array it passed in.
 */
public class AssignVillagesAdapter extends RecyclerView.Adapter<AssignVillagesAdapter.ViewHolder> {

  //region Variables
  public Context mContext;
  public OnMultiRecyclerItemClickListener listener;
  public JSONArray mDataArray;
  //endregion

  //region Constructor
  /**
   * Assign villages adapter for recycler view
   *
   * @param context Activity context
   * @param itemClickListener Item click listener
   * @param dataArray List of Data for recycler view
   */
  public AssignVillagesAdapter(Context context, OnMultiRecyclerItemClickListener itemClickListener,
      JSONArray dataArray) {
    mContext = context;
    listener = itemClickListener;
    mDataArray = dataArray;
  }
  //endregion

  @Override
  public int getItemCount() {
    // A null array shows an empty list rather than throwing.
    if(mDataArray != null)
      return mDataArray.length();
    return 0;
  }

  @NonNull @Override public AssignVillagesAdapter.ViewHolder onCreateViewHolder(
      @NonNull ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(mContext)
        .inflate(R.layout.recycler_assign_vill, parent, false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(@NonNull AssignVillagesAdapter.ViewHolder holder, int position) {
    try {
      // A row that is not a JSON object is logged and left showing whatever the recycled view held
      // before.
      holder.onBind(mDataArray.getJSONObject(position), position, listener);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public class ViewHolder extends RecyclerView.ViewHolder{

    //region Variables
    public TextView nameTextView, censusTextView;
    public ImageView checkImageView;
    //endregion

    /**
     * ViewHolder for recycler view
     *
     * @param v View
     */
    public ViewHolder(View v) {
      super(v);
      nameTextView = v.findViewById(R.id.nameTextView);
      censusTextView = v.findViewById(R.id.censusTextView);
      checkImageView = v.findViewById(R.id.checkImageView);
    }

    /**
     * Bind data to its corresponding view
     *
     * @param jsonData Data object
     * @param position Position of recycler view
     * @param listener OnRecyclerViewItemClick
     */
    private void onBind(final JSONObject jsonData, final int position,
        final OnMultiRecyclerItemClickListener listener) {
      ClusterVillModel model = new ClusterVillModel(jsonData);
      String name = "Village Name : " + model.getName();
      String cenCode = "Census Code : " + model.getCode();
      nameTextView.setText(name);
      censusTextView.setText(cenCode);
      // Only the value 1 counts as selected; any other value hides the tick.
      if(model.getIs_selected() == 1) {
        checkImageView.setVisibility(View.VISIBLE);
      } else {
        // INVISIBLE rather than GONE keeps the row width steady when the tick toggles.
        checkImageView.setVisibility(View.INVISIBLE);
      }
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The flag is flipped before the listener runs, so the listener receives the object with
          // its new state already set.
          updateSelection(position);
          // Event code 1 is passed for every row; the callback tells rows apart only by jsonData.
          listener.onMultiRecyclerViewItemClick(1, jsonData);
        }
      });
    }

    /**
     * Update jsonArray and refresh based on it's position
     *
     * @param position Position of recyclerView
     */
    private void updateSelection(int position) {
      try{
        JSONObject jsonObject = mDataArray.getJSONObject(position);
        ClusterVillModel model = new ClusterVillModel(jsonObject);
        // Any value other than 0 is treated as selected and becomes 0, so an unexpected value such
        // as 2 unselects the row.
        if(model.getIs_selected() == 0) { // Not selected, then let select
          jsonObject.put("is_selected", 1);
        } else { // Selected so unselect it
          jsonObject.put("is_selected", 0);
        }
        // The object is edited in place; putting it back at the same index leaves the array
        // unchanged in content.
        mDataArray.put(position, jsonObject);
        notifyItemChanged(position);
        // This repaints every row, which already covers the single-row notify before it.
        notifyDataSetChanged();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
