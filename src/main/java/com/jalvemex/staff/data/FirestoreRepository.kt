/*
 * Wraps Firebase Auth, Firestore and Storage for the staff app. Realtime reads are Flows built on
 * snapshot listeners, and writes are suspend functions that await each Firebase task in turn. Most
 * shop-level writes end with a call to logAudit, so a change to a device, customer or enrollment
 * is followed by an entry in the shop's auditLogs subcollection. The signed-in user's email is
 * read fresh on each write and stamped into audit, cashbook, payment, history and ticket records.
 * Multi-step operations such as recordPayment, enrollDevice and onboardShop issue several separate
 * writes in a fixed order; if one throws, the writes before it remain.
 */
package com.jalvemex.staff.data

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.EmailAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.storage.FirebaseStorage
import com.jalvemex.staff.model.AppUpdateInfo
import com.jalvemex.staff.model.AuditLog
import com.jalvemex.staff.model.CashbookEntry
import com.jalvemex.staff.model.Customer
import com.jalvemex.staff.model.Device
import com.jalvemex.staff.model.InventoryItem
import com.jalvemex.staff.model.PaymentRecord
import com.jalvemex.staff.model.Shop
import com.jalvemex.staff.model.SlotRequest
import com.jalvemex.staff.model.SupportTicket
import com.jalvemex.staff.model.TicketReply
import com.jalvemex.staff.util.AppUpdateManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.tasks.await
import java.security.SecureRandom

/**
 * Firestore layout: users/{uid}, shops/{id} (+ cashbook, auditLogs, payments below it), devices,
 * customers, inventory, slotRequests, supportTickets, appConfig/staffApp. Logos and customer
 * images go to Storage under shops/{id}/.
 */
class FirestoreRepository {
    /**
     * These use the default Firebase app. onboardShop creates the owner account through a separate
     * app, so this auth instance keeps the agent's session.
     */
    private val db = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    /**
     * Both are getters: storage is looked up on each use, and email is re-read from the current
     * user on every access. email is "" when no one is signed in.
     */
    private val storage get() = FirebaseStorage.getInstance()
    private val email get() = auth.currentUser?.email.orEmpty()

    private fun shopDoc(shopId: String) = db.collection("shops").document(shopId)
    /**
     * Wall-clock milliseconds, used for history, SMS, deletion and approval timestamps and for
     * logo file names.
     */
    private fun now() = System.currentTimeMillis()

    // ── Realtime flows ──────────────────────────────────────────────────────
    private fun <T> docFlow(ref: DocumentReference, remover: (ListenerRegistration) -> () -> Unit, map: (DocumentSnapshot) -> T) = callbackFlow {
        // A listener error closes the flow with that exception, so the collector receives it as a
        // thrown error. A null snapshot that arrives without an error is skipped. The remover
        // turns the registration into the block that awaitClose runs when collection stops.
        val reg = ref.addSnapshotListener { snap, e -> if (e != null) close(e) else if (snap != null) trySend(map(snap)) }
        awaitClose(remover(reg))
    }

    /**
     * Works like docFlow but for a query. Each snapshot emits the whole current list, and
     * documents that the mapper turns into null are left out of that list.
     */
    private fun <T : Any> queryFlow(query: Query, remover: (ListenerRegistration) -> () -> Unit, map: (DocumentSnapshot) -> T?) = callbackFlow {
        val reg = query.addSnapshotListener { snap, e -> if (e != null) close(e) else if (snap != null) trySend(snap.documents.mapNotNull(map)) }
        awaitClose(remover(reg))
    }

    /**
     * Filters top-level collections on their shopId field. Cashbook, auditLogs and payments are
     * different: they live under the shop document itself.
     */
    private fun byShop(collection: String, shopId: String) = db.collection(collection).whereEqualTo("shopId", shopId)
    /**
     * Copies the document key into id so callers can address the document later. Returns null when
     * the snapshot has no data.
     */
    private fun shop(d: DocumentSnapshot) = d.toObject(Shop::class.java)?.copy(id = d.id)
    private fun slotRequest(d: DocumentSnapshot) = d.toObject(SlotRequest::class.java)?.copy(id = d.id)

    /**
     * Emits null while the shop document does not exist.
     */
    fun observeShop(shopId: String): Flow<Shop?> = docFlow(shopDoc(shopId), ::RemoveShopListener, ::shop)

    /**
     * The device, customer and inventory queries have no orderBy, so their lists arrive in
     * whatever order Firestore returns.
     */
    fun observeDevices(shopId: String) = queryFlow(byShop("devices", shopId), ::RemoveDevicesListener) { it.toObject(Device::class.java)?.copy(id = it.id) }

    fun observeCustomers(shopId: String) = queryFlow(byShop("customers", shopId), ::RemoveCustomersListener) { it.toObject(Customer::class.java)?.copy(id = it.id) }

    fun observeInventory(shopId: String) = queryFlow(byShop("inventory", shopId), ::RemoveInventoryListener) { it.toObject(InventoryItem::class.java)?.copy(id = it.id) }

    /**
     * The cashbook query has no orderBy. Instead, each emitted list is sorted on the client with
     * CashbookTimestampDescending.
     */
    fun observeCashbook(shopId: String) = queryFlow(shopDoc(shopId).collection("cashbook"), ::RemoveCashbookListener) { it.toObject(CashbookEntry::class.java)?.copy(id = it.id) }
        .map { it.sortedWith(CashbookTimestampDescending()) }

    /**
     * orderBy on createdAt leaves out documents that lack that field. Combining it with the shopId
     * equality filter needs a composite index on the server.
     */
    fun observeSlotRequests(shopId: String) =
        queryFlow(byShop("slotRequests", shopId).orderBy("createdAt", Query.Direction.DESCENDING), ::RemoveSlotRequestsListener, ::slotRequest)

    fun observeSupportTickets(shopId: String) =
        queryFlow(byShop("supportTickets", shopId).orderBy("createdAt", Query.Direction.DESCENDING), ::RemoveSupportTicketsListener) { it.toObject(SupportTicket::class.java)?.copy(id = it.id) }

    /**
     * Only the newest 200 entries by timestamp are streamed. Older entries stay in the collection
     * but never reach collectors.
     */
    fun observeAuditLogs(shopId: String) =
        queryFlow(shopDoc(shopId).collection("auditLogs").orderBy("timestamp", Query.Direction.DESCENDING).limit(200), ::RemoveAuditLogsListener) { it.toObject(AuditLog::class.java)?.copy(id = it.id) }

    /**
     * it.data is null when appConfig/staffApp does not exist; AppUpdateManager.parseServerPayload
     * decides what that yields.
     */
    fun observeAppUpdate(currentVersionCode: Int): Flow<AppUpdateInfo?> =
        docFlow(db.collection("appConfig").document("staffApp"), ::RemoveAppUpdateListener) { AppUpdateManager.parseServerPayload(it.data, currentVersionCode) }

    fun observeAgentShops(agentId: String) =
        queryFlow(db.collection("shops").whereEqualTo("createdByAgentId", agentId), ::RemoveAgentShopsListener, ::shop)

    /**
     * Because of the status filter, a request drops out of this list once approveSlotRequest or
     * rejectSlotRequest changes its status.
     */
    fun observeAgentPendingSlotRequests(agentId: String) =
        queryFlow(db.collection("slotRequests").whereEqualTo("agentId", agentId).whereEqualTo("status", "pending"), ::RemoveAgentPendingSlotRequestsListener, ::slotRequest)

    // ── Auth ────────────────────────────────────────────────────────────────
    suspend fun signIn(email: String, password: String): UserRoleInfo {
        // user!! throws if the sign-in result carries no user.
        val user = auth.signInWithEmailAndPassword(email, password).await().user!!
        // If the profile lookup fails (no users doc, or a read error), the new session is signed
        // out before the exception is rethrown. This way a failed sign-in does not leave an
        // account signed in without a role.
        return try {
            roleInfo(user.uid, user.email.orEmpty())
        } catch (e: Exception) {
            auth.signOut()
            throw e
        }
    }

    /**
     * Returns null when nobody is signed in. Throws through roleInfo's check when a user is signed
     * in but has no users document.
     */
    suspend fun currentRoleInfo(): UserRoleInfo? = auth.currentUser?.let { roleInfo(it.uid, it.email.orEmpty()) }

    private suspend fun roleInfo(uid: String, email: String): UserRoleInfo {
        // Missing flags read as false, a missing role as "", and shopId stays null when absent.
        // For example, a doc holding only role = "shopAdmin" still gives isShopAdmin = false.
        val doc = db.collection("users").document(uid).get().await()
        check(doc.exists()) { "This account has no staff profile." }
        return UserRoleInfo(
            uid = uid,
            email = email,
            role = doc.getString("role").orEmpty(),
            isShopAdmin = doc.getBoolean("isShopAdmin") == true,
            isFieldAgent = doc.getBoolean("isFieldAgent") == true,
            isSuperAdmin = doc.getBoolean("isSuperAdmin") == true,
            shopId = doc.getString("shopId"),
        )
    }

    suspend fun sendPasswordReset(email: String) {
        auth.sendPasswordResetEmail(email).await()
    }

    fun signOut() = auth.signOut()

    /**
     * Reauthenticates with the account's own email and the given password. It errors when not
     * signed in, and the awaited task fails on a wrong password.
     */
    suspend fun reauthenticate(password: String) {
        val user = auth.currentUser ?: error("Not signed in")
        user.reauthenticate(EmailAuthProvider.getCredential(user.email.orEmpty(), password)).await()
    }

    // ── Shop writes ─────────────────────────────────────────────────────────
    suspend fun logAudit(shopId: String, action: String, details: Map<String, Any?>) {
        // Each entry is rendered by AuditLogEntryFormatter and joined with ", ". An empty map
        // gives an empty details string.
        val text = details.entries.joinToString(", ", transform = AuditLogEntryFormatter)
        shopDoc(shopId).collection("auditLogs").add(AuditLog(action = action, performedBy = email, details = text)).await()
    }

    suspend fun addCashbookEntry(shopId: String, entry: CashbookEntry) {
        // A recordedBy the caller already set is kept; a blank one falls back to the signed-in
        // email.
        shopDoc(shopId).collection("cashbook").add(entry.copy(recordedBy = entry.recordedBy.ifBlank { email })).await()
    }

    suspend fun updateShop(shopId: String, fields: Map<String, Any?>) {
        // Firestore update fails when the shop document does not exist, unlike set.
        shopDoc(shopId).update(fields).await()
    }

    suspend fun updateDevice(shopId: String, deviceId: String, action: String, fields: Map<String, Any?>, details: Map<String, Any?> = emptyMap()) {
        // The device write runs first, and the audit entry is written only after it succeeds.
        // Because map + map lets the right side win, a "deviceId" key in details replaces the real
        // id in the log.
        db.collection("devices").document(deviceId).update(fields).await()
        logAudit(shopId, action, mapOf("deviceId" to deviceId) + details)
    }

    /**
     * arrayUnion skips an element equal to one already in smsCommands. The timestamp and issuer
     * are part of the compared element.
     */
    suspend fun addSmsCommand(shopId: String, deviceId: String, command: String) = updateDevice(
        shopId, deviceId, "SMS command generated",
        mapOf("smsCommands" to FieldValue.arrayUnion(mapOf("command" to command, "timestamp" to now(), "issuedBy" to email))),
    )

    suspend fun recordPayment(shopId: String, device: Device, payment: PaymentRecord, deviceFields: Map<String, Any?>) {
        // The payment's recordedBy is always overwritten with the current email. The three writes
        // then run in order: payment, then device update plus audit, then a cashbook "in" entry
        // for the same amount.
        shopDoc(shopId).collection("payments").add(payment.copy(recordedBy = email)).await()
        updateDevice(shopId, device.id, "Payment recorded", deviceFields, mapOf("amount" to payment.amount, "receipt" to payment.receiptNumber))
        addCashbookEntry(shopId, CashbookEntry(type = "in", amount = payment.amount, category = "Installment Collection", description = "${device.customerName} (${device.id})"))
    }

    /** Writes the changed fields and appends one editHistory entry per changed field; returns how many changed. */
    suspend fun updateCustomer(shopId: String, customerId: String, updates: Map<String, Any?>): Int {
        val ref = db.collection("customers").document(customerId)
        // Throws when the customer document is missing or empty.
        val old = ref.get().await().data ?: error("Customer not found")
        // Values are compared as strings, with null treated as "". So a stored Long 5 and an
        // update "5" count as unchanged, as do a missing field and a null update.
        val changes = updates.filter { (k, v) -> old[k]?.toString().orEmpty() != v?.toString().orEmpty() }
        // With nothing changed, nothing is written and no audit entry is made.
        if (changes.isEmpty()) return 0
        val history = changes.map { (k, v) ->
            mapOf("field" to k, "oldValue" to old[k]?.toString().orEmpty(), "newValue" to v?.toString().orEmpty(), "editedBy" to email, "editedAt" to now())
        }
        // The changed fields and the history append go in a single update, so they land together.
        ref.update(changes + ("editHistory" to FieldValue.arrayUnion(*history.toTypedArray()))).await()
        // The changed keys are joined with "/", for example "name/phone".
        logAudit(shopId, "Customer updated", mapOf("customerId" to customerId, "fields" to changes.keys.joinToString("/")))
        return changes.size
    }

    suspend fun deleteCustomer(shopId: String, customerId: String) {
        // This is a soft delete: the document stays with status "deleted". observeCustomers
        // filters only on shopId, so it still emits this customer.
        db.collection("customers").document(customerId).update(mapOf("status" to "deleted", "deletedAt" to now())).await()
        logAudit(shopId, "Customer deleted", mapOf("customerId" to customerId))
    }

    suspend fun uploadShopLogo(shopId: String, bytes: ByteArray, mimeType: String, oldUrl: String?) {
        // Each upload gets a new path built from the current millis and the MIME subtype, e.g.
        // image/png gives logo_<millis>.png, so the previous file is not overwritten.
        val ref = storage.reference.child("shops/$shopId/logo_${now()}.${mimeType.substringAfter('/')}")
        ref.putBytes(bytes).await()
        updateShop(shopId, mapOf("logoUrl" to ref.downloadUrl.await().toString()))
        // The old file is removed only after the new URL is stored, and a failure to delete it is
        // swallowed by runCatching.
        if (oldUrl != null) runCatching { storage.getReferenceFromUrl(oldUrl).delete().await() }
    }

    suspend fun deleteShopLogo(shopId: String, url: String) {
        // A failed Storage delete is ignored, and logoUrl is cleared either way.
        runCatching { storage.getReferenceFromUrl(url).delete().await() }
        updateShop(shopId, mapOf("logoUrl" to null))
    }

    suspend fun addInventoryItem(shopId: String, item: InventoryItem) {
        // shopId and status are forced here. "in_stock" is the value that enrollDevice later
        // searches for when marking items sold.
        db.collection("inventory").add(item.copy(shopId = shopId, status = "in_stock")).await()
    }

    suspend fun requestSlots(shop: Shop, quantity: Int, method: String, reference: String) {
        // agentId becomes "" when the shop has no createdByAgentId.
        val request = SlotRequest(
            shopId = shop.id, shopName = shop.name, agentId = shop.createdByAgentId.orEmpty(),
            quantity = quantity, method = method, reference = reference, requestedBy = email,
        )
        db.collection("slotRequests").add(request).await()
    }

    suspend fun createSupportTicket(shop: Shop, subject: String, message: String, priority: String) {
        db.collection("supportTickets").add(SupportTicket(shopId = shop.id, shopName = shop.name, subject = subject, message = message, priority = priority)).await()
    }

    suspend fun replyToTicket(ticketId: String, message: String, senderName: String) {
        // The role is always "shopAdmin". senderName comes from the caller and senderEmail from
        // the session.
        val reply = TicketReply(sender = senderName, message = message, role = "shopAdmin", senderEmail = email)
        db.collection("supportTickets").document(ticketId).update(mapOf("replies" to FieldValue.arrayUnion(reply))).await()
    }

    /**
     * Saves the customer (a new one when its id is blank) with the uploaded images, then the device
     * with [extras]; uses one slot and the shop's next member number. Returns (deviceId, memberNo).
     */
    suspend fun enrollDevice(shopId: String, customer: Customer, device: Device, extras: Map<String, Any?>, images: Map<String, ByteArray?>): Pair<String, Int> {
        // The shop is read once here, and both the slot check and the member number come from this
        // snapshot. For example, lastMemberNo 41 gives memberNo 42, and the later shop update then
        // sets lastMemberNo to 42.
        val shop = shopDoc(shopId).get().await().toObject(Shop::class.java) ?: error("Shop not found")
        // Throws before any upload or write when availableSlots is 0 or less.
        check(shop.availableSlots > 0) { "No available slots! Please purchase slots first." }
        val memberNo = shop.lastMemberNo + 1
        val customers = db.collection("customers")
        // A blank id gets a new auto id created locally with no round trip, so the image paths can
        // use it before the customer is written. A non-blank id rewrites that existing customer.
        val customerRef = if (customer.id.isBlank()) customers.document() else customers.document(customer.id)
        // Entries with null bytes are skipped. Each remaining file is uploaded, and its download
        // URL is kept under the same field name.
        val urls = images.mapNotNull { (field, bytes) ->
            bytes ?: return@mapNotNull null
            // Fields whose name contains "ignature" are saved as .png and all others as .jpg; e.g.
            // "customerSignature" gives png and "photo" gives jpg.
            val ref = storage.reference.child("shops/$shopId/customers/${customerRef.id}/$field.${if (field.contains("ignature")) "png" else "jpg"}")
            ref.putBytes(bytes).await()
            field to ref.downloadUrl.await().toString()
        }.toMap()
        // set replaces the whole document, forcing id, shopId, memberNo, status "active" and
        // hasActivePlan. The image URLs follow as a separate update and are written over these
        // fields.
        customerRef.set(customer.copy(id = customerRef.id, shopId = shopId, memberNo = memberNo, status = "active", hasActivePlan = true)).await()
        if (urls.isNotEmpty()) customerRef.update(urls).await()
        val deviceRef = db.collection("devices").document()
        deviceRef.set(device.copy(id = deviceRef.id, shopId = shopId, customerId = customerRef.id, memberNo = memberNo)).await()
        // extras are applied after set, so any key in extras overrides the same field from the
        // device object.
        deviceRef.update(extras).await()
        // The slot counts change by server-side increments, not from the earlier snapshot.
        // lastMemberNo, by contrast, is written as an absolute value.
        shopDoc(shopId).update(mapOf("availableSlots" to FieldValue.increment(-1), "usedSlots" to FieldValue.increment(1), "lastMemberNo" to memberNo)).await()
        // Every in_stock item of this shop with the same imei1 is marked sold, one update at a
        // time. When nothing matches, nothing changes.
        byShop("inventory", shopId).whereEqualTo("imei1", device.imei1).whereEqualTo("status", "in_stock").get().await()
            .documents.forEach { it.reference.update(mapOf("status" to "sold")).await() }
        // A cashbook entry is made only for a positive down payment.
        if (device.downPayment > 0) {
            addCashbookEntry(shopId, CashbookEntry(type = "in", amount = device.downPayment, category = "Down Payment", description = "${customer.name} (${deviceRef.id})"))
        }
        logAudit(shopId, "Device enrolled", mapOf("deviceId" to deviceRef.id, "customer" to customer.name, "memberNo" to memberNo))
        return deviceRef.id to memberNo
    }

    // ── Agent writes ────────────────────────────────────────────────────────
    /** Creates the owner's account (on a second app, so the agent stays signed in), the shop and the owner's users doc; returns the temporary password. */
    suspend fun onboardShop(shopName: String, ownerName: String, phone: String, address: String, ownerEmail: String): String {
        // The agent's uid is read first, so the call throws before creating anything when no one
        // is signed in.
        val agentId = auth.currentUser?.uid ?: error("Not signed in")
        val random = SecureRandom()
        // Builds eight characters, each picked by SecureRandom from PASSWORD_CHARS.
        val tempPassword = (1..8).map { PASSWORD_CHARS[random.nextInt(PASSWORD_CHARS.length)] }.joinToString("")
        val app = FirebaseApp.getInstance()
        // Reuses the "onboarding" app if it already exists, because initializing the same app name
        // twice throws. The new app shares the default app's options.
        val onboarding = FirebaseApp.getApps(app.applicationContext).firstOrNull { it.name == "onboarding" }
            ?: FirebaseApp.initializeApp(app.applicationContext, app.options, "onboarding")
        val ownerAuth = FirebaseAuth.getInstance(onboarding)
        // createUserWithEmailAndPassword signs the new owner into the onboarding app's Auth, which
        // is signed out right after. The default auth keeps the agent signed in.
        val owner = ownerAuth.createUserWithEmailAndPassword(ownerEmail, tempPassword).await().user!!
        ownerAuth.signOut()
        val shopRef = db.collection("shops").document()
        shopRef.set(Shop(name = shopName, ownerName = ownerName, phone = phone, address = address, createdByAgentId = agentId)).await()
        val user = mapOf(
            "email" to ownerEmail, "name" to ownerName, "role" to "shopAdmin", "isShopAdmin" to true,
            "isFieldAgent" to false, "isSuperAdmin" to false, "shopId" to shopRef.id,
        )
        // The users doc is keyed by the owner's uid, which is what roleInfo reads. Its shopAdmin
        // flags and shopId tie the owner to the new shop.
        db.collection("users").document(owner.uid).set(user).await()
        return tempPassword
    }

    suspend fun approveSlotRequest(requestId: String): SlotRequest {
        val ref = db.collection("slotRequests").document(requestId)
        val request = ref.get().await().toObject(SlotRequest::class.java) ?: error("Slot request not found")
        // Only pending requests can be approved; otherwise this throws with the current status.
        check(request.status == "pending") { "This request is already ${request.status}." }
        ref.update(mapOf("status" to "approved", "approvedAt" to now())).await()
        // quantity is widened to Long for the increment; e.g. quantity 10 raises availableSlots by
        // 10.
        shopDoc(request.shopId).update(mapOf("availableSlots" to FieldValue.increment(request.quantity.toLong()))).await()
        // The returned object is the one read before the update, so its status is still "pending".
        return request
    }

    suspend fun rejectSlotRequest(requestId: String, reason: String) {
        // There is no status check and no slot change here, so any request can be marked rejected.
        db.collection("slotRequests").document(requestId).update(mapOf("status" to "rejected", "rejectionReason" to reason, "rejectedAt" to now())).await()
    }

    private companion object {
        const val PASSWORD_CHARS = "ABCDEFGHJKMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789"
    }
}
