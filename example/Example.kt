/*
 * Builds one sample BusLine and prints the database paths FirebaseHelper derives from it. It then
 * writes a parent notification and a student order, and logs two FirebaseLogger events. Finally it
 * dumps everything held by the shared FirebaseDatabase instance.
 */
package com.school.busnaa

import com.google.firebase.database.FirebaseDatabase
import com.school.busnaa.data.model.BusLine
import com.school.busnaa.data.model.ParentNotification
import com.school.busnaa.data.model.Supervisor
import com.school.busnaa.data.model.Trip
import com.school.busnaa.utils.firebase.FirebaseHelper
import com.school.busnaa.utils.firebase.FirebaseLogger

// The app's part, for a made-up school, trip, student, parent and supervisor.
fun main() {
    // The supervisor's phone is required, because messageSeenReference throws NullPointerException
    // without it.
    val line = BusLine("school-1", "trip-7", "student-3", Supervisor("500000002"))

    println("Paths:")
    println(FirebaseHelper.getUserReference("500000001", "966"))
    println(FirebaseHelper.driverLocationReference(line.schoolID, line.tripID))
    println(FirebaseHelper.messageSeenReference(line, "500000001", "message-1"))
    println(FirebaseHelper.getTripStudentsReference(line.schoolID, line.tripID))
    println(FirebaseHelper.getChatGroupReference("500000001"))

    FirebaseHelper.setParentNotification("500000001", "966", ParentNotification("The bus is near", System.currentTimeMillis()))
    // Stores 2 at /schools/school-1/students-trips/student-3/order.
    FirebaseHelper.setStudentOrderReference(line.schoolID, line.studentID, 2)
    FirebaseLogger.logOpenTripOnStart(Trip(line.tripID, line.schoolID))
    FirebaseLogger.logDirectionsApiCalled(System.currentTimeMillis(), "trip_started", line.tripID)

    println("Database:")
    // values is a TreeMap, so the entries print in path order.
    FirebaseDatabase.getInstance().values.forEach { (path, value) -> println("$path = $value") }
}
