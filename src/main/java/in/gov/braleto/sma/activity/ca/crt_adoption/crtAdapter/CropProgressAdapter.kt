/*
 * Renders a JSON array of crops as cards, each styled from its status text, and passes taps on the
 * card or its edit button to the two callbacks as the crop's JSON object. The adapter reads items
 * straight from the held array by position, and bind maps one object's fields onto the views. The
 * array is held by reference and is only redrawn through updateData, which swaps it and refreshes
 * every row.
 */
package `in`.gov.braleto.sma.activity.ca.crt_adoption.crtAdapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import `in`.gov.braleto.sma.R
import org.json.JSONArray
import org.json.JSONObject

/**
 * cropJsonArray is a public var, so assigning it directly does not refresh the list the way
 * updateData does.
 */
class CropProgressAdapter(
    var cropJsonArray: JSONArray,
    private val onCropClick: (JSONObject) -> Unit,
    private val onEditClick: (JSONObject) -> Unit
) : RecyclerView.Adapter<CropProgressAdapter.CropViewHolder>() {

    inner class CropViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cropCard: View = itemView
        val cropName: TextView = itemView.findViewById(R.id.cropName)
        val cropProgress: TextView = itemView.findViewById(R.id.cropProgress)
        val statusIcon: ImageView = itemView.findViewById(R.id.statusIcon)
        val statusText: TextView = itemView.findViewById(R.id.statusText)
        val editButton: TextView = itemView.findViewById(R.id.editButton)

        /**
         * Missing fields fall back to an empty string or 0, so a crop with no counts shows "0 of 0
         * CRT completed" unless its status is not started.
         */
        fun bind(crop: JSONObject) {
            val name = crop.optString("crop_name")
            val completed = crop.optInt("technology_completed", 0)
            val total = crop.optInt("technology_total", 0)
            val status = crop.optString("crop_status_text")

            cropName.text = name

            // Status is matched after lowercasing, so "In Progress" and "IN PROGRESS" both take
            // the first branch; any other text, empty included, takes the else branch. Every
            // branch sets the background, text colours, icon and edit visibility, so a recycled
            // holder keeps nothing from the crop it showed before.
            when (status.lowercase()) {
                "in progress" -> {
                    cropProgress.text = "$completed of $total CRT completed"
                    cropCard.setBackgroundResource(R.drawable.bg_crop_in_progress)
                    cropName.setTextColor(Color.parseColor("#292D29"))
                    cropProgress.setTextColor(Color.parseColor("#737985"))
                    statusIcon.setImageResource(R.drawable.ic_arrow_right)
                    statusText.text = "In Progress"
                    statusText.setTextColor(Color.parseColor("#226B29"))
                    editButton.visibility = View.VISIBLE
                }
                "completed" -> {
                    cropProgress.text = "$completed of $total CRT completed"
                    cropCard.setBackgroundResource(R.drawable.bg_crop_item)
                    cropName.setTextColor(Color.parseColor("#292D29"))
                    cropProgress.setTextColor(Color.parseColor("#737985"))
                    statusIcon.setImageResource(R.drawable.ic_check_circle)
                    statusText.text = "Completed"
                    statusText.setTextColor(Color.parseColor("#079C3D"))
                    editButton.visibility = View.VISIBLE
                }
                "not started" -> {
                    cropCard.setBackgroundResource(R.drawable.bg_crop_item)
                    cropName.setTextColor(Color.parseColor("#5F625F"))
                    // The not started branch ignores the counts and shows fixed text instead.
                    cropProgress.text = "Not started"
                    cropProgress.setTextColor(Color.parseColor("#969BA6"))
                    statusIcon.setImageResource(R.drawable.ic_circle_outline)
                    statusText.text = "Not Started"
                    statusText.setTextColor(Color.parseColor("#969BA6"))
                    editButton.visibility = View.GONE
                }
                else -> {
                    cropProgress.text = "$completed of $total CRT completed"
                    cropCard.setBackgroundResource(R.drawable.bg_crop_item)
                    cropName.setTextColor(Color.parseColor("#292D29"))
                    cropProgress.setTextColor(Color.parseColor("#737985"))
                    // Clearing the icon stops a recycled row from still showing the previous
                    // crop's icon.
                    statusIcon.setImageDrawable(null)
                    // The raw status text is shown as it arrived, not in the lowercased form used
                    // for matching.
                    statusText.text = status
                    statusText.setTextColor(Color.parseColor("#737985"))
                    editButton.visibility = View.GONE
                }
            }

            // Listeners are set again on every bind so they capture the crop now shown rather than
            // the one the holder was first bound to.
            itemView.setOnClickListener { onCropClick(crop) }
            editButton.setOnClickListener { onEditClick(crop) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CropViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_crop_progress, parent, false)
        return CropViewHolder(view)
    }

    override fun onBindViewHolder(holder: CropViewHolder, position: Int) {
        // getJSONObject throws if the element at this position is not a JSON object.
        val crop = cropJsonArray.getJSONObject(position)
        holder.bind(crop)
    }

    override fun getItemCount(): Int {
        return cropJsonArray.length()
    }

    fun updateData(newData: JSONArray) {
        cropJsonArray = newData
        // Every row is redrawn, with no per-item diffing.
        notifyDataSetChanged()
    }
}
