/*
 * Each notification object is wrapped in NotificationListmodel to fill the message and date of a
 * recycler_notification_list row, and its read flag picks bold or normal text. This adapter only
 * reports taps and does not change the read state itself, so a row changes weight only when a new
 * array is bound.
 */
package in.gov.braleto.sma.adapters.notification;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's notifications (rows read through NotificationListmodel); an unread row is
 * shown in bold. A tap reports code 1 with the row's JSONObject.
 */
public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {

    public Context mContext;

    public OnMultiRecyclerItemClickListener listener;

    /**
     * The caller's array is kept as given and read by position.
     */
    public JSONArray mDataArray;

    public NotificationListAdapter(Context context, OnMultiRecyclerItemClickListener listener, JSONArray dataArray) {
        mContext = context;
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
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_notification_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // An entry that is not an object is logged, and its row keeps a recycled view's old
            // content.
            JSONObject notificationObject = mDataArray.getJSONObject(position);
            holder.onBind(notificationObject, listener);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView messageTextView, dateTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            messageTextView = (TextView) itemView.findViewById(R.id.messageTextView);
            dateTextView = (TextView) itemView.findViewById(R.id.dateTextView);
        }

        public final void onBind(final JSONObject jsonObject, final OnMultiRecyclerItemClickListener listener) {

            NotificationListmodel model = new NotificationListmodel(jsonObject);

            messageTextView.setText(model.getNotification_data());
            dateTextView.setText(model.getCreated_at());
            // "1" (or "true") marks a notification already read.
            boolean isRead = model.getIs_read().equals("1") || model.getIs_read().equalsIgnoreCase("true");
            // The typeface is set both ways on every bind, so a recycled row that was bold does
            // not stay bold.
            messageTextView.setTypeface(null, isRead ? Typeface.NORMAL : Typeface.BOLD);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Always reports code 1 with the row's raw JSON object.
                    listener.onMultiRecyclerViewItemClick(1, jsonObject);
                }
            });
        }
    }
}
