package com.school.busnaa.utils

import java.time.LocalDate

object DateTimeUtil {
    /** Today on this device as yyyy-MM-dd, the key of a day node in the database. */
    fun getTodayDate(): String {
        return LocalDate.now().toString()
    }
}
