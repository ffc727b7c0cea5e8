/*
 * Trip and school ids, which FirebaseLogger puts into trip messages.
 */
package com.school.busnaa.data.model

data class Trip(
    val id: String = "",
    val schoolID: String = ""
)
