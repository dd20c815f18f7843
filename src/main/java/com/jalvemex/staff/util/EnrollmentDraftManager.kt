/*
 * Keeps a single in-progress enrollment form on the device so it can be resumed later. saveDraft
 * flattens every field of an EnrollmentDraftState into one JSON object and stores its text under
 * one SharedPreferences key. loadDraft parses that text back into a new state, using a default for
 * each absent field, and clearDraft deletes it. Because there is only one key, each save replaces
 * the previous draft. The JSON key names written in saveDraft must stay identical to those read in
 * loadDraft, or the value silently reverts to its default on load.
 */
package com.jalvemex.staff.util

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no draft in memory: every call looks up the preferences file again from the given Context,
 * so any Context of the app reaches the same stored draft.
 */
object EnrollmentDraftManager {
    /**
     * Name of the private preferences file used only for the draft; changing it leaves any draft
     * saved under the old name unreachable.
     */
    private const val PREFS_NAME = "jalvemex_enrollment_draft"
    /**
     * The whole draft lives as JSON text under this one key; fields are not stored separately.
     */
    private const val KEY_DRAFT_JSON = "draft_json"

    /**
     * Serializes the full state and overwrites any earlier draft, including currentStep so the
     * form can reopen on the step the user left. Nothing is validated here: partly filled or empty
     * fields are saved as they are.
     */
    fun saveDraft(context: Context, state: EnrollmentDraftState) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val json = JSONObject().apply {
            put("currentStep", state.currentStep)
            
            // Client info
            put("memberNo", state.memberNo)
            put("formDate", state.formDate)
            put("customerName", state.customerName)
            put("mobile", state.mobile)
            put("altMobile", state.altMobile)
            put("fatherSpouseName", state.fatherSpouseName)
            put("dob", state.dob)
            put("nid", state.nid)
            put("idServiceNo", state.idServiceNo)
            put("designation", state.designation)
            put("gender", state.gender)
            put("occupation", state.occupation)
            put("ledgerRegNo", state.ledgerRegNo)
            
            // Address details
            put("residentialAddress", state.residentialAddress)
            put("presentVillage", state.presentVillage)
            put("presentPostOffice", state.presentPostOffice)
            put("presentThana", state.presentThana)
            put("presentDistrict", state.presentDistrict)
            put("permanentAddress", state.permanentAddress)
            put("permanentVillage", state.permanentVillage)
            put("permanentPostOffice", state.permanentPostOffice)
            put("permanentThana", state.permanentThana)
            put("permanentDistrict", state.permanentDistrict)
            // Both address blocks are written whatever the value of sameAddress, so the permanent
            // address text survives even while the flag is set.
            put("sameAddress", state.sameAddress)
            
            // Professional/income details
            put("profession", state.profession)
            put("institutionName", state.institutionName)
            put("institutionType", state.institutionType)
            put("workDesignation", state.workDesignation)
            put("institutionAddress", state.institutionAddress)
            put("institutionBranch", state.institutionBranch)
            put("monthlyIncome", state.monthlyIncome)
            put("incomeSource", state.incomeSource)
            put("bankName", state.bankName)
            put("chequeNo", state.chequeNo)
            put("familyContactName", state.familyContactName)
            put("familyContactRelation", state.familyContactRelation)
            put("familyContactMobile", state.familyContactMobile)
            
            // Device info
            put("brand", state.brand)
            put("customBrand", state.customBrand)
            put("model", state.model)
            put("color", state.color)
            put("storage", state.storage)
            put("imei1", state.imei1)
            put("imei2", state.imei2)
            put("lockerId", state.lockerId)
            put("condition", state.condition)
            // The accessories list becomes a JSON array so it round-trips as a list; loadDraft
            // rebuilds it element by element, e.g. ["Charger", "Box"] loads back as a two-item
            // list.
            put("accessories", JSONArray(state.accessories))
            
            // Pricing plan
            put("cashPrice", state.cashPrice)
            put("totalContractPrice", state.totalContractPrice)
            put("downPayment", state.downPayment)
            put("payableBalance", state.payableBalance)
            put("tenure", state.tenure)
            put("frequency", state.frequency)
            put("installmentAmount", state.installmentAmount)
            put("firstDueDate", state.firstDueDate)
            put("paymentPlace", state.paymentPlace)
            
            // Fee rules
            put("lateFeeRate", state.lateFeeRate)
            put("surchargeMonths", state.surchargeMonths)
            put("surchargeAmount", state.surchargeAmount)
            
            // Payment info
            put("paymentMethod", state.paymentMethod)
            put("paymentReference", state.paymentReference)
            
            // Guarantor info
            put("guarantorName", state.guarantorName)
            put("guarantorFatherSpouse", state.guarantorFatherSpouse)
            put("guarantorMobile", state.guarantorMobile)
            put("guarantorRelation", state.guarantorRelation)
            put("guarantorAddress", state.guarantorAddress)
            put("guarantorProfession", state.guarantorProfession)
            put("guarantorInstitution", state.guarantorInstitution)
            put("guarantorDesignation", state.guarantorDesignation)
            put("guarantorIdCardNo", state.guarantorIdCardNo)
            put("guarantor2Name", state.guarantor2Name)
            put("guarantor2Mobile", state.guarantor2Mobile)
            
            // Witnesses
            put("witness1Name", state.witness1Name)
            put("witness1Mobile", state.witness1Mobile)
            put("witness2Name", state.witness2Name)
            put("witness2Mobile", state.witness2Mobile)
            
            // Contract fields
            put("contractNotes", state.contractNotes)
            put("contractLanguage", state.contractLanguage)
            put("consentChecked", state.consentChecked)
            
            // The timestamp is taken from the state as given, not set here, so the caller decides
            // when a draft counts as saved.
            put("savedTimestamp", state.savedTimestamp)
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a loadDraft right after this call already sees the new draft.
        prefs.edit().putString(KEY_DRAFT_JSON, json.toString()).apply()
    }

    /**
     * Returns null when no draft is stored or when the stored text can't be turned into a state;
     * otherwise every field comes from the JSON or from the default written beside it.
     */
    fun loadDraft(context: Context): EnrollmentDraftState? {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val jsonStr = prefs.getString(KEY_DRAFT_JSON, null) ?: return null
        try {
            // The JSONObject constructor throws on malformed text, which the catch below turns
            // into null.
            val json = JSONObject(jsonStr)
            val accessoriesList = mutableListOf<String>()
            // optJSONArray yields null for an absent or non-array value, leaving the accessories
            // list empty rather than failing the whole load.
            val accJson = json.optJSONArray("accessories")
            if (accJson != null) {
                for (i in 0 until accJson.length()) {
                    accessoriesList.add(accJson.getString(i))
                }
            }
            // Defaults mirror an untouched form: a draft saved without "tenure" loads with tenure
            // 6, one without "sameAddress" loads with it true, and one without "currentStep"
            // reopens at step 1. Each opt call falls back to its default only when the key is
            // absent or can't be read as the requested type.
            return EnrollmentDraftState(
                currentStep = json.optInt("currentStep", 1),
                memberNo = json.optString("memberNo", ""),
                formDate = json.optString("formDate", ""),
                customerName = json.optString("customerName", ""),
                mobile = json.optString("mobile", "+880"),
                altMobile = json.optString("altMobile", ""),
                fatherSpouseName = json.optString("fatherSpouseName", ""),
                dob = json.optString("dob", ""),
                nid = json.optString("nid", ""),
                idServiceNo = json.optString("idServiceNo", ""),
                designation = json.optString("designation", ""),
                gender = json.optString("gender", "Male"),
                occupation = json.optString("occupation", ""),
                ledgerRegNo = json.optString("ledgerRegNo", ""),
                residentialAddress = json.optString("residentialAddress", ""),
                presentVillage = json.optString("presentVillage", ""),
                presentPostOffice = json.optString("presentPostOffice", ""),
                presentThana = json.optString("presentThana", ""),
                presentDistrict = json.optString("presentDistrict", ""),
                permanentAddress = json.optString("permanentAddress", ""),
                permanentVillage = json.optString("permanentVillage", ""),
                permanentPostOffice = json.optString("permanentPostOffice", ""),
                permanentThana = json.optString("permanentThana", ""),
                permanentDistrict = json.optString("permanentDistrict", ""),
                sameAddress = json.optBoolean("sameAddress", true),
                profession = json.optString("profession", ""),
                institutionName = json.optString("institutionName", ""),
                institutionType = json.optString("institutionType", ""),
                workDesignation = json.optString("workDesignation", ""),
                institutionAddress = json.optString("institutionAddress", ""),
                institutionBranch = json.optString("institutionBranch", ""),
                monthlyIncome = json.optString("monthlyIncome", ""),
                incomeSource = json.optString("incomeSource", ""),
                bankName = json.optString("bankName", ""),
                chequeNo = json.optString("chequeNo", ""),
                familyContactName = json.optString("familyContactName", ""),
                familyContactRelation = json.optString("familyContactRelation", ""),
                familyContactMobile = json.optString("familyContactMobile", ""),
                brand = json.optString("brand", ""),
                customBrand = json.optString("customBrand", ""),
                model = json.optString("model", ""),
                color = json.optString("color", ""),
                storage = json.optString("storage", ""),
                imei1 = json.optString("imei1", ""),
                imei2 = json.optString("imei2", ""),
                lockerId = json.optString("lockerId", ""),
                condition = json.optString("condition", "Brand New / Sealed"),
                accessories = accessoriesList,
                cashPrice = json.optString("cashPrice", ""),
                totalContractPrice = json.optString("totalContractPrice", ""),
                downPayment = json.optString("downPayment", ""),
                payableBalance = json.optString("payableBalance", ""),
                tenure = json.optInt("tenure", 6),
                frequency = json.optString("frequency", "Monthly"),
                installmentAmount = json.optString("installmentAmount", ""),
                firstDueDate = json.optString("firstDueDate", ""),
                paymentPlace = json.optString("paymentPlace", ""),
                lateFeeRate = json.optString("lateFeeRate", "10.0"),
                surchargeMonths = json.optString("surchargeMonths", "12"),
                surchargeAmount = json.optString("surchargeAmount", "5000"),
                paymentMethod = json.optString("paymentMethod", "Cash"),
                paymentReference = json.optString("paymentReference", ""),
                guarantorName = json.optString("guarantorName", ""),
                guarantorFatherSpouse = json.optString("guarantorFatherSpouse", ""),
                guarantorMobile = json.optString("guarantorMobile", ""),
                guarantorRelation = json.optString("guarantorRelation", "Relative"),
                guarantorAddress = json.optString("guarantorAddress", ""),
                guarantorProfession = json.optString("guarantorProfession", ""),
                guarantorInstitution = json.optString("guarantorInstitution", ""),
                guarantorDesignation = json.optString("guarantorDesignation", ""),
                guarantorIdCardNo = json.optString("guarantorIdCardNo", ""),
                guarantor2Name = json.optString("guarantor2Name", ""),
                guarantor2Mobile = json.optString("guarantor2Mobile", ""),
                witness1Name = json.optString("witness1Name", ""),
                witness1Mobile = json.optString("witness1Mobile", ""),
                witness2Name = json.optString("witness2Name", ""),
                witness2Mobile = json.optString("witness2Mobile", ""),
                contractNotes = json.optString("contractNotes", ""),
                contractLanguage = json.optString("contractLanguage", "bn"),
                consentChecked = json.optBoolean("consentChecked", false),
                savedTimestamp = json.optLong("savedTimestamp", System.currentTimeMillis())
            )
        } catch (e: Exception) {
            // Any exception while building the state counts as no draft, so a corrupted entry
            // makes the form start fresh; the bad text stays stored until clearDraft or the next
            // saveDraft replaces it.
            return null
        }
    }

    /**
     * Removes only the draft key, so the next loadDraft returns null; apply() keeps the disk write
     * off the calling thread.
     */
    fun clearDraft(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(KEY_DRAFT_JSON).apply()
    }
}
