/*
 * Identifies one student's trip at a school, with an optional supervisor.
 */
package com.school.busnaa.data.model

data class BusLine(
    val schoolID: String = "",
    val tripID: String = "",
    val studentID: String = "",
    val supervisor: Supervisor? = null
)
