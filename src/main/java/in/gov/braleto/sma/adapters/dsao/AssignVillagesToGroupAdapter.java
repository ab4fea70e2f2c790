package in.gov.braleto.sma.adapters.dsao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.models.dsao.ClusterVillModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only village list reusing the selectable row layout, with the tick always removed.
 */
public class AssignVillagesToGroupAdapter
    extends RecyclerView.Adapter<AssignVillagesToGroupAdapter.ViewHolder> {

  //region Variables
  public Context mContext;
  public JSONArray mDataArray;
  //endregion

  //region Constructor
  /**
   * Assign villages adapter for recycler view
   *
   * @param context Activity context
   * @param dataArray List of Data for recycler view
   */
  public AssignVillagesToGroupAdapter(Context context,
      JSONArray dataArray) {
    mContext = context;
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

  @NonNull @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(mContext)
        .inflate(R.layout.recycler_assign_vill, parent, false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(@NonNull AssignVillagesToGroupAdapter.ViewHolder holder,
      int position) {
    try {
      // A row that is not a JSON object is logged and left showing old contents.
      holder.onBind(mDataArray.getJSONObject(position), position);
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
     */
    private void onBind(final JSONObject jsonData, final int position) {
      ClusterVillModel model = new ClusterVillModel(jsonData);
      String name = "Village Name : " + model.getName();
      String cenCode = "Census Code : " + model.getCode();
      nameTextView.setText(name);
      censusTextView.setText(cenCode);
      // GONE rather than INVISIBLE frees the tick's space, since nothing here ever selects a row.
      checkImageView.setVisibility(View.GONE);
    }
  }
}
