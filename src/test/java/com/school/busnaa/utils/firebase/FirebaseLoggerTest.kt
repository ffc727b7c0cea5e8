/*
 * Checks the Crashlytics breadcrumbs that FirebaseLogger leaves and, for Directions API events,
 * the records it writes to the database. Both the breadcrumb list and the values map are
 * process-wide and other code appends to them. So the tests compare only the latest breadcrumbs
 * and filter stored records by trip id. The plain log methods must add one breadcrumb each, with
 * no database write and no non-fatal report. The three Directions API methods must also store a
 * DirectionsApiCallLog under today's api_calls node.
 */
package com.school.busnaa.utils.firebase

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.school.busnaa.data.model.BusLine
import com.school.busnaa.data.model.StudentTrip
import com.school.busnaa.data.model.Trip
import com.school.busnaa.utils.DateTimeUtil
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class FirebaseLoggerTest {
    private val breadcrumbs = FirebaseCrashlytics.getInstance().breadcrumbs
    private val values = FirebaseDatabase.getInstance().values

    @Test
    fun plainLogMethodsLeaveOneBreadcrumbEach() {
        // These snapshots are taken before the calls; the last two assertions compare against
        // them.
        val stored = values.toMap()
        val reports = FirebaseCrashlytics.getInstance().reports.size
        FirebaseLogger.logOpenTripOnStart(Trip(id = "T7", schoolID = "S1"))
        FirebaseLogger.openSupervisorTrip(Trip(id = "T7", schoolID = "S1"))
        FirebaseLogger.logChangeTripStatus(true)
        FirebaseLogger.logGetStudentsTrip()
        FirebaseLogger.logChangeStudentStatus(StudentTrip(student = "ST1"), 2)
        FirebaseLogger.logOpenChatFromSupervisor(StudentTrip(parent = "500000001"))
        FirebaseLogger.logReRequestStationsDirection()
        FirebaseLogger.requestDirections()
        FirebaseLogger.onDirectionSuccess(4, 1)
        FirebaseLogger.logParentChilds(2)
        FirebaseLogger.selectChildFromParent("ST1")
        FirebaseLogger.logOpenTripObserver(BusLine("S1", "T7", "ST1"))
        FirebaseLogger.logStudentStatusChange(3, 5, 1234L)
        FirebaseLogger.logLastPointSkipped("T7")
        // takeLast(14) matches the fourteen calls above in order and ignores earlier breadcrumbs.
        assertEquals(
            listOf(
                "open trip from supervisor on app start for school= S1 and trip= T7",
                "open trip from supervisor for school= S1 and trip= T7",
                "supervisor change trip status = true",
                "Get Students trip in supervisor",
                "supervisor change student ST1 status = 2",
                "open chat from supervisor to parent = 500000001",
                "ReRequest Stations Direction",
                "Request Direction",
                "on direction success with leg count = 4 and current group index = 1",
                "open parent childs screen with size = 2",
                "select student = ST1",
                "open trip observer for school= S1 , trip= T7 , student = ST1",
                "Student status changed - Processed: 3, Next API call at: 5, Time: 1234",
                "Directions API skipped - Last point in trip, no route calculation needed, Trip: T7"
            ),
            breadcrumbs.takeLast(14)
        )
        assertEquals(stored, values.toMap())
        assertEquals(reports, FirebaseCrashlytics.getInstance().reports.size)
    }

    @Test
    fun directionsApiCallsAreStoredUnderToday() {
        val calls = "/configuration/direction_api/${DateTimeUtil.getTodayDate()}/api_calls/"
        // Read before logging, so the clock-set timestamps of the skipped and delayed records can
        // be bounded from below.
        val before = System.currentTimeMillis()
        // This first argument is stored unchanged as the record's timestamp.
        FirebaseLogger.logDirectionsApiCalled(1000L, "trip_started", "T9")
        FirebaseLogger.logDirectionsApiSkipped(2, 4, "waiting", "T9")
        // Here 500 ms have passed since the last change against 2000 ms required. The stored
        // reason is always time_constraint_violation, whatever the log reads.
        FirebaseLogger.logDirectionsApiDelayed(3, 6, 500L, 2000L, "T9")
        assertEquals(
            listOf(
                "Directions API called - Time: 1000, Reason: trip_started, Trip: T9",
                "Directions API skipped - Processed: 2, Next call at: 4, Reason: waiting, Trip: T9",
                "Directions API delayed - Processed: 3, New call at: 6, Time since last: 500ms, Required: 2000ms, Trip: T9"
            ),
            breadcrumbs.takeLast(3)
        )
        // Records sit under push keys, so path order is write order. Keeping only T9 leaves
        // called, skipped and delayed at indexes 0, 1 and 2.
        val records = values.filterKeys { it.startsWith(calls) }.values.map { it as DirectionsApiCallLog }.filter { it.tripId == "T9" }
        assertEquals(DirectionsApiCallLog(1000L, "T9", "trip_started", "api_called"), records[0])
        // The clock sets this timestamp, so it is copied from the record itself; the final
        // assertion bounds it instead.
        assertEquals(DirectionsApiCallLog(records[1].timestamp, "T9", "waiting", "api_skipped", 2, 4), records[1])
        assertEquals(
            DirectionsApiCallLog(records[2].timestamp, "T9", "time_constraint_violation", "api_delayed", 3, 6, 500L, 2000L),
            records[2]
        )
        assertTrue(records[1].timestamp >= before && records[2].timestamp >= before)
    }
}
