// Stand-in for Cloud Firestore's object mapping: model objects to stored maps (Long/Double numbers) and back by field reflection.
package com.google.firebase.firestore

import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

internal object Codec {
    private fun fieldsOf(c: Class<*>): List<Field> =
        c.declaredFields.filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic }.onEach { it.isAccessible = true }

    fun encodeFields(data: Any): Map<String, Any?> =
        if (data is Map<*, *>) data.entries.associate { it.key.toString() to it.value }
        else fieldsOf(data.javaClass).associate { it.name to it.get(data) }

    fun encode(v: Any?): Any? = when (v) {
        null, is String, is Boolean, is FieldValue -> v
        is Float, is Double -> (v as Number).toDouble()
        is Number -> v.toLong()
        is Enum<*> -> v.name
        is Map<*, *> -> v.entries.associate { it.key.toString() to encode(it.value) }
        is Iterable<*> -> v.map(::encode)
        is Array<*> -> v.map(::encode)
        else -> encodeFields(v).mapValues { encode(it.value) }
    }

    fun applyChanges(old: Map<String, Any?>, changes: Map<String, Any?>): Map<String, Any?> = LinkedHashMap(old).apply {
        changes.forEach { (k, v) -> this[k] = if (v is FieldValue) v.applyTo(this[k]) else encode(v) }
    }

    /**
     * Values of different types, such as a number and a string, are compared as strings here,
     * whereas Firestore orders values by type first.
     */
    fun compare(a: Any?, b: Any?): Int = when {
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        a is Comparable<*> && b != null && a.javaClass == b.javaClass -> @Suppress("UNCHECKED_CAST") (a as Comparable<Any>).compareTo(b)
        else -> compareValues(a?.toString(), b?.toString())
    }

    fun <T> decode(data: Map<String, Any?>, type: Class<T>): T {
        val obj = type.getDeclaredConstructor().newInstance()
        for (f in fieldsOf(type)) {
            if (!data.containsKey(f.name)) continue
            val v = convert(data[f.name], f.genericType)
            if (v != null || !f.type.isPrimitive) f.set(obj, v)
        }
        return obj
    }

    private fun convert(v: Any?, type: Type): Any? {
        val t = if (type is WildcardType) type.upperBounds[0] else type
        val raw = (if (t is ParameterizedType) t.rawType else t) as Class<*>
        val args = (t as? ParameterizedType)?.actualTypeArguments
        return when {
            v == null -> null
            raw == Int::class.javaPrimitiveType || raw == Int::class.javaObjectType -> (v as Number).toInt()
            raw == Long::class.javaPrimitiveType || raw == Long::class.javaObjectType -> (v as Number).toLong()
            raw == Double::class.javaPrimitiveType || raw == Double::class.javaObjectType -> (v as Number).toDouble()
            raw == Float::class.javaPrimitiveType || raw == Float::class.javaObjectType -> (v as Number).toFloat()
            raw == String::class.java -> v.toString()
            v is List<*> && args != null -> v.map { convert(it, args[0]) }
            v is Map<*, *> && Map::class.java.isAssignableFrom(raw) ->
                v.entries.associate { it.key.toString() to if (args != null) convert(it.value, args[1]) else it.value }
            v is Map<*, *> && raw != Any::class.java -> @Suppress("UNCHECKED_CAST") decode(v as Map<String, Any?>, raw)
            else -> v
        }
    }
}
