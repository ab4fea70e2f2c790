/*
 * Lets the user pick cultivation technologies for one crop of one farmer, save the picks, and
 * delete a technology that was saved earlier. onCreate sets up the layout, then reads the farmer
 * id from shared preferences and the crop from the intent. It then builds the list adapter,
 * attaches the save listener, and finally loads the technology master list. The adapter owns the
 * selection state, and the activity reads it back for the ids to save and for the count label.
 * Each network call runs in lifecycleScope and reads the username and village code from
 * AppSettings when it is made.
 */
package `in`.gov.braleto.sma.activity.ca.crt_adoption.ui

import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import `in`.co.valvadex.services_api.settings.AppSettings
import `in`.gov.braleto.sma.activity.ca.crt_adoption.crtAdapter.TechnologyAdapter
import `in`.gov.braleto.sma.activity.ca.crt_adoption.network.TechnologyRepository
import `in`.gov.braleto.sma.activity.ca.crt_adoption.util.SharedPrefsHelper
import `in`.gov.braleto.sma.app_util.AppSession
import `in`.gov.braleto.sma.databinding.ActivitySelectCropTechnologyBinding
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class SelectCropTechnologyActivity : AppCompatActivity() {
    lateinit var binding: ActivitySelectCropTechnologyBinding
    lateinit var technologyAdapter: TechnologyAdapter
    /**
     * One repository instance serves the master load, the save and the delete requests.
     */
    val repository = TechnologyRepository()
    /**
     * Keeps "" when no farmer id is stored, and that empty value is then sent in the requests.
     */
    var farmerId: String = ""
    var cropId: Int = 0
    var cropName: String? = ""
    lateinit var session: AppSession
    private var userId: Int=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        enableEdgeToEdge()
        binding = ActivitySelectCropTechnologyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Edge-to-edge drawing puts content under the system bars, so the root is padded by their
        // insets. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.main) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        // Order matters here. The ids must be read before the master request, and the adapter must
        // exist before the request's updateData runs. setUpClickListeners also initialises
        // session, which deleteTechnology reads.
        fetchDataFromIntent()
        setActionBar()
        setUpRecyclerView()
        setUpClickListeners()
        callTechnologyMasterApi()
    }

    fun fetchDataFromIntent() {
        farmerId =
            SharedPrefsHelper(this).getString("FARMER_ID") ?: ""
        // A missing extra gives 0, and that value is sent as the crop id.
        cropId = intent.getIntExtra("cropId", 0)
        cropName = intent.getStringExtra("cropName")
        binding.cropNameTextView.text = "पीक : $cropName"
    }

    fun setUpClickListeners() {
        session = AppSession(this)
        userId = AppSettings.getInstance().getIntValue(this, "kUSER_ID", 0)

        binding.saveButton.setOnClickListener {
            // The ids come from the adapter's selection state. An empty selection returns before
            // any request is made.
            val selectedIds = technologyAdapter.getSelectedTechnologyIds()
            if (selectedIds.isEmpty()) {
                Toast.makeText(this, "Please select at least one technology", Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            // Username and village code may be null here; they are passed on unchanged to
            // saveAdoptionTechnology.
            lifecycleScope.launch {
                val username = AppSettings.getInstance().getSavedValue(this@SelectCropTechnologyActivity, "kUSERNAME")
                val villageCode = AppSettings.getInstance().getSavedValue(this@SelectCropTechnologyActivity, "kVILLAGE_CODE")
                val result = repository.saveAdoptionTechnology(
                    farmerId,
                    cropId,
                    selectedIds,
                    villageCode,
                    username
                )

                // Only a toast is shown on success; the list is not reloaded.
                result.onSuccess {
                    Toast.makeText(
                        this@SelectCropTechnologyActivity,
                        "🎉 तंत्रज्ञान जतन करण्यात आले आहे!",
                        Toast.LENGTH_LONG
                    ).show()
                }

                // A failed save is logged and reported to the user.
                result.onFailure { error ->
                    Log.e("API_ERROR", error.message, error)
                    Toast.makeText(
                        this@SelectCropTechnologyActivity,
                        "Could not save technologies",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

    }


    fun callTechnologyMasterApi() {
        lifecycleScope.launch {

            val username = AppSettings.getInstance().getSavedValue(this@SelectCropTechnologyActivity, "kUSERNAME")
            val villageCode = AppSettings.getInstance().getSavedValue(this@SelectCropTechnologyActivity, "kVILLAGE_CODE")
            // Both stored values are required. If either is missing, an error is shown and no
            // request is sent.
            if (villageCode == null || username == null) {
                Log.e("TECHNOLOGY_API", "Username or village code not stored")
                Toast.makeText(
                    this@SelectCropTechnologyActivity,
                    "Could not load technologies",
                    Toast.LENGTH_SHORT
                ).show()
                return@launch
            }
            val result = repository.getTechnologyMaster(
                farmerId,
                cropId,
                villageCode = villageCode,
                addedBy = username
            )

            result.onSuccess { response: JsonObject ->
                try {
                    // The Gson object is serialised and parsed again into org.json, because the
                    // adapter takes a JSONArray. A missing "data" key throws, the exception is
                    // caught below, and the list stays as it was.
                    val jsonObject = JSONObject(response.toString())
                    val dataArray = jsonObject.getJSONArray("data")

                    // Update adapter
                    technologyAdapter.updateData(dataArray)
                } catch (e: Exception) {
                    Log.e("TECHNOLOGY_API", "JSON parsing error", e)
                }
            }

            result.onFailure { error ->
                Log.e("API_ERROR", error.message, error)
            }
        }
    }

    fun setUpRecyclerView() {
        binding.technologyRecyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter starts with an empty array and is filled by callTechnologyMasterApi. The
        // first callback ignores its id and flag and recounts the adapter's selection. The second
        // callback opens the delete confirmation.
        technologyAdapter = TechnologyAdapter(
            JSONArray(),
            { id, selected ->
                val count = technologyAdapter.getSelectedTechnologyIds().size
                binding.selectedCountTextView.text = "✅ $count technologies selected"
            },
            { tech -> showDeleteConfirmationDialog(tech)  }

        )
        binding.technologyRecyclerView.adapter = technologyAdapter
    }
    fun showDeleteConfirmationDialog(tech: JSONObject) {
        // The Marathi fallback name is shown when name_mr is absent.
        val techName = tech.optString("name_mr", "हे तंत्रज्ञान")
        val techId = tech.optInt("id", 0)
        val adoptionTechId = tech.optInt("adoption_technology_id", 0)
        val cropDetailsId = tech.optInt("crop_details_id", 0)
        Log.d(
            "DELETE_TECH",
            "id=${tech.optInt("id")}, " +
                    "Technology ID: $techId\n" +
                    "Adoption Technology ID: $adoptionTechId\n" +
                    "Crop Details ID: $cropDetailsId\n\n"
        )
        // Only OK starts the delete. The negative button has no listener, so it just closes the
        // dialog.
        AlertDialog.Builder(this)
            .setTitle("तंत्रज्ञान हटवा")
            .setMessage("तंत्रज्ञान: $techName\n\nतुम्हाला हे तंत्रज्ञान हटवायचे आहे का?")
            .setPositiveButton("OK") { dialog, _ ->
                deleteTechnology(tech)
            }
            .setNegativeButton("रद्द करा", null)
            .show()
    }

    fun setActionBar() {
        binding.toolbar.toolbarTitle.text = "CRT"
        // Going through the dispatcher lets any registered back callbacks run before the activity
        // finishes.
        binding.toolbar.backButton.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * optInt returns 0 when a key is missing or not numeric. So a row without a saved adoption
     * record fails the positive-id checks, gets a toast, and sends no request.
     */
    fun deleteTechnology(tech: JSONObject) {
        val adoptionTechId = tech.optInt("adoption_technology_id", 0)
        val cropDetailId = tech.optInt("crop_details_id", 0)
        Log.d("DELETE_TECH", "Selected item: $tech")
        if (adoptionTechId <= 0) {
            Toast.makeText(this, "Invalid adoption technology ID", Toast.LENGTH_SHORT).show()
            return
        }

        if (cropDetailId <= 0) {
            Toast.makeText(this, "Invalid crop details ID", Toast.LENGTH_SHORT).show()
            return
        }

        lifecycleScope.launch {

            val username = AppSettings.getInstance().getSavedValue(this@SelectCropTechnologyActivity, "kUSERNAME")
            val villageCode = AppSettings.getInstance().getSavedValue(this@SelectCropTechnologyActivity, "kVILLAGE_CODE")
            // This reads session, which exists only after setUpClickListeners has run. The value
            // is sent as a string.
            val userId = session.getUserId().toString()

            Log.d(
                "DELETE_TECH",
                "adoption_technology_id=$adoptionTechId, crop_detail_id=$cropDetailId, village_code=$villageCode, added_by=$username, user_id=$userId"
            )

            val result = repository.deleteAdoptionTechnology(
                adoptionTechnologyId = adoptionTechId,
                cropDetailId = cropDetailId,
                villageCode = villageCode,
                addedBy = username,
                userId = userId
            )

            result.onSuccess { response: JsonObject ->
                try {
                    Log.d("DELETE_TECH", "Delete response: $response")
                    val jsonObject = JSONObject(response.toString())
                    // Success is decided by the status field in the body, not by the transport
                    // result. A missing status reads as 0 and falls to the else branch.
                    val status = jsonObject.optInt("status", 0)

                    if (status == 200) {
                        // The row is unselected in the adapter, and the label is recounted the
                        // same way as in the selection callback.
                        technologyAdapter.unselectTechnology(tech)

                        val count = technologyAdapter.getSelectedTechnologyIds().size
                        binding.selectedCountTextView.text =
                            "✅ $count technologies selected"

                        Toast.makeText(
                            this@SelectCropTechnologyActivity,
                            "तंत्रज्ञान यशस्वीरित्या हटवले",
                            Toast.LENGTH_SHORT
                        ).show()

                    } else {
                        // The server's message is shown when one is present; otherwise the fixed
                        // fallback text is used.
                        val message = jsonObject.optString(
                            "message",
                            "तंत्रज्ञान हटवता आले नाही"
                        )
                        Toast.makeText(this@SelectCropTechnologyActivity, message, Toast.LENGTH_SHORT).show()
                    }

                } catch (e: Exception) {
                    Log.e("DELETE_TECH", "JSON parsing error", e)
                    Toast.makeText(this@SelectCropTechnologyActivity, "Invalid delete response", Toast.LENGTH_SHORT).show()
                }
            }

            // A transport or repository failure is logged and reported to the user with the same
            // fallback text as a rejected delete.
            result.onFailure { error ->
                Log.e("DELETE_TECH", error.message, error)
                Toast.makeText(
                    this@SelectCropTechnologyActivity,
                    "तंत्रज्ञान हटवता आले नाही",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


}
