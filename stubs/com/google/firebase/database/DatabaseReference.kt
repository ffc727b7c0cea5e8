// Stand-in for Firebase Realtime Database's DatabaseReference: a path in the in-memory database
// of FirebaseDatabase.getInstance().
package com.google.firebase.database

import java.util.concurrent.atomic.AtomicLong

class DatabaseReference(path: String) : Query(path) {
    fun child(name: String): DatabaseReference {
        return DatabaseReference("$path/$name")
    }

    /** A child under a new unique key; keys sort in the order they were made. */
    fun push(): DatabaseReference {
        return child("-%019d".format(lastKey.incrementAndGet()))
    }

    /** Replaces what was kept at this path, its children included; null removes it. */
    fun setValue(value: Any?) {
        val values = FirebaseDatabase.getInstance().values
        values.keys.removeIf { it == path || it.startsWith("$path/") || path.startsWith("$it/") }
        if (value != null) values[path] = value
    }

    companion object {
        private val lastKey = AtomicLong()
    }
}
