/*
 * Supervisor's phone number, which keys the supervisor side of chat paths.
 */
package com.school.busnaa.data.model

data class Supervisor(
    val phone_number: String? = null
)
