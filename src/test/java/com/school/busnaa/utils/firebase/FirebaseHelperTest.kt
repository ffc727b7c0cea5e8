/*
 * Pins the exact database paths FirebaseHelper builds by comparing each reference's toString with
 * a literal; for queries that string also carries orderByChild and equalTo. Tracking paths embed
 * DateTimeUtil.getTodayDate(), so those expectations are built at run time, while the history
 * methods take an explicit date. Two tests write through FirebaseHelper and read the process-wide
 * values map back by path prefix, using ids no other test writes. The null cases are pinned too: a
 * missing supervisor phone, or a null student id, throws NullPointerException.
 */
package com.school.busnaa.utils.firebase

import com.google.firebase.database.FirebaseDatabase
import com.school.busnaa.data.model.BusLine
import com.school.busnaa.data.model.ParentNotification
import com.school.busnaa.data.model.Supervisor
import com.school.busnaa.data.model.TripHistory
import com.school.busnaa.utils.DateTimeUtil
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotEquals

class FirebaseHelperTest {
    /**
     * The single TreeMap of FirebaseDatabase.getInstance(), keyed by full path and shared with
     * every other test in the process.
     */
    private val values = FirebaseDatabase.getInstance().values

    /**
     * The trailing slash keeps a sibling such as "/users/966/5000000031" out of the match and
     * leaves out a value stored at path itself. Results come back in the TreeMap's sorted key
     * order.
     */
    private fun storedUnder(path: String) = values.filterKeys { it.startsWith("$path/") }

    @Test
    fun userRecords() {
        // The second argument becomes the segment directly under /users, ahead of the user id.
        assertEquals("/users/966/500000001", FirebaseHelper.getUserReference("500000001", "966").toString())
        assertEquals("/users/966/500000001/track_info/last_seen", FirebaseHelper.getUserLastSeenReference("500000001", "966").toString())
        assertEquals("/users/966/500000001/latlng", FirebaseHelper.getUserLocationReference("500000001", "966").toString())
        assertEquals("/users/966/500000001/address", FirebaseHelper.getUserAddressReference("500000001", "966").toString())
    }

    @Test
    fun todaysTracking() {
        // Today's trip node; each assertion below adds only trailing segments to it.
        val trip = "/tracking/S1/${DateTimeUtil.getTodayDate()}/T1"
        assertEquals(trip, FirebaseHelper.getTrackingReference("S1", "T1").toString())
        assertEquals("$trip/current_location", FirebaseHelper.driverLocationReference("S1", "T1").toString())
        assertEquals("$trip/over_speed", FirebaseHelper.overSpeedReference("S1", "T1").toString())
        assertEquals("$trip/driver_speed", FirebaseHelper.driverSpeedReference("S1", "T1").toString())
        // "rout" is the node that holds the driver's location log; pastDaysTracking reads the same
        // segment for a chosen day.
        assertEquals("$trip/rout", FirebaseHelper.driverLocationsLogReference("S1", "T1").toString())
        assertEquals("$trip/active_users", FirebaseHelper.tripActiveUsers("S1", "T1").toString())
        assertEquals("$trip/attendance", FirebaseHelper.stationStatusReference("S1", "T1").toString())
        // Student id comes first here, then school, then trip, and the per-student fields sit
        // under attendance/ST1.
        assertEquals("$trip/attendance/ST1/real_arrival_time", FirebaseHelper.getStudentTrackingRealArrivalTimeReference("ST1", "S1", "T1").toString())
        assertEquals("$trip/attendance/ST1/arrival_location", FirebaseHelper.getStudentTrackingArrivalLocationReference("ST1", "S1", "T1").toString())
    }

    @Test
    fun pastDaysTracking() {
        // Unlike getTrackingReference, the day comes from the caller, as TripHistory.tripDate does
        // on the next line, so earlier days are reachable.
        assertEquals("/tracking/S1/2025-03-04", FirebaseHelper.getTrackingOrderByDateReference("S1", "2025-03-04").toString())
        assertEquals("/tracking/S1/2025-03-04/T1/rout", FirebaseHelper.getDriverRoutReference(TripHistory("S1", "T1", "2025-03-04")).toString())
    }

    @Test
    fun supervisorParentChat() {
        assertEquals("/chat/S1/T1/500000001", FirebaseHelper.getChatReference("S1", "T1", "500000001").toString())
        assertEquals("/chat/S1/T1/500000001/500000002", FirebaseHelper.chatMessagesReference("S1", "T1", "500000001", "500000002").toString())
        // Each call adds a new push key: both results share the chat parent but differ in the last
        // segment, so two messages do not land on one node.
        val first = FirebaseHelper.getMessageReference("S1", "T1", "500000001", "500000002").toString()
        val second = FirebaseHelper.getMessageReference("S1", "T1", "500000001", "500000002").toString()
        assertEquals("/chat/S1/T1/500000001/500000002", first.substringBeforeLast('/'))
        assertEquals("/chat/S1/T1/500000001/500000002", second.substringBeforeLast('/'))
        assertNotEquals(first, second)
        val line = BusLine("S1", "T1", "ST1", Supervisor("500000002"))
        // The supervisor's phone from BusLine fills the segment that chatMessagesReference takes
        // as its fourth argument.
        assertEquals("/chat/S1/T1/500000001/500000002/M1/seen", FirebaseHelper.messageSeenReference(line, "500000001", "M1").toString())
    }

    @Test
    fun messageSeenNeedsTheSupervisorsPhone() {
        // Both a BusLine with no supervisor and a Supervisor with a null phone_number must throw.
        assertFailsWith<NullPointerException> { FirebaseHelper.messageSeenReference(BusLine("S1", "T1"), "500000001", "M1") }
        assertFailsWith<NullPointerException> { FirebaseHelper.messageSeenReference(BusLine("S1", "T1", supervisor = Supervisor()), "500000001", "M1") }
    }

    @Test
    fun schoolRecords() {
        assertEquals("/schools/S1/info", FirebaseHelper.getSchoolInfoReference("S1").toString())
        // With only a school, getTripReference returns the Trips collection; adding a trip id
        // narrows it to one trip.
        assertEquals("/schools/S1/Trips", FirebaseHelper.getTripReference("S1").toString())
        assertEquals("/schools/S1/Trips/T1", FirebaseHelper.getTripReference("S1", "T1").toString())
        assertEquals("/schools/S1/Trips/T1/status", FirebaseHelper.getTripStatusReference("S1", "T1").toString())
        // Student id first, then school.
        assertEquals("/schools/S1/Students/ST1", FirebaseHelper.getStudentsReference("ST1", "S1").toString())
        assertEquals("/schools/S1/buses/B1", FirebaseHelper.getBusReference("S1", "B1").toString())
    }

    @Test
    fun schoolLookUps() {
        // These look-ups return queries, so the string records which child is filtered on and
        // which value is matched.
        assertEquals("/schools/S1/students-trips orderByChild(trip) equalTo(T1)", FirebaseHelper.getTripStudentsReference("S1", "T1").toString())
        assertEquals("/schools/S1/students-trips orderByChild(student) equalTo(ST1)", FirebaseHelper.getParentStudentsTripsReference("S1", "ST1").toString())
        assertEquals("/schools/S1/Students orderByChild(parent) equalTo(500000001)", FirebaseHelper.getStudentsNameReference("S1", "500000001").toString())
    }

    @Test
    fun groupChat() {
        // Here both the ordering child and the matched value are the user id.
        assertEquals("/chat_group_members orderByChild(500000001) equalTo(500000001)", FirebaseHelper.getChatGroupReference("500000001").toString())
        // getChatInfo goes down to info/name, while getChatGroupInfo stops at info.
        assertEquals("/chat_group/G1/info/name", FirebaseHelper.getChatInfo("G1").toString())
        assertEquals("/chat_group/G1/info", FirebaseHelper.getChatGroupInfo("G1").toString())
        assertEquals("/chat_group/G1/messages", FirebaseHelper.getChatGroupMessagesReference("G1").toString())
    }

    @Test
    fun parentNotificationsKeepEarlierOnes() {
        val notifications = FirebaseHelper.getNotificationsReference("500000003", "966").toString()
        assertEquals("/users/966/500000003/notifications", notifications)
        val first = ParentNotification("Bus left school", 1000L)
        val second = ParentNotification("Bus is near", 2000L)
        // setValue clears every overlapping path, so writing the notifications node itself would
        // leave only the second notification. Finding both proves each write gets its own push
        // child.
        FirebaseHelper.setParentNotification("500000003", "966", first)
        FirebaseHelper.setParentNotification("500000003", "966", second)
        // Push keys are zero-padded counter values, so sorted path order equals write order:
        // first, then second.
        assertEquals(listOf(first, second), storedUnder(notifications).values.toList())
    }

    @Test
    fun studentOrderOnATrip() {
        FirebaseHelper.setStudentOrderReference("S2", "ST1", 3)
        // A map of exactly one entry shows nothing else was written under /schools/S2.
        assertEquals(mapOf("/schools/S2/students-trips/ST1/order" to 3), storedUnder("/schools/S2"))
        // toMap takes a copy, so later writes cannot change this snapshot.
        val before = values.toMap()
        // A null student id throws, and the snapshot comparison shows no value was written or
        // removed first.
        assertFailsWith<NullPointerException> { FirebaseHelper.setStudentOrderReference("S3", null, 4) }
        assertEquals(before, values.toMap())
    }

    @Test
    fun appConfiguration() {
        assertEquals("/bus_companies", FirebaseHelper.getBusCompaniesReference().toString())
        assertEquals("/forceUpdate/android/version", FirebaseHelper.getStableVersion().toString())
        // Here the caller supplies the day; FirebaseLogger uses today's date for the same node.
        assertEquals("/configuration/direction_api/2025-03-04/api_calls", FirebaseHelper.getDirectionsApiLogReference("2025-03-04").toString())
    }
}
