/*
 * Pairs a student with a parent; FirebaseLogger messages read either field.
 */
package com.school.busnaa.data.model

data class StudentTrip(
    val student: String = "",
    val parent: String = ""
)
