/*
 * Binds an editable list of selected crops, one row per model, with a display name, an area field
 * and a delete icon. Typing in the area field writes the text straight back into the model at the
 * row's current position, so the list the caller passed in also holds the edited areas. Whether a
 * row can be edited or deleted is decided from its crop detail id and deleted flag, both on bind
 * and again on tap. Removal itself is left to the registered delete listener, which must then
 * notify the adapter.
 */
package in.gov.braleto.sma.activity.ca.crt_adoption.crtAdapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.gov.braleto.sma.R;
import in.gov.braleto.sma.activity.ca.crt_adoption.crtModel.CropListModel;

import java.util.ArrayList;

public class CRTSelectedCropAdapter extends RecyclerView.Adapter<CRTSelectedCropAdapter.ViewHolder> {

    public final Context context;
    /**
     * Kept by reference, not copied: area edits change the caller's models, and the caller must
     * notify the adapter after adding or removing items because the item count is read from this
     * list.
     */
    public final ArrayList<CropListModel> selectedCropList;

    public String farmerID = "";

    public OnDeleteCropClickListener deleteCropClickListener;

    public interface OnDeleteCropClickListener {
        /**
         * Receives the tapped model and its position at tap time; the adapter never removes the
         * item itself.
         */
        void onDeleteCropClick(CropListModel model, int position);
    }

    public CRTSelectedCropAdapter(Context context, ArrayList<CropListModel> selectedCropList) {
        this.context = context;
        this.selectedCropList = selectedCropList;
    }

    public void setFarmerID(String farmerID) {
        this.farmerID = farmerID;
    }

    public void setOnDeleteCropClickListener(OnDeleteCropClickListener listener) {
        this.deleteCropClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_selected_crop, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        CropListModel crop = selectedCropList.get(position);

        // Uses name_mr unless it is null or only whitespace, in which case name is shown.
        String cropName = (crop.getName_mr() != null && !crop.getName_mr().trim().isEmpty())
                ? crop.getName_mr()
                : crop.getName();

        holder.tvCropName.setText(cropName);

        // Remove old watcher before reusing ViewHolder
        if (holder.areaTextWatcher != null) {
            holder.etCropArea.removeTextChangedListener(holder.areaTextWatcher);
        }

        String existingArea = crop.getArea();
        // The text is filled before the new watcher is attached, so loading a stored area does not
        // write back into the model; a null area shows an empty field.
        holder.etCropArea.setText(existingArea == null ? "" : existingArea);
        holder.etCropArea.setVisibility(View.VISIBLE);

        holder.areaTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The position is looked up on each change rather than captured at bind time, so
                // edits reach the right item after rows move; the guards drop changes while the
                // row is being removed or after the list has shrunk.
                int adapterPosition = holder.getAdapterPosition();

                if (adapterPosition == RecyclerView.NO_POSITION ||
                        adapterPosition >= selectedCropList.size()) {
                    return;
                }

                CropListModel selectedItem =
                        selectedCropList.get(adapterPosition);

                // Stores the raw text on every keystroke, including an empty string; no number
                // check is made here.
                selectedItem.setArea(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        holder.etCropArea.addTextChangedListener(
                holder.areaTextWatcher
        );

        // Example: detail id 0 is new and editable; id 57 with is_deleted false is locked; id 57
        // with is_deleted true stays editable and deletable.
        boolean isNewCrop =
                crop.getCrop_detail_id() <= 0;

        boolean canDeleteExistingCrop =
                crop.isIs_deleted();

        if (isNewCrop || canDeleteExistingCrop) {

            // Recycled holders may come from either branch, so each branch sets the icon
            // visibility and all four input flags explicitly.
            holder.ivDelete.setVisibility(View.VISIBLE);

            holder.etCropArea.setFocusable(true);
            holder.etCropArea.setFocusableInTouchMode(true);
            holder.etCropArea.setClickable(true);
            holder.etCropArea.setCursorVisible(true);

        } else {
            // Existing crop not marked is_deleted.
            // Hide the delete icon because this crop cannot be deleted.
            holder.ivDelete.setVisibility(View.INVISIBLE);

            holder.etCropArea.setFocusable(false);
            holder.etCropArea.setFocusableInTouchMode(false);
            holder.etCropArea.setClickable(false);
            holder.etCropArea.setCursorVisible(false);
        }

        // Delete is allowed only for:
// 1. A new crop (no crop detail id yet).
// 2. A DB crop already marked is_deleted = true.
        holder.ivDelete.setOnClickListener(v -> {

            // The rules are checked again against the model at tap time, since its id or flag may
            // have changed since the row was bound.
            int adapterPosition = holder.getAdapterPosition();

            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }

            if (adapterPosition >= selectedCropList.size()) {
                return;
            }

            CropListModel selectedItem =
                    selectedCropList.get(adapterPosition);

            int cropDetailId =
                    selectedItem.getCrop_detail_id();

            boolean isMarkedDeleted =
                    selectedItem.isIs_deleted();

            // New crop added by user.
            // Safe to allow immediate deletion from adapter.
            if (cropDetailId <= 0) {

                // With no listener registered the tap does nothing.
                if (deleteCropClickListener != null) {
                    deleteCropClickListener.onDeleteCropClick(
                            selectedItem,
                            adapterPosition
                    );
                }

                return;
            }

            // Existing DB crop.
            // Delete only if it is marked with is_deleted = true.
            if (!isMarkedDeleted) {
                return;
            }

            if (deleteCropClickListener != null) {
                deleteCropClickListener.onDeleteCropClick(
                        selectedItem,
                        adapterPosition
                );
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectedCropList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvCropName;

        public EditText etCropArea;

        public ImageView ivDelete;

        /**
         * Remembers the one watcher attached to the area field so the next bind can remove it;
         * otherwise each reuse would stack another watcher writing to the model.
         */
        public TextWatcher areaTextWatcher;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvCropName = itemView.findViewById(R.id.tvCropName);

            etCropArea = itemView.findViewById(R.id.etArea);

            ivDelete = itemView.findViewById(R.id.ivDelete);
        }
    }
}
