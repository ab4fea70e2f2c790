/*
 * Walks the user through a sequence of technology adoption forms for one crop, one form at a time.
 * The technology ids come from the launching intent. Each id is fetched from TechnologyRepository
 * as JSON, and renderDynamicForm builds one field view per attribute according to its input_type.
 * Field widgets and selections are kept in per-type maps keyed by attribute_id, which
 * validateCurrentForm, validateCropArea and buildResponseJson read when the button is pressed. A
 * successful save clears those maps and the container, then loads the next id or, after the last
 * one, opens CropProgressActivity; currentTechnologyIndex indexes technologyIds for loading and
 * adoptionTechnologyIds for saving, so the two lists must line up by position.
 */
package `in`.gov.braleto.sma.activity.ca.crt_adoption.ui

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope

import com.google.android.material.checkbox.MaterialCheckBox
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import `in`.co.valvadex.services_api.settings.AppSettings
import `in`.gov.braleto.sma.R
import `in`.gov.braleto.sma.activity.ca.crt_adoption.network.TechnologyRepository
import `in`.gov.braleto.sma.activity.ca.crt_adoption.util.SharedPrefsHelper
import `in`.gov.braleto.sma.app_util.AppSession
import `in`.gov.braleto.sma.databinding.ActivityTechnologyFormsBinding

import java.util.Calendar

import kotlinx.coroutines.launch

class TechnologyFormsActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any other method touches views; every field builder adds its
     * views to this binding's dynamicFormContainer.
     */
    lateinit var binding: ActivityTechnologyFormsBinding
    /**
     * Created in setUpViews, so it is usable only from there on; its userId is sent with every
     * save.
     */
    lateinit var session: AppSession

    /**
     * Position of the form on screen in technologyIds; the same position picks the save id from
     * adoptionTechnologyIds, so that list needs at least as many entries as technologyIds.
     */
    var currentTechnologyIndex = 0

    /**
     * Widgets of the current form keyed by attribute_id, one map per input type, so
     * buildResponseJson knows whether to send value_numeric or value_text. They are filled while
     * rendering and emptied by clearCurrentFormData; a repeated attribute_id keeps only the last
     * widget.
     */
    val areaEditTexts = mutableMapOf<Int, EditText>()
    val numberEditTexts = mutableMapOf<Int, EditText>()
    val textEditTexts = mutableMapOf<Int, EditText>()
    /**
     * Attribute id to image path; an entry with an empty path is left out of the responses.
     */
    val imageValues = mutableMapOf<Int, String>()
    /**
     * Attribute id to the set of checked option ids. The set is seeded from selected_options
     * during rendering and then changed in place by the checkbox listeners.
     */
    val multiSelectValues = mutableMapOf<Int, MutableSet<Int>>()

    /**
     * Used for both the form fetch and the save; both calls run in lifecycleScope coroutines,
     * which are cancelled when the activity is destroyed.
     */
    val repository = TechnologyRepository()

    /**
     * The data object of the last form fetched successfully; validateCurrentForm reads its
     * attributes array, and it is reset to an empty object between forms.
     */
    var currentFormObject = JsonObject()

    /**
     * Ids used to fetch forms, in the order they are shown.
     */
    var technologyIds = arrayListOf<Int>()
    /**
     * Ids sent when saving, matched to technologyIds by position.
     */
    var adoptionTechnologyIds = arrayListOf<Int>()

    /**
     * Read from shared preferences at start and passed back to CropProgressActivity when
     * navigating back.
     */
    var farmerId = ""
    /**
     * Crop area from the intent; it stays 0.0 when the extra is missing or not a number, which
     * turns off the limit in validateCropArea.
     */
    var cropArea: Double = 0.0

    /**
     * Order matters here: the binding must exist before the insets and toolbar wiring, and
     * fetchDataFromIntent starts the first form fetch, whose fields appear later when that
     * coroutine resumes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        supportActionBar?.hide()

        enableEdgeToEdge()

        binding = ActivityTechnologyFormsBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // With edge-to-edge on, content draws under the system bars, so the root is padded by
        // their insets; the insets are returned so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.main) { v, insets ->

            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            v.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom
            )

            insets
        }

        // The back listeners read farmerId when they fire, not now, so they see the value that
        // fetchDataFromIntent sets next.
        setActionBar()

        fetchDataFromIntent()

        setUpViews()
    }

    fun fetchDataFromIntent() {

        // The farmer id comes from stored preferences rather than the intent; a missing value
        // becomes an empty string.
        val helper = SharedPrefsHelper(this)

        farmerId = helper.getString("FARMER_ID") ?: ""

        val cropName = intent.getStringExtra("cropName")

        // For example "2.5" gives 2.5, while "abc" or a missing extra gives 0.0.
        cropArea =
            intent.getStringExtra("cropArea")?.toDoubleOrNull() ?: 0.0

        technologyIds =
            intent.getIntegerArrayListExtra("technology_ids") ?: arrayListOf()

        adoptionTechnologyIds =
            intent.getIntegerArrayListExtra("adoption_technology_ids") ?: arrayListOf()

        binding.cropNameTextView.text =
            "पीक : $cropName - (क्षेत्रफळ : $cropArea हे.)"

        // With no ids there is no form to show, so the activity closes itself.
        if (technologyIds.isEmpty()) {
            Toast.makeText(
                this,
                "No technology forms available",
                Toast.LENGTH_SHORT
            ).show()

            finish()
            return
        }

        currentTechnologyIndex = 0

        // The fetch is asynchronous: the button label is set right away, while the fields appear
        // once the response arrives.
        getTechnologyForm(technologyIds[currentTechnologyIndex])

        updateSubmitButton()
    }

    fun setUpViews() {

        session = AppSession(this)

        // Username and village code are read once here and captured by the click listener for
        // every later save.
        val username =
            AppSettings.getInstance().getSavedValue(this, "kUSERNAME")

        val villageCode =
            AppSettings.getInstance().getSavedValue(this, "kVILLAGE_CODE")

        Log.d("ALEX", "setUpViews=${username}${session.userId}")

        // Save flow: required fields first, then the area limit, then the server call; any failed
        // check stops before anything is sent.
        binding.saveAndNextButton.setOnClickListener {

            if (!validateCurrentForm()) return@setOnClickListener

            if (!validateCropArea()) return@setOnClickListener

            val responses = buildResponseJson()

            // The save uses the adoption id at the same position, not the id the form was fetched
            // with.
            val technologyId =
                adoptionTechnologyIds[currentTechnologyIndex]

            Log.d("TECH_FORM", "technologyId=$technologyId")
            Log.d("TECH_FORM", "responses=$responses")

            lifecycleScope.launch {

                repository.saveTechnologyResponse(
                    technologyId,
                    username,
                    villageCode,
                    session.userId.toString(),
                    responses
                ).onSuccess {

                    // Clearing before loading the next form keeps the previous form's widgets out
                    // of the next validation and response.
                    clearCurrentFormData()

                    // Example: with three ids, indexes 0 and 1 move on to the next form, and index
                    // 2 ends the sequence.
                    if (currentTechnologyIndex < technologyIds.lastIndex) {

                        currentTechnologyIndex++

                        getTechnologyForm(
                            technologyIds[currentTechnologyIndex]
                        )

                        updateSubmitButton()

                    } else {

                        Toast.makeText(
                            this@TechnologyFormsActivity,
                            "All technologies completed",
                            Toast.LENGTH_SHORT
                        ).show()

                        // Finishing after the start removes this screen, so going back from the
                        // progress screen does not return to a completed form.
                        startActivity(
                            Intent(
                                this@TechnologyFormsActivity,
                                CropProgressActivity::class.java
                            )
                        )

                        finish()
                    }

                }.onFailure {

                    // On failure nothing is cleared; the form and its entered values stay on
                    // screen, so the user can press the button again.
                    Log.e("TECH_FORM", "Failed to save technology", it)

                    Toast.makeText(
                        this@TechnologyFormsActivity,
                        "Failed to save form",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Example: with two ids, index 0 shows the next-technology label and index 1 shows Submit.
     */
    fun updateSubmitButton() {

        binding.saveAndNextButton.text =
            if (currentTechnologyIndex == technologyIds.lastIndex)
                "Submit"
            else
                "Save & Next Technology"
    }

    /**
     * Builds one JSON object per answered attribute, grouped by type in the order area, number,
     * text, multi-select, image. Blank entries are skipped, so an empty optional field sends
     * nothing.
     */
    fun buildResponseJson(): JsonArray {

        val responses = JsonArray()

        areaEditTexts.forEach { (attributeId, editText) ->

            val value = editText.text.toString().trim()

            if (value.toDoubleOrNull() != null) {

                responses.add(
                    JsonObject().apply {

                        addProperty(
                            "attribute_id",
                            attributeId
                        )

                        addProperty(
                            "value_numeric",
                            value.toDouble()
                        )
                    }
                )
            }
        }

        numberEditTexts.forEach { (attributeId, editText) ->

            val value = editText.text.toString().trim()

            if (value.toDoubleOrNull() != null) {

                responses.add(
                    JsonObject().apply {

                        addProperty(
                            "attribute_id",
                            attributeId
                        )

                        // Number fields produce the same value_numeric shape as area fields; only
                        // attribute_id tells them apart.
                        addProperty(
                            "value_numeric",
                            value.toDouble()
                        )
                    }
                )
            }
        }

        textEditTexts.forEach { (attributeId, editText) ->

            val value = editText.text.toString().trim()

            if (value.isNotEmpty()) {

                responses.add(
                    JsonObject().apply {

                        addProperty(
                            "attribute_id",
                            attributeId
                        )

                        addProperty(
                            "value_text",
                            value
                        )
                    }
                )
            }
        }

        // Each non-empty set becomes an option_id array in insertion order; for example, checking
        // ids 4 and then 7 gives option_id [4,7].
        multiSelectValues.forEach { (attributeId, ids) ->

            if (ids.isNotEmpty()) {

                val optionArray = JsonArray()

                ids.forEach {
                    optionArray.add(it)
                }

                responses.add(
                    JsonObject().apply {

                        addProperty(
                            "attribute_id",
                            attributeId
                        )

                        add(
                            "option_id",
                            optionArray
                        )
                    }
                )
            }
        }

        imageValues.forEach { (attributeId, imagePath) ->

            if (imagePath.isNotEmpty()) {

                responses.add(
                    JsonObject().apply {

                        addProperty(
                            "attribute_id",
                            attributeId
                        )

                        // Image paths are sent as value_text, the same key that text fields use.
                        addProperty(
                            "value_text",
                            imagePath
                        )
                    }
                )
            }
        }

        return responses
    }

    /**
     * Returns true when there is no crop area to compare against. Otherwise every filled area
     * field must be at most cropArea: with cropArea 2.0, 1.5 passes and 2.5 fails, which marks
     * that field and stops at the first offender.
     */
    fun validateCropArea(): Boolean {

        if (cropArea <= 0) return true

        areaEditTexts.forEach { (_, editText) ->

            val value = editText.text.toString().trim()

            if (value.isNotEmpty()) {

                // Text that is not a valid number counts as 0.0 and so always passes this check.
                val enteredArea = value.toDoubleOrNull() ?: 0.0

                if (enteredArea > cropArea) {

                    editText.error =
                        "Area cannot be greater than $cropArea"

                    editText.requestFocus()

                    Toast.makeText(
                        this,
                        "Entered area ($enteredArea) cannot be greater than crop area ($cropArea)",
                        Toast.LENGTH_LONG
                    ).show()

                    return false
                }
            }
        }

        return true
    }

    /**
     * Must run before the next form is rendered, because renderDynamicForm clears the views but
     * not these maps.
     */
    fun clearCurrentFormData() {

        areaEditTexts.clear()
        numberEditTexts.clear()
        textEditTexts.clear()
        imageValues.clear()
        multiSelectValues.clear()

        // Until the next fetch succeeds, validation sees an empty form object.
        currentFormObject = JsonObject()

        binding.dynamicFormContainer.removeAllViews()
    }

    /**
     * Fetches one form and renders it; an id of 0 is rejected with a toast and no request is made.
     */
    fun getTechnologyForm(technologyId: Int) {

        lifecycleScope.launch {

            if (technologyId == 0) {

                Toast.makeText(
                    this@TechnologyFormsActivity,
                    "Technology ID not received",
                    Toast.LENGTH_SHORT
                ).show()

                return@launch
            }

            repository.getTechnologyForm(technologyId).onSuccess { data ->

                val formObject = data.getAsJsonObject("data")

                currentFormObject = formObject

                val technologyName =
                    formObject.get("technology_name_mr").asString

                val attributes =
                    formObject.getAsJsonArray("attributes")

                binding.technologyNameTextView.text =
                    technologyName

                renderDynamicForm(attributes)

            }.onFailure {

                // Failures are only logged, and the container keeps what it had, which is nothing
                // after clearCurrentFormData.
                Log.e("TECH_FORM", "API failed", it)
            }
        }
    }

    /**
     * Builds one view group per attribute in array order; an input_type not listed in the when
     * adds nothing.
     */
    fun renderDynamicForm(
        attributes: JsonArray
    ) {

        binding.dynamicFormContainer.removeAllViews()

        for (element in attributes) {

            val obj = element.asJsonObject

            val inputType =
                obj.get("input_type").asString

            when (inputType) {

                "DROPDOWN" -> {
                    createDropdownField(obj)
                }

                "SINGLESELECT" -> {
                    createSingleSelectField(obj)
                }

                "DATE" -> {
                    createDateField(obj)
                }

                "TEXT" -> {
                    createTextField(obj)
                }

                "IMAGE" -> {
                    createImageField(obj)
                }

                "MULTISELECT" -> {
                    createMultiSelectField(obj)
                }

                "NUMBER" -> {
                    createNumberField(obj)
                }

                "AREA" -> {
                    createAreaField(obj)
                }
            }
        }
    }

    /**
     * Builds a rounded horizontal row of icon, decimal input and a fixed ha badge. The label uses
     * attribute_name_mr, while the other field builders use attribute_name.
     */
    fun createAreaField(
        attribute: JsonObject
    ) {

        val attributeId =
            attribute.get("attribute_id").asInt

        val attributeName =
            attribute.get("attribute_name_mr").asString

        val required =
            attribute.get("is_required").asInt == 1

        val container = createFieldContainer()

        val label = createLabel(
            attributeName,
            required
        )

        val fieldLayout = LinearLayout(this).apply {

            orientation = LinearLayout.HORIZONTAL

            gravity = Gravity.CENTER_VERTICAL

            setPadding(
                dp(14),
                0,
                dp(10),
                0
            )

            background = GradientDrawable().apply {

                shape = GradientDrawable.RECTANGLE

                cornerRadius =
                    dp(12).toFloat()

                setColor(
                    Color.WHITE
                )

                setStroke(
                    dp(1),
                    Color.parseColor(
                        "#DDE1D8"
                    )
                )
            }

            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dp(54)
            ).apply {

                topMargin = dp(6)
            }
        }

        val icon = ImageView(
            this
        ).apply {

            setImageResource(
                R.drawable.ic_measurement
            )

            layoutParams = LinearLayout.LayoutParams(
                dp(20),
                dp(20)
            ).apply {

                setMarginEnd(
                    dp(10)
                )
            }

            alpha = 0.7f
        }

        val editText = EditText(this).apply {

            filters = arrayOf(
                InputFilter.LengthFilter(5)
            )
            inputType = InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL
            // Accept at most 5 integer digits and 2 decimal places
            filters = arrayOf(
                InputFilter { source, start, endIndex, dest, dstart, dstop ->
                    val input = dest.substring(0, dstart) +
                            source.subSequence(start, endIndex) +
                            dest.substring(dstop)
                    // Checks the text as it would be after the edit: dest before dstart, then the
                    // inserted source slice, then dest after dstop. Returning null keeps the edit
                    // and an empty string drops it: with "123.4", typing 5 gives "123.45" and is
                    // kept, while one more digit would give "123.456" and is dropped.
                    val regex = Regex("^\\d{0,5}(\\.\\d{0,2})?$")
                    if (regex.matches(input)) null else ""
                }
            )
            tag = attributeId

            textSize = 16f

            setTextColor(
                Color.parseColor("#687080")
            )

            setHintTextColor(
                Color.parseColor("#9AA0AA")
            )

            hint = "0.00"

            // The input has no background of its own, so the rounded row behind it acts as its
            // border.
            background = null

            setPadding(0, 0, 0, 0)

            isSingleLine = true

            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                1f
            )
        }

        // A stored value pre-fills the box; a JSON null leaves it empty with the hint showing.
        val value =
            attribute.get("value_numeric")

        if (!value.isJsonNull) {

            editText.setText(
                value.asString
            )
        }

        // Registered so that validation and the response builder can read the current text.
        areaEditTexts[attributeId] = editText

        val unitBadge = TextView(
            this
        ).apply {

            text = "ha"

            gravity = Gravity.CENTER

            textSize = 13f

            setTextColor(
                Color.parseColor("#64756A")
            )

            typeface = Typeface.DEFAULT_BOLD

            setPadding(
                dp(10),
                0,
                dp(10),
                0
            )

            background = GradientDrawable().apply {

                shape = GradientDrawable.RECTANGLE

                cornerRadius =
                    dp(8).toFloat()

                setColor(
                    Color.parseColor(
                        "#E8F0E9"
                    )
                )
            }

            layoutParams = LinearLayout.LayoutParams(
                dp(42),
                dp(28)
            )
        }

        // Child order sets the layout: icon, then the weighted input taking the remaining width,
        // then the badge at the end.
        fieldLayout.addView(icon)
        fieldLayout.addView(editText)
        fieldLayout.addView(unitBadge)

        container.addView(label)
        container.addView(fieldLayout)

        binding.dynamicFormContainer.addView(
            container
        )
    }

    /**
     * Converts density-independent pixels to pixels, truncating the result; at density 2.0, dp(14)
     * is 28, and at 1.5, dp(1) is 1.
     */
    fun dp(value: Int): Int {

        return (
                value *
                        resources.displayMetrics.density
                ).toInt()
    }

    /**
     * Builds a labelled list of inflated checkbox cards, one per option, with their state tracked
     * in multiSelectValues.
     */
    fun createMultiSelectField(
        attribute: JsonObject
    ) {

        val attributeId =
            attribute.get("attribute_id").asInt

        val attributeName =
            attribute.get("attribute_name").asString

        val required =
            attribute.get("is_required").asInt == 1

        val container = createFieldContainer()

        val label = createLabel(
            attributeName,
            required
        )

        container.addView(label)

        val options =
            attribute.getAsJsonArray("options")

        val selectedArray =
            attribute.getAsJsonArray(
                "selected_options"
            )

        val selectedIds =
            mutableSetOf<Int>()

        // selected_options may be absent; the set then starts empty, but the attribute is still
        // registered, which validateCurrentForm relies on.
        selectedArray?.forEach {
            selectedIds.add(it.asInt)
        }

        // The map holds this same set object, so changes made by the listeners are seen by
        // validation and the response builder.
        multiSelectValues[
                attributeId
        ] = selectedIds

        val inflater =
            LayoutInflater.from(this)

        options.forEach { optionElement ->

            val optionObj =
                optionElement.asJsonObject

            val optionId =
                optionObj.get("id").asInt

            val optionName =
                optionObj.get(
                    "option_name_mr"
                ).asString

            // Each card is inflated with the container for layout params but not attached; it is
            // added at the end of the loop body.
            val optionCard =
                inflater.inflate(
                    R.layout.item_multiselect_option,
                    container,
                    false
                )

            val checkBox =
                optionCard.findViewById<MaterialCheckBox>(
                    R.id.cbOption
                )

            checkBox.text = optionName

            checkBox.tag = optionId

            // The initial state is set before the listener is attached, so restoring saved choices
            // does not run the listener.
            checkBox.isChecked =
                optionId in selectedIds

            checkBox.setOnCheckedChangeListener {
                    _, isChecked ->

                val selected =
                    multiSelectValues.getOrPut(
                        attributeId
                    ) {
                        mutableSetOf()
                    }

                if (isChecked) {
                    selected.add(optionId)
                } else {
                    selected.remove(optionId)
                }

                Log.d(
                    "TECH_FORM",
                    "attribute=$attributeId selected=$selected"
                )
            }

            // Tapping anywhere on the card toggles the box, which in turn fires the change
            // listener above.
            optionCard.setOnClickListener {

                checkBox.isChecked =
                    !checkBox.isChecked
            }

            container.addView(
                optionCard
            )
        }

        binding.dynamicFormContainer.addView(
            container
        )
    }

    /**
     * Vertical wrapper for a label and its input; the 12 top and bottom margins are raw pixels and
     * are not passed through dp.
     */
    fun createFieldContainer():
            LinearLayout {

        return LinearLayout(this).apply {

            orientation =
                LinearLayout.VERTICAL

            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {

                    setMargins(
                        0,
                        12,
                        0,
                        12
                    )
                }
        }
    }

    /**
     * A required field's label gets a trailing asterisk, for example "Yield" becomes "Yield *".
     */
    fun createLabel(
        name: String,
        required: Boolean
    ): TextView {

        return TextView(this).apply {

            text =
                if (required)
                    "$name *"
                else
                    name

            textSize = 14f

            setTextColor(
                ContextCompat.getColor(
                    this@TechnologyFormsActivity,
                    R.color.black
                )
            )

            setTypeface(
                null,
                Typeface.BOLD
            )

            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
        }
    }

    /**
     * Full width with wrapped height; each call makes a new object, since every view holds its own
     * layout params.
     */
    fun matchParentParams():
            LinearLayout.LayoutParams {

        return LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Text fields build their own bold label in a fixed colour instead of using createLabel, then
     * add a single-line bordered box 48dp high.
     */
    fun createTextField(
        attribute: JsonObject
    ) {

        val attributeId =
            attribute.get("attribute_id").asInt

        val attributeName =
            attribute.get("attribute_name").asString

        val required =
            attribute.get("is_required").asInt == 1

        val container = createFieldContainer()

        val sectionLabel = TextView(this).apply {

            text =
                if (required) "$attributeName *"
                else attributeName

            textSize = 14f

            setTextColor(
                Color.parseColor(
                    "#242824"
                )
            )

            typeface =
                Typeface.DEFAULT_BOLD

            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
        }

        val editText = EditText(this).apply {

            hint = "Enter details"

            inputType =
                InputType.TYPE_CLASS_TEXT

            tag = attributeId

            textSize = 16f

            setTextColor(
                Color.parseColor(
                    "#4F5968"
                )
            )

            setHintTextColor(
                Color.parseColor(
                    "#7B8493"
                )
            )

            background =
                GradientDrawable().apply {

                    shape =
                        GradientDrawable.RECTANGLE

                    cornerRadius =
                        dp(8).toFloat()

                    setColor(
                        Color.WHITE
                    )

                    setStroke(
                        dp(1),
                        Color.parseColor(
                            "#C8D2C5"
                        )
                    )
                }

            setPadding(
                dp(16),
                0,
                dp(16),
                0
            )

            isSingleLine = true

            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dp(48)
                ).apply {

                    topMargin =
                        dp(8)
                }
        }

        // value_text pre-fills the box; a JSON null leaves it empty.
        val value =
            attribute.get("value_text")

        if (!value.isJsonNull) {

            editText.setText(
                value.asString
            )
        }

        textEditTexts[
                attributeId
        ] = editText

        container.addView(
            sectionLabel
        )

        container.addView(
            editText
        )

        binding.dynamicFormContainer.addView(
            container
        )
    }

    /**
     * Inflates item_number_field and uses the three views found below as the label, input and unit
     * slots.
     */
    fun createNumberField(
        attribute: JsonObject
    ) {

        val attributeId =
            attribute.get("attribute_id").asInt

        val attributeName =
            attribute.get(
                "attribute_name"
            ).asString

        val required =
            attribute.get(
                "is_required"
            ).asInt == 1

        // unit may be missing or JSON null; both give null, and a null or blank unit hides the
        // unit view.
        val unit =
            attribute.get("unit")?.let {

                if (!it.isJsonNull) {
                    it.asString
                } else {
                    null
                }
            }

        val inflater =
            LayoutInflater.from(this)

        // The container is passed only so the inflated root gets proper layout params;
        // attachToRoot is false, and the view is added at the end.
        val numberView =
            inflater.inflate(
                R.layout.item_number_field,
                binding.dynamicFormContainer,
                false
            )

        val tvFieldLabel =
            numberView.findViewById<TextView>(
                R.id.tvIntegratedFarming
            )

        val etNumber =
            numberView.findViewById<EditText>(
                R.id.etNumberInput
            )

        val tvUnit =
            numberView.findViewById<TextView>(
                R.id.tvTotalAgriArea
            )

        tvFieldLabel.text =
            if (required)
                "$attributeName *"
            else
                attributeName

        if (!unit.isNullOrBlank()) {

            tvUnit.text = unit

            tvUnit.visibility =
                View.VISIBLE

        } else {

            tvUnit.visibility =
                View.GONE
        }

        etNumber.hint =
            "Enter $attributeName"

        etNumber.tag =
            attributeId

        etNumber.inputType =
            InputType.TYPE_CLASS_NUMBER or
                    InputType.TYPE_NUMBER_FLAG_DECIMAL

        val value =
            attribute.get("value_numeric")

        // LengthFilter caps the whole text at 5 characters, decimal point included: "12.34" fits,
        // but "123.45" cannot be typed.
        etNumber.filters = arrayOf(
            InputFilter.LengthFilter(5)
        )

        // Both a missing key and a JSON null leave the input empty.
        if (value != null &&
            !value.isJsonNull) {

            etNumber.setText(
                value.asString
            )
        }

        numberEditTexts[
                attributeId
        ] = etNumber

        binding.dynamicFormContainer.addView(
            numberView
        )
    }

    /**
     * Spinner entries are a placeholder followed by each option_name, in the order of the options
     * array.
     */
    fun createDropdownField(
        attribute: JsonObject
    ) {

        val attributeId =
            attribute.get("attribute_id").asInt

        val attributeName =
            attribute.get("attribute_name").asString

        val required =
            attribute.get("is_required").asInt == 1

        val container = createFieldContainer()

        val label = createLabel(
            attributeName,
            required
        )

        container.addView(label)

        val options =
            attribute.getAsJsonArray("options")

        val optionNames = mutableListOf<String>()

        optionNames.add(
            "Select $attributeName"
        )

        options.forEach {

            val option = it.asJsonObject

            val optionName =
                option.get("option_name").asString

            optionNames.add(optionName)
        }

        val spinner = Spinner(this).apply {

            tag = attributeId

            layoutParams =
                matchParentParams()

            adapter = ArrayAdapter(
                this@TechnologyFormsActivity,
                android.R.layout.simple_spinner_dropdown_item,
                optionNames
            )

            onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {

                        // Position 0 is the "Select ..." placeholder
                        multiSelectValues.remove(attributeId)
                        if (position == 0) return

                        // Positions are shifted by one because of the placeholder: position 2 maps
                        // to options[1].
                        val selectedOption =
                            options[position - 1]
                                .asJsonObject

                        val optionId =
                            selectedOption.get("id").asInt
                        multiSelectValues[attributeId] = mutableSetOf(optionId)

                        val optionValue =
                            selectedOption.get("option_value").asString

                        Log.d(
                            "TECH_FORM",
                            "attributeId=$attributeId"
                        )

                        Log.d(
                            "TECH_FORM",
                            "selectedOptionId=$optionId"
                        )

                        Log.d(
                            "TECH_FORM",
                            "selectedOptionValue=$optionValue"
                        )
                    }

                    override fun onNothingSelected(
                        parent: AdapterView<*>?
                    ) {}
                }
        }

        // A saved choice (the first entry of selected_options) is shown and kept, as in the
        // single-choice field.
        attribute.getAsJsonArray("selected_options")?.firstOrNull()?.asInt?.let { saved ->
            spinner.setSelection(options.indexOfFirst { it.asJsonObject.get("id").asInt == saved } + 1)
            multiSelectValues[attributeId] = mutableSetOf(saved)
        }

        container.addView(spinner)

        binding.dynamicFormContainer.addView(
            container
        )
    }

    /**
     * Builds a vertical RadioGroup with one button per option; only the first entry of
     * selected_options pre-checks a button, and later entries are ignored.
     */
    fun createSingleSelectField(
        attribute: JsonObject
    ) {

        val attributeId =
            attribute.get("attribute_id").asInt

        val attributeName =
            attribute.get("attribute_name").asString

        val required =
            attribute.get("is_required").asInt == 1

        val container = createFieldContainer()

        val label = createLabel(
            attributeName,
            required
        )

        container.addView(label)

        val radioGroup = RadioGroup(this).apply {

            orientation =
                RadioGroup.VERTICAL

            tag = attributeId

            layoutParams =
                matchParentParams()
        }

        val options =
            attribute.getAsJsonArray("options")

        val selectedOptions =
            attribute.getAsJsonArray("selected_options")

        val selectedOptionId =
            if (
                selectedOptions != null &&
                selectedOptions.size() > 0
            ) {
                selectedOptions[0].asInt
            } else {
                null
            }

        options.forEach { element ->

            val option = element.asJsonObject

            val optionId = option.get("id").asInt

            val optionName = option.get("option_name").asString

            val radioButton = RadioButton(this).apply {

                text = optionName

                tag = optionId

                // Option ids are compared as Int; with no saved choice, every button starts
                // unchecked.
                isChecked =
                    selectedOptionId != null &&
                            optionId == selectedOptionId

                layoutParams = matchParentParams()
            }

            radioGroup.addView(radioButton)
        }

        multiSelectValues[attributeId] =
            selectedOptionId?.let { mutableSetOf(it) } ?: mutableSetOf()

        radioGroup.setOnCheckedChangeListener { group, checkedId ->

            val selected =
                multiSelectValues.getOrPut(attributeId) { mutableSetOf() }

            selected.clear()

            (group.findViewById<RadioButton>(checkedId)?.tag as? Int)?.let {
                selected.add(it)
            }
        }

        container.addView(radioGroup)

        binding.dynamicFormContainer.addView(container)
    }

    /**
     * A non-focusable EditText means a tap opens a date picker instead of the keyboard; the chosen
     * date is written back as text in dd/MM/yyyy form.
     */
    fun createDateField(
        attribute: JsonObject
    ) {

        val attributeId =
            attribute.get("attribute_id").asInt

        val attributeName =
            attribute.get("attribute_name").asString

        val required =
            attribute.get("is_required").asInt == 1

        val container = createFieldContainer()

        val label = createLabel(
            attributeName,
            required
        )

        container.addView(label)

        val editText = EditText(this).apply {

            hint = "Select $attributeName"

            isFocusable = false

            isClickable = true

            tag = attributeId

            layoutParams = matchParentParams()
        }

        val value = attribute.get("value_text")

        // A stored value_text pre-fills the field; a JSON null leaves the hint showing.
        if (!value.isJsonNull) {

            editText.setText(value.asString)
        }

        textEditTexts[attributeId] = editText

        editText.setOnClickListener {

            // The picker always opens on today's date, not on any pre-filled value.
            val calendar = Calendar.getInstance()

            val year = calendar.get(Calendar.YEAR)

            val month = calendar.get(Calendar.MONTH)

            val day = calendar.get(Calendar.DAY_OF_MONTH)

            val datePickerDialog = DatePickerDialog(
                this,
                { _, selectedYear, selectedMonth, selectedDay ->

                    val formattedDate =
                        String.format(
                            "%02d/%02d/%04d",
                            selectedDay,
                            selectedMonth + 1,
                            selectedYear
                        )

                    editText.setText(formattedDate)
                },
                year,
                month,
                day
            )

            datePickerDialog.show()
        }

        container.addView(editText)

        binding.dynamicFormContainer.addView(container)
    }

    /**
     * Builds a labelled, dashed-border upload box with a round camera icon above a caption; the
     * box carries attribute_id as its tag.
     */
    fun createImageField(
        attribute: JsonObject
    ) {

        val attributeId =
            attribute.get("attribute_id").asInt

        val attributeName =
            attribute.get("attribute_name").asString

        val required =
            attribute.get("is_required").asInt == 1

        val container = createFieldContainer()

        val label = createLabel(
            attributeName,
            required
        )

        container.addView(label)

        val uploadContainer = LinearLayout(this).apply {

            orientation = LinearLayout.VERTICAL

            gravity = Gravity.CENTER

            tag = attributeId

            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dp(122)
            ).apply {

                topMargin = dp(8)
            }

            setPadding(
                dp(10),
                dp(10),
                dp(10),
                dp(10)
            )

            background = GradientDrawable().apply {

                shape = GradientDrawable.RECTANGLE

                cornerRadius = dp(10).toFloat()

                setColor(Color.WHITE)

                // The two extra arguments make the 2dp border dashed, with 6dp dashes and 4dp
                // gaps.
                setStroke(
                    dp(2),
                    Color.parseColor("#C5D0C3"),
                    dp(6).toFloat(),
                    dp(4).toFloat()
                )
            }

            setOnClickListener {

                Toast.makeText(
                    this@TechnologyFormsActivity,
                    "Image upload clicked",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Camera Icon Container
        val iconContainer = FrameLayout(this).apply {

            layoutParams = LinearLayout.LayoutParams(
                dp(40),
                dp(40)
            ).apply {

                bottomMargin = dp(8)
            }

            background = GradientDrawable().apply {

                shape = GradientDrawable.OVAL

                setColor(
                    Color.parseColor("#E8ECE7")
                )
            }
        }

        val cameraIcon = ImageView(this).apply {

            setImageResource(R.drawable.ic_camera)

            // FrameLayout params with CENTER gravity keep the 22dp icon centred inside the 40dp
            // circle.
            layoutParams = FrameLayout.LayoutParams(
                dp(22),
                dp(22),
                Gravity.CENTER
            )

            setColorFilter(
                Color.parseColor("#4F574F")
            )

            contentDescription = "Camera"
        }

        iconContainer.addView(cameraIcon)

        val titleText = TextView(this).apply {

            text = "Take / Upload Photo"

            gravity = Gravity.CENTER

            textSize = 14f

            setTextColor(
                Color.parseColor("#202420")
            )

            typeface = Typeface.DEFAULT

            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }

        uploadContainer.addView(iconContainer)
        uploadContainer.addView(titleText)

        container.addView(uploadContainer)

        binding.dynamicFormContainer.addView(container)
    }

    /**
     * Walks the loaded form's attributes and returns false at the first required one left empty,
     * after focusing its widget where one exists and showing a toast. Optional attributes are
     * skipped.
     */
    fun validateCurrentForm(): Boolean {

        val attributes =
            currentFormObject.getAsJsonArray(
                "attributes"
            ) ?: return false

        for (element in attributes) {

            val attribute =
                element.asJsonObject

            val attributeId =
                attribute.get(
                    "attribute_id"
                ).asInt

            val attributeName =
                attribute.get(
                    "attribute_name"
                ).asString

            val inputType =
                attribute.get(
                    "input_type"
                ).asString

            val required =
                attribute.get(
                    "is_required"
                ).asInt == 1

            if (!required) continue

            // Only these four input types have a required check; a required field of any other
            // type passes here.
            when (inputType) {

                "NUMBER" -> {

                    val editText =
                        numberEditTexts[
                                attributeId
                        ]

                    val value =
                        editText?.text
                            ?.toString()
                            ?.trim()

                    // A missing widget also counts as empty, so a required attribute with no
                    // registered field fails.
                    if (value.isNullOrEmpty()) {

                        editText?.requestFocus()

                        Toast.makeText(
                            this,
                            "$attributeName is required",
                            Toast.LENGTH_SHORT
                        ).show()

                        return false
                    }
                }

                "AREA" -> {

                    val editText =
                        areaEditTexts[
                                attributeId
                        ]

                    val value =
                        editText?.text
                            ?.toString()
                            ?.trim()

                    if (value.isNullOrEmpty()) {

                        editText?.requestFocus()

                        Toast.makeText(
                            this,
                            "$attributeName is required",
                            Toast.LENGTH_SHORT
                        ).show()

                        return false
                    }
                }

                "TEXT" -> {

                    val editText =
                        textEditTexts[
                                attributeId
                        ]

                    val value =
                        editText?.text
                            ?.toString()
                            ?.trim()

                    if (value.isNullOrEmpty()) {

                        editText?.requestFocus()

                        Toast.makeText(
                            this,
                            "$attributeName is required",
                            Toast.LENGTH_SHORT
                        ).show()

                        return false
                    }
                }

                "MULTISELECT" -> {

                    val selected =
                        multiSelectValues[
                                attributeId
                        ]

                    // A set that was never registered and a set with nothing checked both fail.
                    if (selected.isNullOrEmpty()) {

                        Toast.makeText(
                            this,
                            "Please select at least one option for $attributeName",
                            Toast.LENGTH_SHORT
                        ).show()

                        return false
                    }
                }
            }
        }

        return true
    }


    /**
     * Both the toolbar arrow and the system back action return to CropProgressActivity with the
     * farmer id and close this screen.
     */
    fun setActionBar() {
        binding.toolbar.toolbarTitle.text = "CRT"

        binding.toolbar.backButton.setOnClickListener {
            val intent = Intent(this, CropProgressActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses an existing CropProgressActivity in the task and
            // removes the screens above it, instead of stacking a new copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("FARMER_ID", farmerId)
            startActivity(intent)
            finish()
        }

        // The enabled callback replaces the default back behaviour and is tied to this activity's
        // lifecycle, so it is removed when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val intent = Intent(this@TechnologyFormsActivity, CropProgressActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                intent.putExtra("FARMER_ID", farmerId)
                startActivity(intent)
                finish()
            }
        })
    }
}
