package com.school.busnaa.data.model

data class TripHistory(
    val schoolID: String = "",
    val tripID: String = "",
    // In the DateTimeUtil.getTodayDate() format, as the tracking day nodes are keyed.
    val tripDate: String = ""
)
