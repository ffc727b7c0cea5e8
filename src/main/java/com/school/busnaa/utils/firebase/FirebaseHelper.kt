/*
 * Builds Realtime Database references and queries for the app's data tree. Every path starts from
 * one shared root reference, so all callers use the same layout. Users sit under
 * users/<country>/<id>, school data under schools/<school>, per-day trip tracking under
 * tracking/<school>/<date>/<trip>, and chat under chat and chat_group. Most members only build a
 * reference and leave reading and writing to the caller. setParentNotification and
 * setStudentOrderReference start a write themselves and do not wait for its result. The tracking
 * builders read today's date at call time, so references built on different days point at
 * different nodes.
 */
package com.school.busnaa.utils.firebase

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.school.busnaa.data.model.BusLine
import com.school.busnaa.data.model.ParentNotification
import com.school.busnaa.data.model.TripHistory
import com.school.busnaa.utils.DateTimeUtil

object FirebaseHelper {
    /**
     * The root reference is taken when the object is first initialized, so the default Firebase
     * app must already be set up before any member here is used.
     */
    private val DB_REF = FirebaseDatabase.getInstance().reference

    fun getUserReference(phoneNumber: String, countryCode: String): DatabaseReference {
        return DB_REF.child("users").child(countryCode).child(phoneNumber)
    }

    fun getUserLastSeenReference(phoneNumber: String, countryCode: String): DatabaseReference {
        return getUserReference(phoneNumber, countryCode).child("track_info").child("last_seen")
    }

    fun getUserLocationReference(parentID: String, countryCode: String): DatabaseReference {
        return DB_REF.child("users").child(countryCode).child(parentID).child("latlng")
    }

    fun getUserAddressReference(parentID: String, countryCode: String): DatabaseReference {
        return DB_REF.child("users").child(countryCode).child(parentID).child("address")
    }

    /**
     * JvmStatic exposes this builder and the next three as static methods to Java callers, so they
     * need not go through INSTANCE.
     */
    @JvmStatic
    fun driverLocationReference(schoolID: String, tripID: String): DatabaseReference {
        return getTrackingReference(schoolID, tripID).child("current_location")
    }

    @JvmStatic
    fun overSpeedReference(schoolID: String, tripID: String): DatabaseReference {
        return getTrackingReference(schoolID, tripID).child("over_speed")
    }

    @JvmStatic
    fun driverSpeedReference(schoolID: String, tripID: String): DatabaseReference {
        return getTrackingReference(schoolID, tripID).child("driver_speed")
    }

    @JvmStatic
    fun driverLocationsLogReference(schoolID: String, tripID: String): DatabaseReference {
        // The child name rout must stay identical to the one in getDriverRoutReference, which
        // reads this same log back for a stored trip date.
        return getTrackingReference(schoolID, tripID).child("rout")
    }

    fun tripActiveUsers(schoolID: String, tripID: String): DatabaseReference {
        return getTrackingReference(schoolID, tripID).child("active_users")
    }

    fun stationStatusReference(schoolID: String, tripID: String): DatabaseReference {
        return getTrackingReference(schoolID, tripID).child("attendance")
    }

    /**
     * The date segment comes from DateTimeUtil.getTodayDate on every call, so a reference obtained
     * before midnight keeps pointing at the earlier day's node.
     */
    fun getTrackingReference(schoolID: String, tripID: String): DatabaseReference {
        return DB_REF.child("tracking").child(schoolID).child(DateTimeUtil.getTodayDate()).child(tripID)
    }

    /**
     * Returns the date node that holds every trip tracked for that school on that date, one child
     * per trip ID.
     */
    fun getTrackingOrderByDateReference(schoolID: String, date: String): DatabaseReference {
        return DB_REF.child("tracking").child(schoolID).child(date)
    }

    fun getChatReference(schoolID: String, tripID: String, senderID: String): DatabaseReference {
        return DB_REF.child("chat")
            .child(schoolID)
            .child(tripID)
            .child(senderID)
    }

    fun chatMessagesReference(
        schoolID: String,
        tripID: String,
        senderID: String,
        receiverID: String
    ): DatabaseReference {
        return DB_REF.child("chat")
            .child(schoolID)
            .child(tripID)
            .child(senderID)
            .child(receiverID)
    }

    /**
     * Uses the same path as chatMessagesReference and then calls push. Each call creates a new
     * unique, time-ordered child key, so every call yields a fresh message slot under the sender
     * and receiver pair.
     */
    fun getMessageReference(
        schoolID: String,
        tripID: String,
        senderNum: String,
        receiverNum: String
    ): DatabaseReference {
        return DB_REF.child("chat")
            .child(schoolID)
            .child(tripID)
            .child(senderNum)
            .child(receiverNum)
            .push()
    }

    fun getSchoolInfoReference(schoolID: String): DatabaseReference {
        return DB_REF.child("schools").child(schoolID).child("info")
    }

    fun getTripReference(schoolID: String): DatabaseReference {
        return DB_REF.child("schools").child(schoolID).child("Trips")
    }

    /**
     * This overload narrows the Trips node to a single trip, and getTripStatusReference builds on
     * it.
     */
    fun getTripReference(schoolID: String, tripID: String): DatabaseReference {
        return DB_REF.child("schools").child(schoolID).child("Trips").child(tripID)
    }

    fun getTripStatusReference(schoolID: String, tripID: String): DatabaseReference {
        return getTripReference(schoolID, tripID).child("status")
    }

    /**
     * The argument order is student ID first and school ID second, unlike the school-first
     * builders around it.
     */
    fun getStudentsReference(studentID: String, schoolId: String): DatabaseReference {
        return DB_REF.child("schools").child(schoolId).child("Students").child(studentID)
    }

    fun getBusReference(schoolID: String, busId: String): DatabaseReference {
        return DB_REF.child("schools").child(schoolID).child("buses").child(busId)
    }

    /**
     * Keeps only the students-trips entries whose trip child equals tripID.
     * getParentStudentsTripsReference filters the same node by student, and
     * setStudentOrderReference writes into it.
     */
    fun getTripStudentsReference(schoolID: String, tripID: String): Query {
        return DB_REF.child("schools").child(schoolID).child("students-trips")
            .orderByChild("trip").equalTo(tripID)
    }

    fun getChatInfo(groupId: String): Query {
        return DB_REF.child("chat_group").child(groupId).child("info").child("name")
    }

    /**
     * Orders chat_group_members children by the child named after the phone number, then keeps
     * those whose value equals that same number. A group therefore matches only when it holds an
     * entry keyed and valued by that phone.
     */
    fun getChatGroupReference(userPhone: String): Query {
        return DB_REF.child("chat_group_members").orderByChild(userPhone).equalTo(userPhone)
    }

    fun getChatGroupMessagesReference(groupId: String): DatabaseReference {
        return DB_REF.child("chat_group").child(groupId).child("messages")
    }

    fun getChatGroupInfo(groupId: String): DatabaseReference {
        return DB_REF.child("chat_group").child(groupId).child("info")
    }

    fun getParentStudentsTripsReference(schoolID: String, studentID: String): Query {
        return DB_REF.child("schools").child(schoolID).child("students-trips").orderByChild("student").equalTo(studentID)
    }

    fun getStudentsNameReference(schoolId: String, parentID: String): Query {
        return DB_REF.child("schools").child(schoolId).child("Students").orderByChild("parent").equalTo(parentID)
    }

    /**
     * Follows the chat layout with the user as sender and the bus line's supervisor as receiver. A
     * null supervisor or supervisor phone throws NullPointerException through the double-bang
     * before any path is built.
     */
    fun messageSeenReference(
        busLine: BusLine,
        userPhone: String,
        messageKey: String
    ): DatabaseReference {
        return DB_REF.child("chat").child(busLine.schoolID)
            .child(busLine.tripID)
            .child(userPhone)
            .child(busLine.supervisor?.phone_number!!)
            .child(messageKey).child("seen")
    }

    /**
     * Pushes a new auto-keyed entry into the same notifications node that
     * getNotificationsReference returns. The write is started, but its Task is not awaited.
     */
    fun setParentNotification(
        parent: String,
        countryCode: String,
        parentNotification: ParentNotification
    ) {
        DB_REF.child("users").child(countryCode).child(parent).child("notifications").push()
            .setValue(parentNotification)
    }

    fun getNotificationsReference(parentPhone: String, countryCode: String): DatabaseReference {
        return DB_REF.child("users").child(countryCode).child(parentPhone).child("notifications")
    }

    /**
     * Uses the trip's stored date instead of today's, so the route log written on that day through
     * driverLocationsLogReference can be read later.
     */
    fun getDriverRoutReference(tripHistory: TripHistory): DatabaseReference {
        return DB_REF
            .child("tracking")
            .child(tripHistory.schoolID)
            .child(tripHistory.tripDate)
            .child(tripHistory.tripID)
            .child("rout")
    }

    /**
     * Writes order under students-trips/<studentID>. A null studentID throws NullPointerException
     * before anything is written.
     */
    fun setStudentOrderReference(schoolID: String, studentID: String?, studentOrder: Int) {
        DB_REF.child("schools")
            .child(schoolID)
            .child("students-trips")
            .child(studentID!!)
            .child("order")
            .setValue(studentOrder)
    }

    fun getBusCompaniesReference(): DatabaseReference {
        return DB_REF.child("bus_companies")
    }

    fun getStableVersion(): DatabaseReference {
        return DB_REF.child("forceUpdate").child("android").child("version")
    }

    /**
     * Both attendance builders address children of the same per-student node under today's
     * tracking path, so they follow the date rule of getTrackingReference.
     */
    fun getStudentTrackingRealArrivalTimeReference(studentID: String, schoolID: String, tripID: String): DatabaseReference {
        return stationStatusReference(schoolID, tripID)
            .child(studentID)
            .child("real_arrival_time")
    }

    fun getStudentTrackingArrivalLocationReference(studentID: String, schoolID: String, tripID: String): DatabaseReference {
        return stationStatusReference(schoolID, tripID)
            .child(studentID)
            .child("arrival_location")
    }

    /**
     * Records are grouped by the date string the caller supplies; FirebaseLogger passes today's
     * date.
     */
    fun getDirectionsApiLogReference(date: String): DatabaseReference {
        return DB_REF.child("configuration").child("direction_api").child(date).child("api_calls")
    }
}
