/*
 * Each row object is read through CommonModel and shown as one text line from recycler_common. The
 * type is fixed per adapter instance, so a screen can use one listener for several such lists and
 * tell them apart by the code it receives. The tap hands back the raw JSON object, not the model.
 */
package in.gov.braleto.sma.adapters.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.models.common.CommonModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the {id, name} option and month rows AppHelper builds; a row tap reports the type given to
 * the constructor with the row's JSON object.
 */
public class CommonAdapter extends RecyclerView.Adapter<CommonAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Sent unchanged as the code with every tap from this adapter.
     */
    public int type;
    public OnMultiRecyclerItemClickListener listener;
    public JSONArray mDataArray;

    public CommonAdapter(Context context, int type, OnMultiRecyclerItemClickListener listener, JSONArray dataArray) {
        mContext = context;
        this.type = type;
        this.listener = listener;
        mDataArray = dataArray;
    }

    @Override
    public int getItemCount() {
        // A null array shows no rows.
        return mDataArray != null ? mDataArray.length() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_common, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // An entry that is not an object is logged, and its row is left unbound.
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {
            CommonModel model = new CommonModel(jsonObject);
            // Month rows carry a year as well; option rows have none.
            String name = model.getName();
            // The row then reads the name, a space and the year; an empty year leaves the name as
            // it is.
            if (!model.getYear().isEmpty()) {
                name = name + " " + model.getYear();
            }
            nameTextView.setText(name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's own JSON object is passed, so the receiver can build its own
                    // CommonModel from it.
                    listener.onMultiRecyclerViewItemClick(type, jsonObject);
                }
            });
        }
    }
}
