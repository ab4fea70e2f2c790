/*
 * Lists clusters from a list of JSON objects, one row per cluster showing its code, a green tick
 * or red cross from the selection flag, and a sideways nested list of that cluster's villages.
 * Each bind builds a new AssignVillagesViewAdapter over the cluster's village array, so the inner
 * list shows that cluster's own villages. The village button sends the row's position and its JSON
 * object to the shared listener. The adapter itself never changes the data.
 */
package in.gov.braleto.sma.adapters.dsao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.models.dsao.ClusterCodeModel;

import java.util.List;

import org.json.JSONObject;

public class CAClusterAdapter extends RecyclerView.Adapter<CAClusterAdapter.ViewHolder> {

  //region Variables
  public Context mContext;
  /**
   * Receives village-button taps. It must be non-null by the time rows are bound, because the
   * click handler calls it without a check.
   */
  public OnMultiRecyclerItemClickListener listener;
  public List<JSONObject> mDataArray;

  //endregion

  //region Constructor
  public CAClusterAdapter(Context context, OnMultiRecyclerItemClickListener itemClickListener,
      List<JSONObject> dataArray) {
    mContext = context;
    listener = itemClickListener;
    mDataArray = dataArray;
  }
  //endregion

  @Override
  public int getItemCount() {
    // A null list counts as empty, so the view shows no rows instead of failing.
    if(mDataArray != null)
      return mDataArray.size();
    return 0;
  }

  @NonNull @Override
  public CAClusterAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(mContext)
        .inflate(R.layout.recycler_ca_cluster, parent, false);
    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(@NonNull CAClusterAdapter.ViewHolder holder, int position) {
    try {
      // Any exception here, such as an index outside the list, is only printed, and the reused row
      // keeps the content it showed before.
      holder.onBind(mDataArray.get(position), position, listener);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    //region Variables
    public TextView clusterTextView, villButton;
    public ImageView statusImageView;
    public RecyclerView recyclerView;
    public View lineView;
    //endregion

    /**
     * ViewHolder for recycler view
     *
     * @param v View
     */
    public ViewHolder(View v) {
      super(v);
      clusterTextView = v.findViewById(R.id.clusterTextView);
      statusImageView = v.findViewById(R.id.statusImageView);
      recyclerView = v.findViewById(R.id.recyclerView);
      // The inner list's sideways layout is set up once per holder; only its adapter is replaced
      // on each bind.
      LinearLayoutManager horizontalLayoutManager
          = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
      recyclerView.setLayoutManager(horizontalLayoutManager);
      recyclerView.setHasFixedSize(true);
      recyclerView.setItemAnimator(new DefaultItemAnimator());
      lineView = v.findViewById(R.id.lineView);
      villButton = v.findViewById(R.id.villButton);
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
      ClusterCodeModel model = new ClusterCodeModel(jsonData);
      clusterTextView.setText(model.getCode());
      if(model.getIs_selected() == 1) {
        statusImageView.setImageResource(R.drawable.ic_done_green);
      } else {
        statusImageView.setImageResource(R.drawable.ic_close_red);
      }
      // The nested list and its divider are hidden together when the cluster has no villages,
      // whether the array is null or has length 0.
      if(model.getData() != null && model.getData().length() > 0) {
        recyclerView.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        // A fresh adapter is made on every bind because holders are reused for different clusters.
        AssignVillagesViewAdapter adapter
            = new AssignVillagesViewAdapter(mContext, model.getData());
        recyclerView.setAdapter(adapter);
      } else {
        lineView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
      }
      villButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // Sends the position captured at bind time, not one read again at click time.
          listener.onMultiRecyclerViewItemClick(position, jsonData);
        }
      });
    }
  }
}
