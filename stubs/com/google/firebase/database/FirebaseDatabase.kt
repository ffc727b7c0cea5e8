// Stand-in for Firebase Realtime Database's FirebaseDatabase: one in-memory database per process.
package com.google.firebase.database

import java.util.TreeMap

class FirebaseDatabase private constructor() {
    /** Every value written, keyed by its path; the way to read back what was kept. */
    val values = TreeMap<String, Any?>()

    val reference = DatabaseReference("")

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase {
            return instance
        }
    }
}
