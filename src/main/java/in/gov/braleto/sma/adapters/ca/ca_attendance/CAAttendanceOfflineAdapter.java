/*
 * Shows locally stored attendance records, each with in and out photos loaded from file paths by
 * Picasso, data and file sync status, and in and out times. The list is supplied at construction
 * and replaced through updateData, which triggers a full rebind. Each row's sync icon reports a
 * click to the shared listener with action code 1 and that row's record, so the screen holding
 * this adapter decides what a click does from the record's sync flags.
 */
package in.gov.braleto.sma.adapters.ca.ca_attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.co.valvadex.services_api.listener.OnMultiRecyclerItemClickListener;
import in.gov.braleto.sma.R;
import in.gov.braleto.sma.app_util.AppHelper;
import in.gov.braleto.sma.database.ca_attendance.CAAttendanceOfflineEY;

import java.io.File;
import java.util.List;

public class CAAttendanceOfflineAdapter extends RecyclerView.Adapter<CAAttendanceOfflineAdapter.ViewHolder> {

    public OnMultiRecyclerItemClickListener listener;
    public Context mContext;
    public List<CAAttendanceOfflineEY> mDataArray;

    public CAAttendanceOfflineAdapter(Context context, OnMultiRecyclerItemClickListener listener, List<CAAttendanceOfflineEY> jsonArray) {
        mContext = context;
        this.listener = listener;
        mDataArray = jsonArray;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any records are loaded.
        if (mDataArray != null) {
            return mDataArray.size();
        }
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View base = LayoutInflater.from(mContext).inflate(R.layout.recycler_ca_attendance_offline, parent, false);
        return new ViewHolder(base);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception thrown while binding, such as from a non-numeric time string, is printed
        // and the row keeps whatever its views already held, which can be values from an earlier
        // record when the holder is recycled.
        try {
            holder.onBind(mDataArray.get(position), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateData(List<CAAttendanceOfflineEY> jsonArray) {
        // A null argument keeps the current list but still rebinds every visible row.
        if (jsonArray != null) {
            mDataArray = jsonArray;
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView inImageView;
        public ImageView outImageView;
        public TextView inTimeTextView;
        public TextView outTimeTextView;
        public TextView dataTextView;
        public TextView fileTextView;
        public ImageView syncImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            inImageView = itemView.findViewById(R.id.inImageView);
            outImageView = itemView.findViewById(R.id.outImageView);
            inTimeTextView = itemView.findViewById(R.id.inTimeTextView);
            outTimeTextView = itemView.findViewById(R.id.outTimeTextView);
            dataTextView = itemView.findViewById(R.id.dataTextView);
            fileTextView = itemView.findViewById(R.id.fileTextView);
            syncImageView = itemView.findViewById(R.id.syncImageView);
        }

        public final void onBind(final CAAttendanceOfflineEY model, final OnMultiRecyclerItemClickListener listener) {
            File imgFile = new File(model.getFile_name());
            Picasso.get().load(imgFile).fit().into(inImageView);
            File imgFile1 = new File(model.getOut_file_name());
            Picasso.get().load(imgFile1).fit().into(outImageView);
            // Only a flag of exactly 1 counts as synced; 0 or any other value shows the red text.
            if (model.getIs_data_sync() == 1) {
                dataTextView.setText("done");
                dataTextView.setTextColor(mContext.getResources().getColor(R.color.status_green));
            } else {
                dataTextView.setText("not synced");
                dataTextView.setTextColor(mContext.getResources().getColor(R.color.status_red));
            }
            // File sync counts as done only when all three file flags are 1, so one pending photo,
            // for example flags 1, 1, 0, marks the row as not synced.
            if (model.getIs_file_sync() == 1 && model.getIs_in_file_sync() == 1 && model.getIs_out_file_sync() == 1) {
                fileTextView.setText("done");
                fileTextView.setTextColor(mContext.getResources().getColor(R.color.status_green));
            } else {
                fileTextView.setText("not synced");
                fileTextView.setTextColor(mContext.getResources().getColor(R.color.status_red));
            }
            // The same three-flag test picks the icon: trash once every file flag is 1, the sync
            // icon otherwise.
            if (model.getIs_file_sync() == 1 && model.getIs_in_file_sync() == 1 && model.getIs_out_file_sync() == 1) {
                syncImageView.setImageResource(R.drawable.ic_trash);
            } else {
                syncImageView.setImageResource(R.mipmap.ic_sync);
            }
            // The listener gets the same code 1 for both icons, so it must check the record's
            // flags to tell a delete from a resync.
            syncImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onMultiRecyclerViewItemClick(1, model);
                }
            });

            // Stored times are whole seconds held as strings, and multiplying by 1000 gives the
            // milliseconds the helper takes, so "60" becomes 60000. A value that is not a whole
            // number throws here, after the photos and status texts have already been set.
            String inTime = AppHelper.getInstance().getDateFromMilliSec(Long.parseLong(model.getReport_time()) * 1000, "MM/dd/yyyy hh:mm:ss a");
            String outTime = AppHelper.getInstance().getDateFromMilliSec(Long.parseLong(model.getOut_time()) * 1000, "MM/dd/yyyy hh:mm:ss a");
            inTimeTextView.setText(inTime);
            outTimeTextView.setText(outTime);
        }

    }
}
