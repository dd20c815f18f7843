// Stand-in for Cloud Firestore: an in-memory document store with real paths, equality/order/limit queries and snapshot listeners.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.StandIn
import java.util.UUID

class FirebaseFirestore private constructor() {
    fun collection(path: String) = CollectionReference(path)
    fun document(path: String) = DocumentReference(path)

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore {
            StandIn.ensureSeeded()
            return instance
        }
    }
}

class FirebaseFirestoreException(message: String) : Exception(message)

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

/** Documents by full path; a listener on a document or collection path runs on the main looper after each write under it. */
internal object Store {
    private val docs = LinkedHashMap<String, Map<String, Any?>>()
    private val listeners = mutableListOf<Pair<String, () -> Unit>>()
    private val main = Handler(Looper.getMainLooper())

    @Synchronized
    fun read(path: String): Map<String, Any?>? = docs[path]

    @Synchronized
    fun children(collection: String) = docs.filterKeys { it.substringBeforeLast('/') == collection }

    fun write(path: String, data: Map<String, Any?>?) {
        val due = synchronized(this) {
            if (data == null) docs.remove(path) else docs[path] = data
            listeners.filter { it.first == path || it.first == path.substringBeforeLast('/') }
        }
        due.forEach(::post)
    }

    fun listen(path: String, onChange: () -> Unit): ListenerRegistration {
        val entry = path to onChange
        synchronized(this) { listeners += entry }
        post(entry)
        return ListenerRegistration { synchronized(this) { listeners.remove(entry) } }
    }

    private fun post(entry: Pair<String, () -> Unit>) {
        main.post { if (synchronized(this) { entry in listeners }) entry.second() }
    }

    @Synchronized
    fun reset() {
        docs.clear()
        listeners.clear()
    }
}

open class Query internal constructor(
    internal val path: String,
    private val filters: List<Pair<String, Any?>> = emptyList(),
    private val order: Pair<String, Direction>? = null,
    private val max: Long = Long.MAX_VALUE,
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun whereEqualTo(field: String, value: Any?) = Query(path, filters + (field to Codec.encode(value)), order, max)
    fun orderBy(field: String, direction: Direction = Direction.ASCENDING) = Query(path, filters, field to direction, max)
    fun limit(limit: Long) = Query(path, filters, order, limit)

    fun get(): Task<QuerySnapshot> = Tasks.forResult(snapshot())

    /**
     * The listener runs on every write to any document in the collection, even when this query's
     * results do not change; Firestore sends a snapshot only when they do.
     */
    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        Store.listen(path) { listener.onEvent(snapshot(), null) }

    private fun snapshot(): QuerySnapshot {
        // This is plain equals, so a stored Long 1 does not match 1.0, although Firestore compares
        // numbers by value.
        var found = Store.children(path).filter { (_, data) -> filters.all { (f, v) -> data[f] == v } }
            .map { (p, data) -> DocumentSnapshot(DocumentReference(p), data) }
        // Documents lacking the field stay in and sort as null, first when ascending; Firestore
        // leaves them out of ordered queries.
        order?.let { (field, direction) ->
            val byField = Comparator<DocumentSnapshot> { a, b -> Codec.compare(a.get(field), b.get(field)) }
            found = found.sortedWith(if (direction == Direction.ASCENDING) byField else byField.reversed())
        }
        return QuerySnapshot(found.take(max.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()))
    }
}

class CollectionReference internal constructor(path: String) : Query(path) {
    val id: String get() = path.substringAfterLast('/')

    fun document(): DocumentReference = document(UUID.randomUUID().toString().replace("-", "").take(20))
    fun document(documentPath: String) = DocumentReference("$path/$documentPath")

    fun add(data: Any): Task<DocumentReference> {
        val ref = document()
        Store.write(ref.path, Codec.applyChanges(emptyMap(), Codec.encodeFields(data)))
        return Tasks.forResult(ref)
    }
}

class DocumentReference internal constructor(val path: String) {
    val id: String get() = path.substringAfterLast('/')

    fun collection(collectionPath: String) = CollectionReference("$path/$collectionPath")

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(DocumentSnapshot(this, Store.read(path)))

    fun set(data: Any): Task<Void?> {
        Store.write(path, Codec.applyChanges(emptyMap(), Codec.encodeFields(data)))
        return Tasks.forResult(null)
    }

    /**
     * A dotted key like "a.b" becomes one top-level field, not a path into a nested map as in
     * Firestore.
     */
    fun update(data: Map<String, Any?>): Task<Void?> {
        val old = Store.read(path)
            ?: return Tasks.forException(FirebaseFirestoreException("NOT_FOUND: No document to update: $path"))
        Store.write(path, Codec.applyChanges(old, data))
        return Tasks.forResult(null)
    }

    fun delete(): Task<Void?> {
        Store.write(path, null)
        return Tasks.forResult(null)
    }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        Store.listen(path) { listener.onEvent(DocumentSnapshot(this, Store.read(path)), null) }
}
