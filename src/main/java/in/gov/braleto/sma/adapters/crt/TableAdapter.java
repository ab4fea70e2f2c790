/*
 * Shows one table row per JSON object with a name, a type and a value, colouring the value green
 * for "yes" and red for anything else. Missing or "null" names fall back to "Parameter" followed
 * by the object's id, and missing types fall back to "-". Binding errors are printed instead of
 * thrown.
 */
package in.gov.braleto.sma.adapters.crt;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.gov.braleto.sma.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableAdapter extends RecyclerView.Adapter<TableAdapter.ViewHolder> {

    public Context context;
    public JSONArray array;

    // ✅ Constructor
    public TableAdapter(Context context, JSONArray array) {
        this.context = context;
        this.array = array;
    }

    // ✅ Return item count
    @Override
    public int getItemCount() {
        // A null array counts as zero rows, so the adapter can be created before any data exists.
        return array == null ? 0 : array.length();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_table_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            JSONObject obj = array.getJSONObject(position);

            String name = obj.optString("name_mr");
            String type = obj.optString("demo_type");
            String value = obj.optString("value");

            // Both an empty string and the literal text "null" count as missing. For example, a
            // missing name_mr with id 5 gives "Parameter 5".
            if (TextUtils.isEmpty(name) || name.equals("null")) {
                name = "Parameter " + obj.optString("id");
            }

            if (TextUtils.isEmpty(type) || type.equals("null")) {
                type = "-";
            }

            holder.txtName.setText(name);
            holder.txtType.setText(type);
            // The value is shown as given, with no fallback, so a missing value appears blank.
            holder.txtValue.setText(value);

            // equalsIgnoreCase accepts any casing of "yes". Every other value, including an empty
            // one, is shown in red.
            if (value.equalsIgnoreCase("YES") || value.equalsIgnoreCase("Yes")) {
                holder.txtValue.setTextColor(Color.parseColor("#008000"));
            } else {
                holder.txtValue.setTextColor(Color.RED);
            }

        } catch (Exception e) {
            // Errors are only printed, so the row keeps whatever its views showed before.
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txtName, txtValue, txtType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);
            txtValue = itemView.findViewById(R.id.txtValue);
            txtType = itemView.findViewById(R.id.txtType);
        }
    }
}
