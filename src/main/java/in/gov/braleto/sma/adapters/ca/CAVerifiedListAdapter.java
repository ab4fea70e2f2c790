/*
 * Lists verified records whose JSON shape depends on mByAction. The values "act", "tech", "other"
 * and "visit" each read their own title key and hide the name and mobile rows. Any other value
 * treats the entry as a farmer record: it shows the name and mobile, and it builds the title from
 * gender and 8a area. RecyclerView sizes the list through getItemCount and inflates rows in
 * onCreateViewHolder. onBindViewHolder passes each object to ViewHolder.onBind. After the branch,
 * every mode writes the formatted created_at time into the village view. A tap forwards the object
 * to the listener with code 1.
 */
package in.gov.braleto.sma.adapters.ca;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.app_util.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CAVerifiedListAdapter extends RecyclerView.Adapter<CAVerifiedListAdapter.ViewHolder> {


    public Context mContext;

    public OnMultiRecyclerItemClickListener listener;

    public JSONArray mDataArray;

    /**
     * mByAction picks which JSON keys a row reads. It is compared case-insensitively, so "ACT"
     * behaves like "act", and it is fixed for the adapter's lifetime.
     */
    public String mByAction;

    public CAVerifiedListAdapter(Context context, OnMultiRecyclerItemClickListener listener,
                                 JSONArray dataArray, String actionBy) {

        mContext = context;
        this.listener = listener;
        mDataArray = dataArray;
        mByAction = actionBy;
    }


    @Override
    public int getItemCount() {
        // Returns zero for a null array, so no bind is attempted.
        return mDataArray != null ? mDataArray.length() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_ca_verified, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try {
            // A bad entry throws JSONException, which is only logged. The recycled row then keeps
            // its earlier content.
            JSONObject itemObject = mDataArray.getJSONObject(position);
            holder.onBind(itemObject, listener);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleTextView, nameTextView, mobileTextView, villageTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            titleTextView = itemView.findViewById(R.id.titleTextView);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            mobileTextView = itemView.findViewById(R.id.mobileTextView);
            villageTextView = itemView.findViewById(R.id.villageTextView);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {


            // These locals are filled per branch. Only the farmer branch writes farmerName, mobile
            // and village into views.
            String title, farmerName, mobile, village, created_at;

            try {

                // In the four named modes a row shows only a title and the time. The name and
                // mobile rows are hidden.
                if (mByAction.equalsIgnoreCase("act")) {
                    // Visibility is set explicitly in every branch because a recycled holder keeps
                    // whatever visibility it was last given.
                    nameTextView.setVisibility(View.GONE);
                    mobileTextView.setVisibility(View.GONE);

                    // getString throws JSONException when the key is absent. Control then jumps to
                    // the catch and skips the remaining fields, including the time.
                    title = jsonObject.getString("activity_name");
                    titleTextView.setText(title);

                    farmerName = jsonObject.getString("farmer_name");
                    mobile = jsonObject.getString("mobile");

                } else if (mByAction.equalsIgnoreCase("tech")) {
                    nameTextView.setVisibility(View.GONE);
                    mobileTextView.setVisibility(View.GONE);

                    title = jsonObject.getString("tech_demo_name");
                    titleTextView.setText(title);

                    farmerName = jsonObject.getString("farmer_name");
                    mobile = jsonObject.getString("mobile");

                } else if (mByAction.equalsIgnoreCase("other")) {
                    nameTextView.setVisibility(View.GONE);
                    mobileTextView.setVisibility(View.GONE);

                    title = jsonObject.getString("tech_name");
                    titleTextView.setText(title);

                    String fName = jsonObject.getString("first_name");
                    String mName = jsonObject.getString("middle_name");
                    String lName = jsonObject.getString("last_name");

                    // Parts are joined with single spaces. An empty middle name leaves two spaces,
                    // as in "A" + " " + "" + " " + "C" giving "A  C".
                    farmerName = fName + " " + mName + " " + lName;


                    mobile = jsonObject.getString("mobile");

                } else if (mByAction.equalsIgnoreCase("visit")) {
                    nameTextView.setVisibility(View.GONE);
                    mobileTextView.setVisibility(View.GONE);

                    title = jsonObject.getString("observation_name");
                    titleTextView.setText(title);

                    farmerName = jsonObject.getString("farmer_name");
                    mobile = jsonObject.getString("mobile");

                } else {

                    // Any unmatched mode is treated as a farmer record, so the name and mobile
                    // rows are made visible again.
                    nameTextView.setVisibility(View.VISIBLE);
                    mobileTextView.setVisibility(View.VISIBLE);

                    String fName = jsonObject.getString("first_name");
                    String mName = jsonObject.getString("middle_name");
                    String lName = jsonObject.getString("last_name");

                    farmerName = fName + " " + mName + " " + lName;
                    mobile = jsonObject.getString("mobile");

                    String gender = jsonObject.getString("gender");

                    String area8a = jsonObject.getString("area_8a");
                    String sGender = "";

                    // Gender "1" maps to Male and "2" maps to Female. Every other value, including
                    // an empty string, maps to Transgender.
                    if (gender.equalsIgnoreCase("1")) {
                        sGender = "Male";
                    } else if (gender.equalsIgnoreCase("2")) {
                        sGender = "Female";
                    } else {
                        sGender = "Transgender";
                    }

                    village = jsonObject.getString("village_name");

                    // With gender "2" and area_8a "1.5" the title reads "Female      Area 8a :
                    // 1.5", with six spaces as the separator.
                    titleTextView.setText(sGender + "      " + "Area 8a : " + area8a);

                    nameTextView.setText(farmerName);
                    mobileTextView.setText(mobile);
                    villageTextView.setText(village);


                }
                // Every mode reads created_at, so a record without it throws and leaves the time
                // unset.
                created_at = jsonObject.getString("created_at");

                String date = AppHelper.getInstance().getDateTimeByTimeStamp(created_at);
                // This runs after every branch, so the view ends up holding the formatted creation
                // time in all modes and replaces the village name written in the farmer branch.
                villageTextView.setText(date);

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The handler is set outside the try, so it is attached even when a key lookup fails
            // above.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Code 1 identifies taps from this list, and the full raw object is passed on.
                    listener.onMultiRecyclerViewItemClick(1, jsonObject);
                }
            });

        }
    }
}
