/*
 * Shows plan groups from a JSONArray, one card per group with the plan name, a farmer count, a
 * background colour and a nested RecyclerView of farmers. Each bind builds a new FarmerAdapter
 * over that group's "farmers" array, or an empty array when the key is missing, and passes it the
 * same listener given here. Any exception while binding is printed, and the holder stays partly
 * bound.
 */
package in.gov.braleto.sma.adapters.crt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanGroupAdapter
        extends RecyclerView.Adapter<PlanGroupAdapter.ViewHolder> {

    public Context context;
    /**
     * Read by position in onBindViewHolder, and its length is taken directly in getItemCount, so
     * it must not be null.
     */
    public JSONArray array;
    public OnMultiRecyclerItemClickListener listener;

    // Group background colors, cycled by position

    public final String[] colorArray = {
            "#E91E63", // Pink
            "#FB8C00", // Orange
            "#5C6BC0", // Indigo
            "#AB47BC", // Purple
            "#43A047", // Green
            "#42A5F5"  // Blue
    };

    public PlanGroupAdapter(Context context,
                            JSONArray array,
                            OnMultiRecyclerItemClickListener listener) {
        this.context = context;
        this.array = array;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_plan_group, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {

            // Only this lookup can throw here, for an entry that is not an object. optString
            // returns an empty string for a missing key, so missing fields show as blank text or a
            // bare label.
            JSONObject obj = array.getJSONObject(position);

            // ================= PLAN NAME =================
            holder.txtPlan.setText(obj.optString("demonstation_plan_name_mr"));

            // ================= FARMER COUNT =================
            holder.txtCount.setText("Total Farmers : " + obj.optString("total_farmers"));

            // The text colour is set again on every bind so recycled holders stay consistent.
            holder.txtCount.setTextColor(Color.BLACK);

            // ================= GROUP BACKGROUND =================
            String color = colorArray[position % colorArray.length];
            // The colour cycles by position modulo the array length, for example position 7 gives
            // 7 % 6 = 1, which is "#FB8C00".
            holder.linLayoutGroup.setBackgroundColor(Color.parseColor(color));

            // ================= FARMER LIST =================
            JSONArray farmers = obj.optJSONArray("farmers");
            // Falling back to an empty array gives the nested adapter an empty list instead of
            // null.
            if (farmers == null) {
                farmers = new JSONArray();
            }

            // A new layout manager is set on every bind. With nested scrolling off, the inner list
            // scrolls with the outer list instead of on its own.
            holder.recyclerFarmers.setLayoutManager(new LinearLayoutManager(context));
            holder.recyclerFarmers.setNestedScrollingEnabled(false);

            FarmerAdapter adapter = new FarmerAdapter(context, farmers, listener);

            holder.recyclerFarmers.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner (non-static) holder that looks up the group's views once per inflation.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtPlan, txtCount;
        public RecyclerView recyclerFarmers;
        public LinearLayout linLayoutGroup;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtPlan = itemView.findViewById(R.id.txtPlan);
            txtCount = itemView.findViewById(R.id.txtCount);
            recyclerFarmers = itemView.findViewById(R.id.recyclerFarmers);
            linLayoutGroup = itemView.findViewById(R.id.linLayoutGroup);
        }
    }
}
