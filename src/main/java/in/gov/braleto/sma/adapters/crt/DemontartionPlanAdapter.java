/*
 * Shows one village's demonstration plans as numbered, coloured buttons. A tap opens
 * CRTDemonstrationActivity with the plan's id, title, date and time period, the village code and
 * name given to the constructor, and the button's colour. After the launch request it notifies the
 * optional listener with the row position and the raw JSON. Colours cycle through a six-entry
 * palette by position.
 */
package in.gov.braleto.sma.adapters.crt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.ca.crt.CRTDemonstrationActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class DemontartionPlanAdapter extends RecyclerView.Adapter<DemontartionPlanAdapter.ViewHolder> {

    private Context mContext;

    private JSONArray mDataArray;
    /**
     * These are passed unchanged to every screen launched from this list, so all rows belong to
     * the same village.
     */
    private String villageCode, villageName;

    private OnMultiRecyclerItemClickListener listener;

    /**
     * The colour for a row is picked by position modulo the array length, so rows 0 and 6 share a
     * colour.
     */
    private final String[] colorArray = {

            "#E91E63",
            "#FB8C00",
            "#5C6BC0",
            "#AB47BC",
            "#43A047",
            "#42A5F5"

    };

    public DemontartionPlanAdapter(Context context, OnMultiRecyclerItemClickListener listener, JSONArray jsonArray, String villageCode, String villageName) {

        mContext = context;

        this.listener = listener;

        mDataArray = jsonArray;

        this.villageCode = villageCode;

        this.villageName = villageName;

    }

    @Override
    public int getItemCount() {
        return mDataArray != null ? mDataArray.length() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.single_item_demonstration_plan, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        try {

            // If the entry is not a JSON object, getJSONObject throws and the row gets neither
            // text nor a click handler.
            JSONObject jsonObject = mDataArray.getJSONObject(position);

            holder.onBind(jsonObject, position);

        }
        catch (Exception e) {

            e.printStackTrace();

        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatButton btnCRT;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);


            btnCRT =
                    itemView.findViewById(R.id.btnCRT);

        }

        void onBind(
                JSONObject jsonObject,
                int position) {

            try {

                // optString returns an empty string for a missing key instead of throwing, so a
                // plan with no date or time period still binds and passes "" to the next screen.
                String id =
                        jsonObject.optString("id");

                String title =
                        jsonObject.optString("name_mr");

                String crtDate =
                        jsonObject.optString("date");

                String timePeriod =
                        jsonObject.optString("time_period");

                // Example: with six colours, position 8 gives 8 % 6 = 2, which is the third entry.
                String selectedColor =
                        colorArray[
                                position %
                                        colorArray.length];

                // The shown number starts at one: position 0 displays as "1. " followed by the
                // title.
                btnCRT.setText(

                        (position + 1)
                                + ". "
                                + title

                );

                // parseColor reads the "#RRGGBB" strings in colorArray; setting a plain colour
                // replaces the button's background drawable.
                btnCRT.setBackgroundColor(

                        Color.parseColor(
                                selectedColor
                        )

                );

                btnCRT.setTextColor(
                        Color.WHITE
                );

                /*
                 * Item Listener
                 */

                btnCRT.setOnClickListener(
                        v -> {

                            try {

                                Intent intent =
                                        new Intent(
                                                mContext,
                                                CRTDemonstrationActivity
                                                        .class
                                        );

                                intent.putExtra(
                                        "crtplanId",
                                        id
                                );

                                intent.putExtra(
                                        "crtTitle",
                                        title
                                );

                                intent.putExtra(
                                        "crtDate",
                                        crtDate
                                );

                                intent.putExtra(
                                        "crtTimePeriod",
                                        timePeriod
                                );

                                intent.putExtra(
                                        "village_code",
                                        villageCode
                                );

                                intent.putExtra(
                                        "village_name",
                                        villageName
                                );

                                // The colour goes as the raw string from colorArray, not as a
                                // parsed int, so the receiving screen gets the same text form.
                                intent.putExtra(

                                        "btnColor",
                                        selectedColor

                                );

                                // The activity is launched before the listener is called, so
                                // listener code runs after the launch request has been made.
                                mContext.startActivity(
                                        intent
                                );

                                // A null listener skips the notification; the screen still opens.
                                if (listener != null) {

                                    listener
                                            .onMultiRecyclerViewItemClick(
                                                    position,
                                                    jsonObject
                                            );

                                }

                            } catch (Exception e) {

                                // If building or launching the intent fails, the error is logged
                                // and the listener is not called.
                                e.printStackTrace();

                            }

                        }

                );


            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }

}
