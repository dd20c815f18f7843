/*
 * Holds the state of one shop's staff screens and turns user actions into repository writes.
 * initShop must run first: it sets the shop id that later actions write under, resets the state
 * and starts one collector per realtime repository flow, and those collectors feed _uiState. Most
 * actions go through act, which runs them on viewModelScope and turns their returned text into
 * successMessage or their exception into errorMessage. deleteCustomer skips act and reports only
 * through its callback. Several actions read the latest devices, customers or shop from _uiState,
 * so they work on whatever the flows last delivered.
 */
package com.jalvemex.staff.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvemex.staff.BuildConfig
import com.jalvemex.staff.data.FirestoreRepository
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.InventoryItem
import com.jalvemex.staff.model.PaymentRecord
import com.jalvemex.staff.model.RepairMode
import com.jalvemex.staff.model.Witness
import com.jalvemex.staff.ui.screens.isDeviceReleased
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

class ShopViewModel : ViewModel() {
    /**
     * Internal, so code elsewhere in the module can reach it. Most writes here go through update,
     * whose compare-and-set retry keeps concurrent coroutines from overwriting each other's
     * fields.
     */
    internal val _uiState = MutableStateFlow(ShopUiState())
    val uiState: StateFlow<ShopUiState> = _uiState.asStateFlow()
    /**
     * Each view model creates its own repository instance and reaches it for every read and write.
     */
    internal val repository = FirestoreRepository()

    /**
     * Set only by initShop. Every action writes under it, except that requestUnlockCode passes its
     * own shop id to newUnlockCode.
     */
    private var shopId = ""
    /**
     * Parent of all eight collector coroutines, so cancelling it stops every flow of the previous
     * shop.
     */
    private var shopJob: Job? = null
    /**
     * Supplies the digits of the numeric unlock codes.
     */
    private val random = SecureRandom()

    /** Starts the eight realtime flows of [shopId]; calling it again for the same shop does nothing. */
    fun initShop(shopId: String) {
        // Repeated calls, for example from recomposition, keep the running collectors and the
        // current state.
        if (shopId == this.shopId) return
        this.shopId = shopId
        // Stops the old shop's collectors before the state is cleared, so their later emissions do
        // not land in the new shop's state.
        shopJob?.cancel()
        _uiState.value = ShopUiState()
        // Each collectInto launches its own child. collect suspends until its flow ends, so
        // collecting the flows one after another in a single coroutine would hold back every flow
        // after the first.
        shopJob = viewModelScope.launch {
            collectInto(repository.observeShop(shopId), ShopViewModelShopCollector(this@ShopViewModel))
            collectInto(repository.observeDevices(shopId), ShopViewModelDevicesCollector(this@ShopViewModel))
            collectInto(repository.observeCustomers(shopId), ShopViewModelCustomersCollector(this@ShopViewModel))
            collectInto(repository.observeInventory(shopId), ShopViewModelInventoryCollector(this@ShopViewModel))
            collectInto(repository.observeCashbook(shopId), ShopViewModelCashbookCollector(this@ShopViewModel))
            collectInto(repository.observeSlotRequests(shopId), ShopViewModelSlotRequestsCollector(this@ShopViewModel))
            collectInto(repository.observeSupportTickets(shopId), ShopViewModelSupportTicketsCollector(this@ShopViewModel))
            collectInto(repository.observeAuditLogs(shopId), ShopViewModelAuditLogsCollector(this@ShopViewModel))
        }
    }

    /**
     * An extension on the parent scope, so each child coroutine belongs to shopJob. catch handles
     * only failures raised upstream by the flow: its message becomes errorMessage and that one
     * flow stops while the others keep running. Exceptions thrown inside the collector are not
     * caught here.
     */
    private fun <T> CoroutineScope.collectInto(flow: Flow<T>, collector: FlowCollector<T>) = launch {
        flow.catch { e -> _uiState.update { it.copy(errorMessage = e.message) } }.collect(collector)
    }

    /**
     * Clears both banners in one update, so the UI cannot be left holding one stale message.
     */
    fun dismissMessages() = _uiState.update { it.copy(errorMessage = null, successMessage = null) }

    // ── Locking ─────────────────────────────────────────────────────────────
    private fun today() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /**
     * Needs a positive balance, plus either an explicit "overdue" status or a due date before
     * today. Both strings use the zero-padded yyyy-MM-dd form, so plain string comparison follows
     * calendar order. A blank due date counts as not overdue unless the status says otherwise.
     */
    private fun isOverdue(d: Device, today: String) =
        d.remainingAmount > 0 && (d.status == "overdue" || (d.nextDueDate.isNotBlank() && d.nextDueDate < today))

    /**
     * Writes the lock flag, reason and time under the audit label. The reason is also passed in a
     * separate details map.
     */
    private suspend fun lock(deviceId: String, reason: String) = repository.updateDevice(
        shopId, deviceId, "Device locked",
        mapOf("locked" to true, "lockReason" to reason, "lockedAt" to System.currentTimeMillis()), mapOf("reason" to reason),
    )

    /**
     * Clears the reason and lock time along with the flag, and passes no details map.
     */
    private suspend fun unlock(deviceId: String) =
        repository.updateDevice(shopId, deviceId, "Device unlocked", mapOf("locked" to false, "lockReason" to "", "lockedAt" to null))

    /** Locks every overdue device that is neither locked nor released. */
    fun autoLockQueuedDevices() = act {
        // Computed once, so every device in the pass is judged against the same date.
        val today = today()
        // Works on the device list the devices flow last delivered, not on a fresh read.
        val queue = _uiState.value.devices.filter { !isDeviceReleased(it) && !it.locked && isOverdue(it, today) }
        // Locks one device at a time. If a write throws, act reports it, the rest of the queue
        // stays unlocked and the count message is never shown.
        queue.forEach { lock(it.id, "Overdue installment payment") }
        "Auto-lock: ${queue.size} overdue device(s) locked"
    }

    /** Unlocks every locked device that is no longer overdue (paid up, released or not yet due). */
    fun autoUnlockClearedDevices() = act {
        // Taken once for the whole pass, as in the auto-lock pass.
        val today = today()
        // Any locked device that is not overdue qualifies, including one locked by hand for some
        // other reason.
        val cleared = _uiState.value.devices.filter { it.locked && (isDeviceReleased(it) || !isOverdue(it, today)) }
        // Sequential like the lock pass: a failing write stops the remaining unlocks.
        cleared.forEach { unlock(it.id) }
        "${cleared.size} cleared device(s) unlocked"
    }

    /**
     * Locks without checking the balance or due date.
     */
    fun lockDevice(deviceId: String, reason: String) = act {
        lock(deviceId, reason)
        "Device locked"
    }

    /**
     * Unlocks without checking whether the device is still overdue.
     */
    fun unlockDevice(deviceId: String) = act {
        unlock(deviceId)
        "Device unlocked"
    }

    // ── Offline codes, setup QR, phone commands ─────────────────────────────
    /** One code per device: writing a new one voids the old; the phone accepts it for 15 minutes. */
    private suspend fun newUnlockCode(shopId: String, deviceId: String): String {
        // nextInt(900000) yields 0 to 899999, so the code always falls in 100000..999999 and has
        // exactly six digits.
        val code = (100000 + random.nextInt(900000)).toString()
        // 15 * 60,000 = 900,000 ms past the moment of generation.
        val expiresAt = System.currentTimeMillis() + 15 * 60_000L
        repository.updateDevice(shopId, deviceId, "Unlock code generated", mapOf("unlockCode" to code, "unlockCodeExpiresAt" to expiresAt))
        return code
    }

    /**
     * Returns null, so no success banner appears; the screen reads the code from
     * generatedUnlockCode.
     */
    fun generateUnlockCode(deviceId: String) = act {
        val code = newUnlockCode(shopId, deviceId)
        _uiState.update { it.copy(generatedUnlockCode = code) }
        null
    }

    /**
     * Uses the shop id it is given rather than the one initShop set.
     */
    fun requestUnlockCode(shopId: String, deviceId: String, onResult: (String?) -> Unit) = act {
        val code = try {
            newUnlockCode(shopId, deviceId)
        } catch (e: Exception) {
            // Tells the caller about the failure first, then rethrows so act still sets
            // errorMessage.
            onResult(null)
            throw e
        }
        // The callback runs only after the code is stored and placed in state.
        _uiState.update { it.copy(generatedUnlockCode = code) }
        onResult(code)
        null
    }

    /**
     * Hides the code once the screen is done with it; the stored code stays on the device record.
     */
    fun clearUnlockCode() = _uiState.update { it.copy(generatedUnlockCode = null) }

    /**
     * Puts shopId, deviceId and the token under the Android provisioning admin-extras key, nested
     * as one JSON object, so device setup receives them as its admin extras.
     */
    private fun setupPayload(deviceId: String, token: String) = JSONObject()
        .put("android.app.extra.PROVISIONING_ADMIN_EXTRAS_BUNDLE", JSONObject().put("shopId", shopId).put("deviceId", deviceId).put("setupToken", token))
        .toString()

    /** A new setup token voids the old one; the QR payload carries it to the phone's setup. */
    fun regenerateSetupToken(deviceId: String) = act {
        // A random UUID, stored on the device and embedded in the QR payload.
        val token = UUID.randomUUID().toString()
        repository.updateDevice(shopId, deviceId, "Setup QR generated", mapOf("setupToken" to token))
        // The payload is built only after the token write succeeds, so a shown QR always matches
        // the stored token.
        _uiState.update { it.copy(setupQrPayload = setupPayload(deviceId, token)) }
        null
    }

    fun clearQrPayload() = _uiState.update { it.copy(setupQrPayload = null) }

    /** Issues an SMS command that repeats the device's lock state, signed with a fresh one-time code, and keeps it in the device's history. */
    fun generateSmsCommand(device: Device) = act {
        // Clears the previous command first, so a failure further down leaves nothing stale on
        // screen.
        _uiState.update { it.copy(generatedSmsCommand = null) }
        val code = newUnlockCode(shopId, device.id)
        // The verb follows the locked flag of the Device passed in, not a fresh read. The id is
        // lockerId, or imei1 when lockerId is blank. An unlocked device with a blank lockerId
        // gives "JMX UNLOCK <imei1> <six-digit code>".
        val command = "JMX ${if (device.locked) "LOCK" else "UNLOCK"} ${device.lockerId.ifBlank { device.imei1 }} $code"
        // Runs after the code is written. If this call fails, the new code is already stored but
        // no command is shown.
        repository.addSmsCommand(shopId, device.id, command)
        _uiState.update { it.copy(generatedSmsCommand = command) }
        null
    }

    /**
     * Only records a request time on the device; the message confirms the write, not any reply
     * from the phone.
     */
    fun refreshDeviceLocation(device: Device) = act {
        repository.updateDevice(shopId, device.id, "Location requested", mapOf("locateRequestedAt" to System.currentTimeMillis()))
        "Location request sent to the phone"
    }

    fun sendPaymentReminder(device: Device) = act {
        // Falls back to the phone number when the customer name is blank.
        repository.updateDevice(shopId, device.id, "Payment reminder sent", mapOf("reminderRequestedAt" to System.currentTimeMillis()))
        "Payment reminder sent to ${device.customerName.ifBlank { device.customerPhone }}"
    }

    // ── Customers ───────────────────────────────────────────────────────────
    /** updates are keyed by Customer property names; each changed field is added to editHistory. */
    fun updateCustomer(customerId: String, updates: Map<String, Any?>, onResult: (Boolean) -> Unit) = act {
        // The callback reports success or failure. act still puts a failure's message into
        // errorMessage, because the exception is rethrown.
        try {
            repository.updateCustomer(shopId, customerId, updates)
        } catch (e: Exception) {
            onResult(false)
            throw e
        }
        onResult(true)
        null
    }

    /** Soft delete: the typed name must equal the customer's, and every device of theirs must be released or completed. */
    fun deleteCustomer(customerId: String, typedName: String, onResult: (Boolean, String?) -> Unit) {
        // Checks run against a single snapshot of the state.
        val state = _uiState.value
        val customer = state.customers.firstOrNull { it.id == customerId }
        // Refusals are checked in order: unknown id, then name mismatch (trimmed on both sides,
        // case-sensitive), then any device of the customer still counted as not released.
        val refusal = when {
            customer == null -> "Customer not found"
            typedName.trim() != customer.name.trim() -> "The typed name does not match the customer's name"
            // A device counts as the customer's when either its customerId or its customerPhone
            // matches.
            state.devices.any { (it.customerId == customerId || it.customerPhone == customer.phone) && !isDeviceReleased(it) } ->
                "This customer still has an active device"
            else -> null
        }
        // Returns before any repository call, so a refusal never touches stored data.
        if (refusal != null) return onResult(false, refusal)
        // Runs outside act: no isLoading change and no banners, so the callback is the only
        // outcome the caller sees.
        viewModelScope.launch {
            try {
                repository.deleteCustomer(shopId, customerId)
                onResult(true, null)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onResult(false, e.message)
            }
        }
    }

    // ── Money ───────────────────────────────────────────────────────────────
    fun addCashbookEntry(type: String, amount: Double, category: String, desc: String) = act {
        // Hands the work to the package-level function of the same name, passing this view model
        // and the current shop id.
        com.jalvemex.staff.viewmodel.addCashbookEntry(type, amount, category, desc, this, shopId)
        "Cashbook entry added"
    }

    private fun addMonths(date: String, months: Int): String {
        // Zero months or a blank date returns the input unchanged, so a payment that completes no
        // instalment leaves the due date alone.
        if (months == 0 || date.isBlank()) return date
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // parse throws on text that is not yyyy-MM-dd. Calendar clamps the day, so day 31 moved
        // one month into a 30-day month lands on day 30.
        val day = Calendar.getInstance().apply { time = format.parse(date)!!; add(Calendar.MONTH, months) }
        return format.format(day.time)
    }

    /** Moves the next due date one month per instalment the payment completes; a zero balance completes the plan. */
    fun recordPayment(device: Device, amount: Double, method: String = "cash") = act {
        // A zero or negative amount throws IllegalArgumentException, which act shows as
        // errorMessage.
        require(amount > 0) { "Enter an amount above zero" }
        val paid = device.paidAmount + amount
        // Overpayment floors the balance at zero instead of making it negative.
        val remaining = (device.remainingAmount - amount).coerceAtLeast(0.0)
        val monthly = device.monthlyInstallment
        // Counts whole instalments covered after the payment minus those covered before it. With
        // down payment 2000, monthly 1000, already paid 2500 and a payment of 1000, paid becomes
        // 3500. That gives 1 whole instalment against 0 before, so months = 1. Paying 400 instead
        // gives 0.9 → 0, so months = 0.
        val months = if (monthly > 0) ((paid - device.downPayment) / monthly).toInt() - ((device.paidAmount - device.downPayment) / monthly).toInt() else 0
        val nextDue = addMonths(device.nextDueDate, months)
        val today = today()
        // Completion wins over overdue. Otherwise the moved due date decides: before today means
        // overdue, else active.
        val status = when {
            remaining <= 0 -> "completed"
            nextDue.isNotBlank() && nextDue < today -> "overdue"
            else -> "active"
        }
        // The receipt number comes from the current time in milliseconds.
        val payment = PaymentRecord(
            deviceId = device.id, customerName = device.customerName, customerPhone = device.customerPhone,
            amount = amount, method = method, receiptNumber = "RC-${System.currentTimeMillis()}", date = today,
        )
        // payableBalance is kept equal to remainingAmount.
        val fields = mapOf(
            "paidAmount" to paid, "remainingAmount" to remaining, "payableBalance" to remaining,
            "nextDueDate" to nextDue, "lastPaymentDate" to today, "status" to status,
        )
        // The payment record and the device field changes go to the repository together in one
        // call.
        repository.recordPayment(shopId, device, payment, fields)
        "Payment recorded"
    }

    fun releaseDevice(device: Device) = act {
        // Release also clears the lock flag and reason, so a released phone is no longer locked.
        repository.updateDevice(shopId, device.id, "Device released", mapOf("status" to "released", "isReleased" to true, "locked" to false, "lockReason" to ""))
        "Device released to the customer"
    }

    fun setRepairMode(device: Device, enabled: Boolean, reason: String = "") = act {
        val now = System.currentTimeMillis()
        // 48 * 3,600,000 = 172,800,000 ms after enabling. Disabling writes a default RepairMode.
        val mode = if (enabled) RepairMode(isActive = true, reason = reason, initiatedAt = now, expiresAt = now + 48 * 3_600_000L) else RepairMode()
        // The whole RepairMode value replaces the stored one; the reason also goes into the
        // details map.
        repository.updateDevice(shopId, device.id, if (enabled) "Repair mode enabled" else "Repair mode ended", mapOf("repairMode" to mode), mapOf("reason" to reason))
        if (enabled) "Repair mode enabled for 48 hours" else "Repair mode ended"
    }

    fun savePromiseToPay(device: Device, promiseDate: String, notes: String) = act {
        // Writes only an audit entry; the device's due date and status are left unchanged.
        repository.logAudit(shopId, "Promise to pay", mapOf("deviceId" to device.id, "customer" to device.customerName, "promiseDate" to promiseDate, "notes" to notes))
        null
    }

    // ── Shop ────────────────────────────────────────────────────────────────
    fun saveShopSettings(
        name: String,
        ownerName: String,
        phone: String,
        phoneSecondary: String?,
        tradeLicenseNo: String?,
        addressVillage: String?,
        addressPostOffice: String?,
        addressThana: String?,
        addressDistrict: String?,
        addressLine: String?,
        defaultPaymentPlace: String?,
        defaultContractLanguage: String,
        defaultLateFeeRate: Double,
        defaultSurchargeMonths: Int,
        defaultSurchargeAmount: Double,
        approvalSignatures: Map<String, Boolean>,
        reAuthPassword: String? = null,
        onSaved: () -> Unit = NoOpOnSaved,
    ) = act(loading = true) {
        // Re-authentication runs first, so a wrong password throws before any settings are
        // written.
        if (reAuthPassword != null) repository.reauthenticate(reAuthPassword)
        repository.updateShop(
            shopId,
            mapOf(
                "name" to name, "ownerName" to ownerName, "phone" to phone, "phoneSecondary" to phoneSecondary,
                "tradeLicenseNo" to tradeLicenseNo, "addressVillage" to addressVillage, "addressPostOffice" to addressPostOffice,
                "addressThana" to addressThana, "addressDistrict" to addressDistrict, "addressLine" to addressLine,
                "defaultPaymentPlace" to defaultPaymentPlace, "defaultContractLanguage" to defaultContractLanguage,
                "defaultLateFeeRate" to defaultLateFeeRate, "defaultSurchargeMonths" to defaultSurchargeMonths,
                "defaultSurchargeAmount" to defaultSurchargeAmount, "approvalSignatures" to approvalSignatures,
            ),
        )
        // Called only after updateShop succeeds; it is skipped on any failure.
        onSaved()
        "Settings saved"
    }

    fun uploadShopLogo(bytes: ByteArray, mimeType: String) = act(loading = true) {
        // Passes the current logo URL along with the new bytes.
        repository.uploadShopLogo(shopId, bytes, mimeType, _uiState.value.shop?.logoUrl)
        "Logo updated"
    }

    fun deleteShopLogo() = act {
        // With no logo loaded, nothing is called, yet the success message still appears.
        _uiState.value.shop?.logoUrl?.let { repository.deleteShopLogo(shopId, it) }
        "Logo removed"
    }

    fun setAutoLockEnabled(enabled: Boolean) = act {
        // The message follows the requested value, since it is only shown after the write
        // succeeds.
        repository.updateShop(shopId, mapOf("autoLockEnabled" to enabled))
        if (enabled) "Auto-lock enabled" else "Auto-lock disabled"
    }

    fun addInventoryItem(item: InventoryItem) = act {
        repository.addInventoryItem(shopId, item)
        "${item.brand} ${item.model} added to stock"
    }

    fun requestSlots(quantity: Int, method: String, reference: String) = act {
        // error() throws IllegalStateException until the shop flow has delivered, and act shows
        // that as errorMessage.
        repository.requestSlots(_uiState.value.shop ?: error("The shop is not loaded yet"), quantity, method, reference)
        "Slot request sent"
    }

    fun createSupportTicket(subject: String, message: String, priority: String) = act {
        repository.createSupportTicket(_uiState.value.shop ?: error("The shop is not loaded yet"), subject, message, priority)
        "Ticket submitted"
    }

    fun replyToTicket(ticketId: String, message: String) = act {
        // Sends an empty sender name when the shop is not loaded yet.
        repository.replyToTicket(ticketId, message, _uiState.value.shop?.name ?: "")
        null
    }

    // ── Enrollment and contracts ────────────────────────────────────────────
    /** Saves the customer and the device, uses a slot, and answers (deviceId, setup QR payload, memberNo); (null, null, 0) on failure. */
    fun enrollDeviceDetailed(
        customer: Customer,
        imei1: String,
        imei2: String,
        lockerId: String,
        brand: String,
        model: String,
        color: String,
        storage: String,
        condition: String,
        accessories: List<String>,
        cashPrice: Double,
        totalPrice: Double,
        downPayment: Double,
        tenureMonths: Int,
        monthlyInstallment: Double,
        installmentFrequency: String,
        firstInstallmentDueDate: String,
        paymentPlaceInBranch: String,
        lateFeeRate: Double,
        surchargeAfterMonths: Int,
        surchargeAmount: Double,
        paidBy: String,
        refNo: String,
        contractLang: String,
        witnesses: List<Map<String, String>>,
        attachments: Map<String, Boolean>,
        customerPhotoBytes: ByteArray?,
        customerSignatureBytes: ByteArray?,
        guarantorSignatureBytes: ByteArray?,
        nidFrontBytes: ByteArray?,
        nidBackBytes: ByteArray?,
        onResult: (deviceId: String?, jsonPayloadQR: String?, memberNo: Int) -> Unit,
    ) = act(loading = true) {
        // Total 30000 with 6000 down gives a balance of 24000. The down payment counts as already
        // paid.
        val balance = totalPrice - downPayment
        val device = Device(
            customerName = customer.name, customerPhone = customer.phone, brand = brand, model = model,
            imei1 = imei1, imei2 = imei2, lockerId = lockerId, color = color, storage = storage,
            cashPrice = cashPrice, downPayment = downPayment, tenureMonths = tenureMonths,
            monthlyInstallment = monthlyInstallment, paidAmount = downPayment, totalAmount = totalPrice,
            remainingAmount = balance, payableBalance = balance, nextDueDate = firstInstallmentDueDate,
            enrolledAt = System.currentTimeMillis(), shopLedgerNo = customer.shopLedgerNo, ledgerRegNo = customer.ledgerRegNo,
            paymentPlace = paymentPlaceInBranch, lateFeeRate = lateFeeRate, surchargeMonths = surchargeAfterMonths,
            surchargeAmount = surchargeAmount, contractLanguage = contractLang, enrolledAppVersion = BuildConfig.VERSION_NAME,
        )
        // The same token is stored through extras and embedded in the returned QR payload, so the
        // two match.
        val token = UUID.randomUUID().toString()
        val extras = mapOf(
            "condition" to condition, "accessories" to accessories, "installmentFrequency" to installmentFrequency,
            "downPaymentMethod" to paidBy, "downPaymentRef" to refNo, "attachments" to attachments, "setupToken" to token,
        )
        val images = mapOf(
            "photoUrl" to customerPhotoBytes, "signatureUrl" to customerSignatureBytes,
            "guarantorSignatureUrl" to guarantorSignatureBytes, "nidFrontUrl" to nidFrontBytes, "nidBackUrl" to nidBackBytes,
        )
        // Witness entries missing "name" or "phone" get empty strings instead of failing.
        val withPlan = customer.copy(contractLanguage = contractLang, witnesses = witnesses.map { Witness(it["name"].orEmpty(), it["phone"].orEmpty()) })
        // enrollDevice answers a pair, destructured into the new device id and member number.
        val (deviceId, memberNo) = try {
            repository.enrollDevice(shopId, withPlan, device, extras, images)
        } catch (e: Exception) {
            // Callers get (null, null, 0) before act reports the error.
            onResult(null, null, 0)
            throw e
        }
        // The payload is built with the field shopId and the new device id.
        onResult(deviceId, setupPayload(deviceId, token), memberNo)
        "Device enrolled (member no. $memberNo)"
    }

    fun logContractPrinted(customerId: String?, deviceId: String?, memberNo: String?, language: String, isBlank: Boolean) = act {
        val details = mapOf("customerId" to customerId, "deviceId" to deviceId, "memberNo" to memberNo, "language" to language)
        // The audit label depends on isBlank; the details map keeps null ids as they are.
        repository.logAudit(shopId, if (isBlank) "Blank contract form printed" else "Contract printed", details)
        null
    }

    /** Runs [block]; its text becomes successMessage, a failure's message becomes errorMessage. */
    private fun act(loading: Boolean = false, block: suspend () -> String?) {
        // Each call runs in its own coroutine, so actions can overlap.
        viewModelScope.launch {
            // Only callers passing loading = true show the spinner.
            if (loading) _uiState.update { it.copy(isLoading = true) }
            try {
                val message = block()
                // A null result leaves successMessage unchanged, for actions whose result is shown
                // some other way.
                if (message != null) _uiState.update { it.copy(successMessage = message) }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling viewModelScope is not shown as an error.
                throw e
            } catch (e: Exception) {
                // An exception without a message still produces a visible error.
                _uiState.update { it.copy(errorMessage = e.message ?: "Something went wrong") }
            } finally {
                // Runs on success, failure and cancellation alike, so the spinner never stays on
                // after its action ends.
                if (loading) _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
