/*
 * Shows a JSON array of technologies as checkboxes and writes each check change back into the
 * item's is_selected field, so the array itself holds the selection. getSelectedTechnologyIds
 * reads that state back, and unselectTechnology clears an item's selection and adoption id so its
 * next bind hides the delete button. Both callbacks are optional and are skipped when null.
 */
package `in`.gov.braleto.sma.activity.ca.crt_adoption.crtAdapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import `in`.gov.braleto.sma.databinding.ItemSelectTechnologyBinding
import org.json.JSONArray
import org.json.JSONObject

class TechnologyAdapter(
    var jsonArray: JSONArray,
    private val onSelectionChanged: ((Int, Boolean) -> Unit)?,
    private val  onDeleteClick: ((JSONObject) -> Unit)?

) : RecyclerView.Adapter<TechnologyAdapter.TechnologyViewHolder>() {

    inner class TechnologyViewHolder(val binding: ItemSelectTechnologyBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: JSONObject) {
            Log.d("TAG", "bind item: $item")

            // The old listener is removed before isChecked is restored, so binding a recycled row
            // neither writes into another item nor fires the selection callback.
            binding.checkBox.setOnCheckedChangeListener(null)
            binding.checkBox.text = item.optString("name_mr")
            val isSelected = item.optBoolean("is_selected", false)
            // A selection counts as submitted once it carries a positive adoption id
            val isSubmitted = isSelected && !item.isNull("adoption_technology_id") &&
                    item.optInt("adoption_technology_id", 0) > 0
            binding.checkBox.isChecked = isSelected

          // For example, is_selected true with adoption_technology_id 12 shows delete; an id of 0,
          // a missing id or JSON null hides it.
          binding.deleteButton.visibility=if (isSubmitted) View.VISIBLE else View.GONE
            binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
                val id = item.optInt("id", 0)
                // This mutates the shared item object, so getSelectedTechnologyIds sees the change
                // without a rebind.
                item.put("is_selected", isChecked)
                // isSubmitted was captured at bind time, so unchecking a submitted item leaves
                // delete visible until the row is bound again.
                binding.deleteButton.visibility=if (isSubmitted) View.VISIBLE else View.GONE
                onSelectionChanged?.invoke(id, isChecked)
            }

            binding.deleteButton.setOnClickListener {
                onDeleteClick?.invoke(item)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TechnologyViewHolder {
        val binding = ItemSelectTechnologyBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TechnologyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TechnologyViewHolder, position: Int) {
        val item = jsonArray.getJSONObject(position)
        holder.bind(item)
    }

    override fun getItemCount(): Int = jsonArray.length()

    fun updateData(newJsonArray: JSONArray) {
        this.jsonArray = newJsonArray
        notifyDataSetChanged()
    }

    /**
     * Ids come back in array order, and a selected item without an id adds 0.
     */
    fun getSelectedTechnologyIds(): ArrayList<Int> {
        val selectedIds = ArrayList<Int>()
        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.getJSONObject(i)
            if (item.optBoolean("is_selected", false)) {
                selectedIds.add(item.optInt("id"))
            }
        }
        return selectedIds
    }

    /**
     * The item must be the same object held in jsonArray for the change to reach the list; after
     * the refresh its checkbox is unchecked and its delete button hidden.
     */
    fun unselectTechnology(item: JSONObject) {
        item.put("is_selected", false)
        item.put("adoption_technology_id", JSONObject.NULL)
        notifyDataSetChanged()
    }


}
