/*
 * Text of a notification kept in a parent's notifications node.
 */
package com.school.busnaa.data.model

data class ParentNotification(
    val message: String = "",
    // Epoch milliseconds.
    val time: Long = 0L
)
