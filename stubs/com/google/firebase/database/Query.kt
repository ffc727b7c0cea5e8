// Stand-in for Firebase Realtime Database's Query: a location with the child it orders by and the
// value it matches.
package com.google.firebase.database

open class Query(
    val path: String,
    private val orderBy: String? = null,
    private val equalTo: String? = null
) {
    fun orderByChild(key: String): Query {
        return Query(path, key, equalTo)
    }

    fun equalTo(value: String): Query {
        return Query(path, orderBy, value)
    }

    override fun toString(): String {
        val location = path.ifEmpty { "/" }
        return if (orderBy == null) location else "$location orderByChild($orderBy) equalTo($equalTo)"
    }
}
