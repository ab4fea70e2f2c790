/*
 * Loads a farmer's crop adoption progress through TechnologyRepository and lists each crop in a
 * RecyclerView through CropProgressAdapter. onCreate builds the views and the adapter before the
 * first fetch, and onResume fetches again, so the list is rebuilt each time the screen returns to
 * the foreground. A crop click branches on the crop's status text: crops not started go to
 * SelectCropTechnologyActivity, while completed or in-progress crops have their technology and
 * adoption ids gathered from the crop's "technologies" array and passed on as two parallel integer
 * lists. Every back or dashboard route clears the stack down to its target screen and finishes
 * this one.
 */
package `in`.gov.braleto.sma.activity.ca.crt_adoption.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import `in`.co.valvadex.services_api.settings.AppSettings
import `in`.gov.braleto.sma.activity.ca.crt_adoption.crtAdapter.CropProgressAdapter
import `in`.gov.braleto.sma.activity.ca.crt_adoption.network.TechnologyRepository
import `in`.gov.braleto.sma.activity.ca.crt_adoption.util.SharedPrefsHelper
import `in`.gov.braleto.sma.app_util.AppSession
import `in`.gov.braleto.sma.databinding.ActivityCropProgressBinding

import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

class CropProgressActivity : AppCompatActivity() {
    lateinit var binding: ActivityCropProgressBinding
    val repository = TechnologyRepository()
    lateinit var cropAdapter: CropProgressAdapter
    /**
     * Starts empty and is handed to the adapter when it is built. After each successful fetch it
     * is replaced with the response's "crops" array and passed to the adapter through updateData.
     */
    var cropJsonArray = JSONArray()
    val userId = ""
    /**
     * Read from SharedPrefsHelper under "FARMER_ID" in onCreate, or empty when absent, and read
     * again after each successful response.
     */
    var farmerId = ""
    var farmerName = ""
    var farmerMobile = ""
    var villageCode = ""
    /**
     * Holds the "summary" object of the last parsed response. It becomes null when "data" or
     * "summary" is missing, so every read goes through a safe call.
     */
    var summeryObject: JSONObject? = JSONObject()
    lateinit var session: AppSession


    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        enableEdgeToEdge()
        binding = ActivityCropProgressBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Edge-to-edge drawing lets content run under the status and navigation bars, so the root
        // view is padded by their insets. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.main) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        setUpToolbar()
        // session and the adapter must both exist before makeApiCall. The request reads
        // session.userId, and the response handler calls updateData on the lateinit cropAdapter.
        session = AppSession(this)
        farmerId = SharedPrefsHelper(this).getString("FARMER_ID") ?: ""

        setUpRecyclerView()
        makeApiCall()
    }

    fun setUpToolbar() {
        binding.toolbar.toolbarTitle.text = "CRT"
        binding.toolbar.backButton.setOnClickListener {
            val intent = Intent(this, CRTAdoptionCropDetails::class.java)
            // With CLEAR_TOP and SINGLE_TOP, an instance of the target already in the task is
            // brought forward and the activities above it are removed, rather than a new copy
            // being stacked.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
            finish()
        }
        binding.continueButton.setOnClickListener {
            val totalCrops = summeryObject?.optInt("total_crops")
            val completedCrops = summeryObject?.optInt("completed_crops")
            val intent = Intent(this, CommonTechnologyFormActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
            finish()
        }

        binding.btnBackDashboard.setOnClickListener {
            val intent = Intent(this, CRTSummaryDashboard::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
            finish()
        }

        // An enabled callback replaces the default back behaviour, so the system back gesture
        // follows the same route as the toolbar back button.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

                val intent = Intent(this@CropProgressActivity, CRTAdoptionCropDetails::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                finish()
            }
        })
    }

    /**
     * On first launch this runs right after onCreate's own call, so two requests go out. Later
     * resumes refresh the list after returning from the technology screens.
     */
    override fun onResume() {
        super.onResume()
        makeApiCall()
    }

    fun makeApiCall() {
        // lifecycleScope runs on the main thread and is cancelled when the activity is destroyed,
        // so the view updates after the repository call stay on the UI thread.
        lifecycleScope.launch {
            val username =
                AppSettings.getInstance().getSavedValue(this@CropProgressActivity, "kUSERNAME")
            val vCode =
                AppSettings.getInstance().getSavedValue(this@CropProgressActivity, "kVILLAGE_CODE")

            // The username and village code come from values AppSettings saved earlier. The
            // outcome is a Kotlin Result, so success and failure are checked on it separately
            // below.
            val result = repository.getCropDetails(farmerId, username, vCode, session.userId.toString())
            Log.e("ROBIN","makeApiCall="+farmerId+username+vCode+session.userId.toString())
            if (result.isSuccess) {
                val response = result.getOrNull()
                try {
                    // The response is parsed again from its text. If that text is not a JSON
                    // object, the constructor throws and the catch below only logs it, so no field
                    // or view is changed.
                    val jsonObject = JSONObject(response.toString())
                    val dataObject = jsonObject.optJSONObject("data")

                    val farmerObject = dataObject?.optJSONObject("farmer")
                    summeryObject = dataObject?.optJSONObject("summary")

                    // optString gives an empty string for a missing key, so absent farmer fields
                    // show as blank rather than failing.
                    farmerName = farmerObject?.optString("farmer_name") ?: ""
                    villageCode = farmerObject?.optString("village_code") ?: ""
                    farmerMobile = farmerObject?.optString("farmer_mobile") ?: ""
                    farmerId = SharedPrefsHelper(this@CropProgressActivity).getString("FARMER_ID") ?: ""
                    binding.farmerName.text = "Farmer: ${farmerName}"
                    binding.farmerId.text = "Farmer ID: ${farmerId}"
                    // A missing "crops" array yields an empty one, so the adapter is cleared
                    // rather than left showing the previous list.
                    cropJsonArray = dataObject?.optJSONArray("crops") ?: JSONArray()
                    cropAdapter.updateData(cropJsonArray)
                } catch (e: Exception) {
                    Log.e("CROP_PROGRESS", "Response parsing error: ${e.message}", e)
                }
            }

            // exceptionOrNull is non-null only on failure, so this logs request errors and does
            // nothing after a success.
            result.exceptionOrNull()?.let {
                Log.e("SUBMIT_CRT", "Error: ${it.message}", it)
            }
        }
    }

    fun setUpRecyclerView() {
        binding.cropRecyclerView.layoutManager = LinearLayoutManager(this)

        // The adapter starts with the still-empty array. Its two callbacks receive the clicked
        // crop's JSON object.
        cropAdapter = CropProgressAdapter(
            cropJsonArray = cropJsonArray,

            onCropClick = { crop ->
                val cropId = crop.optInt("crop_id")
                val cropName = crop.optString("crop_name")
                val cropArea = crop.optString("crop_area")
                val status = crop.optString("crop_status_text")

                when (status.lowercase()) {

                    "not started" -> {
                        // The status is lowercased before matching, so "Not Started" and "not
                        // started" both land here. Any status text outside the three cases does
                        // nothing.
                        val intent = Intent(this, SelectCropTechnologyActivity::class.java)
                        intent.putExtra("cropId", cropId)
                        intent.putExtra("cropName", cropName)
                        intent.putExtra("cropArea", cropArea)
                        startActivity(intent)
                    }

                    "completed" -> {
                        // For a completed crop, both lists are gathered from every technology,
                        // whatever its own status.
                        val technologyIds = getAllTechnologyIds(crop)
                        val adoptionTechnologyIds = getAllAdoptionTechnologyIds(crop)

                        if (technologyIds.isEmpty() || adoptionTechnologyIds.isEmpty()) {
                            Toast.makeText(
                                this,
                                "No technology data available for editing.",
                                Toast.LENGTH_SHORT
                            ).show()
                            // The labelled return exits only this click lambda, not the activity.
                            return@CropProgressAdapter
                        }

                        // Both lists keep only technologies carrying both ids, so the counts
                        // normally match and this toast is shown only if they still differ.
                        if (technologyIds.size != adoptionTechnologyIds.size) {
                            Toast.makeText(
                                this,
                                "Technology data mismatch.",
                                Toast.LENGTH_SHORT
                            ).show()
                            return@CropProgressAdapter
                        }

                        openTechnologyForms(
                            cropId = cropId,
                            cropName = cropName,
                            cropArea = cropArea,
                            technologyIds = technologyIds,
                            adoptionTechnologyIds = adoptionTechnologyIds
                        )
                    }

                    "in progress" -> {
                        // Only technologies whose own status_text is "In Progress" are gathered,
                        // so finished technologies of a partly done crop are left out.
                        val technologyIds = getInProgressTechnologyIds(crop)
                        val adoptionTechnologyIds = getInProgressAdoptionTechnologyIds(crop)

                        if (technologyIds.isEmpty() || adoptionTechnologyIds.isEmpty()) {
                            Toast.makeText(
                                this,
                                "No pending technology available.",
                                Toast.LENGTH_SHORT
                            ).show()
                            return@CropProgressAdapter
                        }

                        if (technologyIds.size != adoptionTechnologyIds.size) {
                            Toast.makeText(
                                this,
                                "Technology data mismatch.",
                                Toast.LENGTH_SHORT
                            ).show()
                            return@CropProgressAdapter
                        }

                        // Opens TechnologyFormsActivity with only the pending technologies, so the
                        // user fills the remaining forms.
                        openTechnologyForms(
                            cropId = cropId,
                            cropName = cropName,
                            cropArea = cropArea,
                            technologyIds = technologyIds,
                            adoptionTechnologyIds = adoptionTechnologyIds
                        )
                    }
                }
            },

            onEditClick = { crop ->
                handleEditClick(crop)
            }
        )

        binding.cropRecyclerView.adapter = cropAdapter
    }

    /**
     * Handles the edit action with the same three status branches. Completed and in-progress crops
     * go to SelectCropTechnologyActivity with isEditMode true and their id lists, instead of
     * straight to the forms.
     */
    fun handleEditClick(crop: JSONObject) {
        val cropId = crop.optInt("crop_id")
        val cropName = crop.optString("crop_name")
        val cropArea = crop.optString("crop_area")
        val status = crop.optString("crop_status_text")

        when (status.lowercase()) {
            "not started" -> {
                // isEditMode false tells the selection screen to start a fresh choice, since no
                // technologies exist for this crop yet.
                val intent = Intent(this, SelectCropTechnologyActivity :: class.java)
                intent.putExtra("isEditMode", false)
                intent.putExtra("cropId", cropId)
                intent.putExtra("cropName", cropName)
                intent.putExtra("cropArea", cropArea)
                startActivity(intent)
            }

            "completed" -> {
                val technologyIds = getAllTechnologyIds(crop)
                val adoptionTechnologyIds = getAllAdoptionTechnologyIds(crop)

                if (technologyIds.isEmpty() || adoptionTechnologyIds.isEmpty()) {
                    Toast.makeText(this, "No technology data available for editing.", Toast.LENGTH_SHORT).show()
                    return
                }
                if (technologyIds.size != adoptionTechnologyIds.size) {
                    Toast.makeText(this, "Technology data mismatch.", Toast.LENGTH_SHORT).show()
                    return
                }

                // Pass as arrays to SelectCropTechnologyActivity
                val intent = Intent(this, SelectCropTechnologyActivity::class.java)
                intent.putExtra("isEditMode", true)
                intent.putExtra("cropId", cropId)
                intent.putExtra("cropName", cropName)
                intent.putExtra("cropArea", cropArea)
                // putIntegerArrayListExtra takes an ArrayList, so each List is copied into one.
                intent.putIntegerArrayListExtra("technology_ids", ArrayList(technologyIds))
                intent.putIntegerArrayListExtra("adoption_technology_ids", ArrayList(adoptionTechnologyIds))
                startActivity(intent)
            }

            "in progress" -> {
                val technologyIds = getInProgressTechnologyIds(crop)
                val adoptionTechnologyIds = getInProgressAdoptionTechnologyIds(crop)

                if (technologyIds.isEmpty() || adoptionTechnologyIds.isEmpty()) {
                    Toast.makeText(this, "No technology data available for editing.", Toast.LENGTH_SHORT).show()
                    return
                }
                if (technologyIds.size != adoptionTechnologyIds.size) {
                    Toast.makeText(this, "Technology data mismatch.", Toast.LENGTH_SHORT).show()
                    return
                }

                // Pass as arrays to SelectCropTechnologyActivity
                val intent = Intent(this, SelectCropTechnologyActivity::class.java)
                intent.putExtra("isEditMode", true)
                intent.putExtra("cropId", cropId)
                intent.putExtra("cropName", cropName)
                intent.putExtra("cropArea", cropArea)
                intent.putIntegerArrayListExtra("technology_ids", ArrayList(technologyIds))
                intent.putIntegerArrayListExtra("adoption_technology_ids", ArrayList(adoptionTechnologyIds))
                startActivity(intent)
            }
        }
    }

    /**
     * Opens the technology forms for the given crop
     */
    fun openTechnologyForms(
        cropId: Int,
        cropName: String,
        cropArea: String,
        technologyIds: List<Int>,
        adoptionTechnologyIds: List<Int>
    ) {
        // Checks the sizes again itself, so any caller gets the mismatch toast even without
        // checking first.
        if (technologyIds.size != adoptionTechnologyIds.size) {
            Toast.makeText(this, "Technology data mismatch.", Toast.LENGTH_SHORT).show()
            return
        }

        // The two lists are read as parallel by index. Position i in each refers to the same
        // technology only when neither list dropped an entry.
        val intent = Intent(this, TechnologyFormsActivity::class.java)
        intent.putExtra("cropId", cropId)
        intent.putExtra("cropName", cropName)
        intent.putExtra("cropArea", cropArea)
        intent.putIntegerArrayListExtra("technology_ids", ArrayList(technologyIds))
        intent.putIntegerArrayListExtra("adoption_technology_ids", ArrayList(adoptionTechnologyIds))
        startActivity(intent)
    }

    /**
     * Completed → all technologies
     */
    fun getAllTechnologyIds(response: JSONObject): List<Int> {
        // A missing array gives an empty list, and non-object entries are skipped. optInt falls
        // back to 0 for a missing or non-numeric id, so such entries are dropped by the positive
        // check.
        val technologies = response.optJSONArray("technologies") ?: return emptyList()
        val ids = mutableListOf<Int>()

        for (i in 0 until technologies.length()) {
            val t = technologies.optJSONObject(i) ?: continue
            val id = t.optInt("technology_id", 0)
            if (id > 0 && t.optInt("adoption_technology_id", 0) > 0) ids.add(id)
        }

        return ids
    }

    /**
     * Completed → all adoption_technology_ids
     */
    fun getAllAdoptionTechnologyIds(response: JSONObject): List<Int> {
        // Mirrors getAllTechnologyIds but reads adoption_technology_id, keeping the same order so
        // the two results line up when no entry is dropped.
        val technologies = response.optJSONArray("technologies") ?: return emptyList()
        val ids = mutableListOf<Int>()

        for (i in 0 until technologies.length()) {
            val t = technologies.optJSONObject(i) ?: continue
            val id = t.optInt("adoption_technology_id", 0)
            if (id > 0 && t.optInt("technology_id", 0) > 0) ids.add(id)
        }

        return ids
    }

    /**
     * status_text is compared ignoring case, so "in progress" matches. "In-Progress" or extra
     * spaces do not match, and that technology is left out.
     */
    fun getInProgressTechnologyIds(response: JSONObject): List<Int> {
        val technologies = response.optJSONArray("technologies") ?: return emptyList()
        val ids = mutableListOf<Int>()

        for (i in 0 until technologies.length()) {
            val t = technologies.optJSONObject(i) ?: continue

            val status = t.optString("status_text").equals("In Progress", true)
            val technologyId = t.optInt("technology_id", 0)

            if (status && technologyId > 0) {
                ids.add(technologyId)
            }
        }
        return ids
    }

    /**
     * Applies the same status filter as getInProgressTechnologyIds to adoption_technology_id, so
     * both lists take the same technologies in the same order.
     */
    fun getInProgressAdoptionTechnologyIds(response: JSONObject): List<Int> {
        val technologies = response.optJSONArray("technologies") ?: return emptyList()
        val ids = mutableListOf<Int>()

        for (i in 0 until technologies.length()) {
            val t = technologies.optJSONObject(i) ?: continue

            val status = t.optString("status_text").equals("In Progress", true)
            val adoptionId = t.optInt("adoption_technology_id", 0)

            if (status && adoptionId > 0) {
                ids.add(adoptionId)
            }
        }
        return ids
    }
}
