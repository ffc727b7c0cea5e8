// Stand-in for Firebase Crashlytics: keeps breadcrumbs and non-fatal reports in memory and prints
// them on standard output, as a device log would. Nothing is sent anywhere.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    /** The breadcrumbs kept so far, oldest first. */
    val breadcrumbs = mutableListOf<String>()

    /** Each non-fatal report: the exception and the breadcrumbs kept until it was recorded. */
    val reports = mutableListOf<Pair<Throwable, List<String>>>()

    fun log(message: String) {
        breadcrumbs.add(message)
        println("Crashlytics log: $message")
    }

    fun recordException(throwable: Throwable) {
        reports.add(throwable to breadcrumbs.toList())
        println("Crashlytics non-fatal: $throwable")
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics {
            return instance
        }
    }
}
