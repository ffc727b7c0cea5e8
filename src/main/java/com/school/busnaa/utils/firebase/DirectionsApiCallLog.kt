package com.school.busnaa.utils.firebase

/**
 * One Directions API record stored by FirebaseLogger. type is api_called, api_skipped or
 * api_delayed; the counters and durations (in milliseconds) stay null where a call has none.
 */
data class DirectionsApiCallLog(
    val timestamp: Long = 0L,
    val tripId: String = "",
    val reason: String = "",
    val type: String = "",
    val studentsProcessed: Int? = null,
    val nextScheduledApiCall: Int? = null,
    val timeSinceLastChange: Long? = null,
    val minRequiredTime: Long? = null
)
