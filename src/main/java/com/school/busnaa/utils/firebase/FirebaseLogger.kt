/*
 * Leaves Crashlytics breadcrumb messages for supervisor, parent and directions-routing events, and
 * these are attached to later crash or non-fatal reports. Most methods only log a formatted
 * message. logDirectionsApiCalled, logDirectionsApiSkipped and logDirectionsApiDelayed also build
 * a DirectionsApiCallLog and hand it to logToFirebaseDatabase. That method appends the record
 * through FirebaseHelper under configuration/direction_api/<today>/api_calls, so every call, skip
 * or delay of the routing request also leaves a database record.
 */
package com.school.busnaa.utils.firebase

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.school.busnaa.data.model.BusLine
import com.school.busnaa.data.model.StudentTrip
import com.school.busnaa.data.model.Trip
import com.school.busnaa.utils.DateTimeUtil

object FirebaseLogger {

    fun logOpenTripOnStart(trip: Trip) {
        FirebaseCrashlytics.getInstance()
            .log("open trip from supervisor on app start for school= ${trip.schoolID} and trip= ${trip.id}")
    }

    fun openSupervisorTrip(trip: Trip) {
        FirebaseCrashlytics.getInstance()
            .log("open trip from supervisor for school= ${trip.schoolID} and trip= ${trip.id}")
    }

    fun logChangeTripStatus(tripStarted: Boolean) {
        FirebaseCrashlytics.getInstance().log("supervisor change trip status = $tripStarted")
    }

    fun logGetStudentsTrip() {
        FirebaseCrashlytics.getInstance().log("Get Students trip in supervisor")
    }

    fun logChangeStudentStatus(studentTrip: StudentTrip, selectedStatus: Int) {
        FirebaseCrashlytics.getInstance()
            .log("supervisor change student ${studentTrip.student} status = $selectedStatus")
    }

    fun logOpenChatFromSupervisor(studentTrip: StudentTrip) {
        FirebaseCrashlytics.getInstance()
            .log("open chat from supervisor to parent = ${studentTrip.parent}")
    }

    fun logReRequestStationsDirection() {
        FirebaseCrashlytics.getInstance().log("ReRequest Stations Direction")
    }

    fun requestDirections() {
        FirebaseCrashlytics.getInstance().log("Request Direction")
    }

    fun onDirectionSuccess(legCount: Int, currentGroupIndex: Int) {
        FirebaseCrashlytics.getInstance()
            .log("on direction success with leg count = $legCount and current group index = $currentGroupIndex")
    }

    fun logParentChilds(size: Int) {
        FirebaseCrashlytics.getInstance().log("open parent childs screen with size = $size")
    }

    fun selectChildFromParent(studentId: String) {
        FirebaseCrashlytics.getInstance().log("select student = $studentId")
    }

    /**
     * Every field is read with safe calls, so a null item still logs, with null printed for the
     * school, trip and student.
     */
    fun logOpenTripObserver(item: BusLine?) {
        FirebaseCrashlytics.getInstance()
            .log("open trip observer for school= ${item?.schoolID} , trip= ${item?.tripID} , student = ${item?.studentID}")
    }

    /**
     * Only leaves a breadcrumb; unlike the Directions API methods below, it writes nothing to the
     * database.
     */
    fun logStudentStatusChange(studentsProcessed: Int, nextScheduledApiCall: Int, timestamp: Long) {
        FirebaseCrashlytics.getInstance().log("Student status changed - Processed: $studentsProcessed, Next API call at: $nextScheduledApiCall, Time: $timestamp")
    }

    /**
     * Also breadcrumb-only, even though it reports a skipped Directions API call; no
     * DirectionsApiCallLog is stored for this case.
     */
    fun logLastPointSkipped(tripId: String = "") {
        FirebaseCrashlytics.getInstance().log("Directions API skipped - Last point in trip, no route calculation needed, Trip: $tripId")
    }

    /**
     * Stores the caller's timestamp in the record, whereas the skipped and delayed variants stamp
     * their records with System.currentTimeMillis at logging time.
     */
    fun logDirectionsApiCalled(timestamp: Long, reason: String, tripId: String = "") {
        FirebaseCrashlytics.getInstance().log("Directions API called - Time: $timestamp, Reason: $reason, Trip: $tripId")
        logToFirebaseDatabase(DirectionsApiCallLog(timestamp, tripId, reason, "api_called"))
    }

    fun logDirectionsApiSkipped(studentsProcessed: Int, nextScheduledApiCall: Int, reason: String, tripId: String = "") {
        FirebaseCrashlytics.getInstance().log("Directions API skipped - Processed: $studentsProcessed, Next call at: $nextScheduledApiCall, Reason: $reason, Trip: $tripId")
        logToFirebaseDatabase(DirectionsApiCallLog(System.currentTimeMillis(), tripId, reason, "api_skipped", studentsProcessed, nextScheduledApiCall))
    }

    fun logDirectionsApiDelayed(studentsProcessed: Int, newScheduledApiCall: Int, timeSinceLastChange: Long, minRequiredTime: Long, tripId: String = "") {
        FirebaseCrashlytics.getInstance().log("Directions API delayed - Processed: $studentsProcessed, New call at: $newScheduledApiCall, Time since last: ${timeSinceLastChange}ms, Required: ${minRequiredTime}ms, Trip: $tripId")
        // The stored reason is always time_constraint_violation here, and the two durations are
        // recorded in milliseconds, as in the breadcrumb text.
        logToFirebaseDatabase(DirectionsApiCallLog(System.currentTimeMillis(), tripId, "time_constraint_violation", "api_delayed", studentsProcessed, newScheduledApiCall, timeSinceLastChange, minRequiredTime))
    }

    // Stores the Directions API call record under today's date; failures only go to Crashlytics
    private fun logToFirebaseDatabase(apiCallLog: DirectionsApiCallLog) {
        try {
            // Today's date is read at the moment of logging, so a record written just after
            // midnight goes to the next day's node even if the trip began the day before.
            val todayDate = DateTimeUtil.getTodayDate()
            // push gives each record its own generated key, so repeated calls on one day append
            // rather than overwrite. The Task returned by setValue is not observed, so the catch
            // below only receives exceptions thrown while building or queuing the write.
            FirebaseHelper.getDirectionsApiLogReference(todayDate).push().setValue(apiCallLog)
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
