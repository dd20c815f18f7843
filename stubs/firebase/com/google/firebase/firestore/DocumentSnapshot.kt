// Stand-in for Cloud Firestore's DocumentSnapshot and QuerySnapshot: read-only views of stored documents.
package com.google.firebase.firestore

class DocumentSnapshot internal constructor(val reference: DocumentReference, private val fields: Map<String, Any?>?) {
    val id: String get() = reference.id

    @Suppress("UNCHECKED_CAST")
    val data: Map<String, Any>? get() = fields as Map<String, Any>?

    fun exists() = fields != null
    /**
     * Only top-level keys are read; Firestore also resolves dotted field paths such as "a.b" into
     * nested maps.
     */
    fun get(field: String): Any? = fields?.get(field)
    fun getString(field: String) = get(field) as String?
    fun getBoolean(field: String) = get(field) as Boolean?
    fun getLong(field: String) = (get(field) as Number?)?.toLong()

    fun <T> toObject(valueType: Class<T>): T? = fields?.let { Codec.decode(it, valueType) }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {
    val isEmpty: Boolean get() = documents.isEmpty()
    fun size() = documents.size
    fun <T> toObjects(clazz: Class<T>): List<T> = documents.mapNotNull { it.toObject(clazz) }
}
