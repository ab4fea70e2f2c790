/*
 * Shows activity rows from a JSON array as editable lines. Each line has a name, in English or the
 * alternate language according to isEnglish, and an application number the user can type into.
 * Each holder owns a text watcher that remembers the adapter position it is bound to. Every text
 * change calls updateSelection, which writes the text into that element of the array passed to the
 * constructor, so the edits end up in the caller's own JSONArray. A tap on a row sends the element
 * to the listener with item code 2.
 */
package in.gov.braleto.sma.adapters.ca;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.models.ca.activity.CAActivityModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CABenefitsActivityAdapter extends RecyclerView.Adapter<CABenefitsActivityAdapter.ViewHolder> {

    public Context mContext;
    /**
     * Fixed at construction; every row reads it to choose getName or getName_mr.
     */
    public boolean isEnglish;
    public OnMultiRecyclerItemClickListener listener;
    public JSONArray mDataArray;

    public CABenefitsActivityAdapter(Context context,
                                     boolean isEnglish,
                                     OnMultiRecyclerItemClickListener mListener,
                                     JSONArray dataArray) {
        mContext = context;
        this.isEnglish = isEnglish;
        listener = mListener;
        mDataArray = dataArray;
    }

    @Override
    public int getItemCount() {
        if (mDataArray != null)
            return mDataArray.length();

        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_ca_benefits, parent, false);

        // Each holder gets a fresh watcher rather than a shared one, so each EditText tracks its
        // own row position.
        return new ViewHolder(view, new MyCustomEditTextListener());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // The position must be set before onBind. setText inside onBind fires onTextChanged,
            // and with a stale position the new row's number would be written into the element
            // this holder showed before.
            holder.listener.updatePosition(holder.getAdapterPosition());
            holder.onBind(mDataArray.getJSONObject(position), listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {

        public EditText appNumEditText;
        public TextView nameTextView;
        public MyCustomEditTextListener listener;

        public ViewHolder(View view, MyCustomEditTextListener listener) {
            super(view);
            this.listener = listener;

            nameTextView = view.findViewById(R.id.nameTextView);
            appNumEditText = view.findViewById(R.id.appNumEditText);
            // The watcher is attached once here and stays with the holder for its whole life; only
            // its position changes when the holder is rebound.
            appNumEditText.addTextChangedListener(listener);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {
            CAActivityModel model = new CAActivityModel(jsonObject);
            if (isEnglish) {
                String temp = model.getName();
                nameTextView.setText(temp);
            } else {
                String temp = model.getName_mr();
                nameTextView.setText(temp);
            }

            // This setText fires the watcher, which stores the same text back into the row. The
            // one exception is an empty number, which updateSelection stores as the integer 0.
            appNumEditText.setText(model.getApplication_number());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMultiRecyclerViewItemClick(2, jsonObject);
                }
            });
        }
    }

    /**
     * Stores the typed text as the row's application_number. An empty string becomes the integer
     * 0, and any other text is kept as a string, so typing "12" stores "12" and clearing the field
     * stores 0. Any failure, such as an index outside the array, is only logged.
     */
    public final void updateSelection(int position, String value) {
        try {
            JSONObject jsonObject = mDataArray.getJSONObject(position);
            if (value.length() == 0)
                jsonObject.put("application_number", 0);
            else
                jsonObject.put("application_number", value);

            // getJSONObject returned the element already held at this index and the edit was made
            // on it in place, so this put stores the same object again.
            mDataArray.put(position, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Writes edits of the application number back into the row it belongs to
    public class MyCustomEditTextListener implements TextWatcher {
        /**
         * Set by onBindViewHolder from getAdapterPosition. When the holder has no adapter position
         * this is RecyclerView.NO_POSITION, and the lookup in updateSelection then fails and is
         * only logged.
         */
        public int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Runs on every change, including the ones setText makes during binding, and forwards
            // the full current text.
            updateSelection(position, charSequence.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
