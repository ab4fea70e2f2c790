/*
 * Lists plan types, each with a YES/NO radio pair, and collects the user's choices. The choices
 * are stored in selectedMap by adapter position, not in the views, so they survive holder
 * recycling. onBindViewHolder restores each row from the map, and getSelectedData reads it back. A
 * row the user never touched counts as YES in both places.
 */
package in.gov.braleto.sma.adapters.crt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.gov.braleto.sma.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CRTPlanTypesAdapter extends RecyclerView.Adapter<CRTPlanTypesAdapter.ViewHolder> {

    Context context;
    JSONArray jsonArray;

    /**
     * Holds only the rows the user has changed; a missing key means YES.
     */
    private HashMap<Integer, String> selectedMap = new HashMap<>();

    public CRTPlanTypesAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public int getItemCount() {
        return jsonArray != null ? jsonArray.length() : 0;
    }

    /**
     * Builds a new array with id, name_mr, demo_type and the chosen value for each row, in list
     * order. If a row lacks one of those keys, getString throws, the loop stops, and the returned
     * array holds only the rows before it.
     */
    public JSONArray getSelectedData() {
        JSONArray array = new JSONArray();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);

                String value = selectedMap.get(i);
                if (value == null) {
                    value = "YES"; // DEFAULT
                }

                JSONObject json = new JSONObject();
                json.put("id",obj.getString("id"));
                json.put("name_mr", obj.getString("name_mr"));
                json.put("value", value);
                json.put("demo_type", obj.getString("demo_type"));

                array.put(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return array;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.single_item_crtplantypes, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try {
            JSONObject obj = jsonArray.getJSONObject(position);

            holder.txtId.setText(obj.getString("id"));
            holder.txtName.setText(obj.getString("name_mr"));

            // IMPORTANT: reset listener before restoring the checked state
            holder.radioGroup.setOnCheckedChangeListener(null);

            // Restore saved selection, YES by default
            String saved = selectedMap.get(position);

            // Any stored value other than "YES" checks NO; only "YES" and "NO" are ever stored.
            // The listener must be removed before this line, or setChecked would fire the listener
            // from an earlier bind and write into that row's entry.
            if (saved == null || saved.equals("YES")) {
                holder.radioYes.setChecked(true);
            } else {
                holder.radioNo.setChecked(true);
            }

            // Save selection
            holder.radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                // A checked id that matches neither button, such as -1 when the group is cleared,
                // leaves the map unchanged.
                if (checkedId == R.id.radioYes) {
                    selectedMap.put(position, "YES");
                } else if (checkedId == R.id.radioNo) {
                    selectedMap.put(position, "NO");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtId, txtName;
        RadioButton radioYes, radioNo;

        RadioGroup radioGroup;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txtId = itemView.findViewById(R.id.txtId);
            txtName = itemView.findViewById(R.id.txtName);
            radioYes = itemView.findViewById(R.id.radioYes);
            radioNo = itemView.findViewById(R.id.radioNo);
            radioGroup = itemView.findViewById(R.id.radioGroup);
        }
    }
}
