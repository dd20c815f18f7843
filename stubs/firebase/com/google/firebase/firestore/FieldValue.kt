// Stand-in for Cloud Firestore's FieldValue: the increment and arrayUnion transforms, applied when a write is stored.
package com.google.firebase.firestore

/**
 * Only increment and arrayUnion exist here; Firestore's FieldValue.delete, serverTimestamp and
 * arrayRemove are absent.
 */
abstract class FieldValue internal constructor() {
    internal abstract fun applyTo(old: Any?): Any?

    companion object {
        @JvmStatic
        fun increment(l: Long): FieldValue = object : FieldValue() {
            override fun applyTo(old: Any?): Any = if (old is Double) old + l else ((old as? Number)?.toLong() ?: 0L) + l
        }

        @JvmStatic
        fun increment(d: Double): FieldValue = object : FieldValue() {
            override fun applyTo(old: Any?) = ((old as? Number)?.toDouble() ?: 0.0) + d
        }

        @JvmStatic
        fun arrayUnion(vararg elements: Any): FieldValue = object : FieldValue() {
            override fun applyTo(old: Any?): Any {
                val list = (old as? List<*>).orEmpty()
                return list + elements.map(Codec::encode).filter { it !in list }.distinct()
            }
        }
    }
}
