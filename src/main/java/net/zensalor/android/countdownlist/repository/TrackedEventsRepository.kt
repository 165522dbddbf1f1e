/*
 * Synchronous contract for reading and toggling event ids (Int) and calendar ids (Long).
 */
package net.zensalor.android.countdownlist.repository

interface TrackedEventsRepository {
    fun isTracked(id: Int): Boolean
    fun getEvents(): Set<Int>
    fun toggleEvent(id: Int)
    fun toggleCalendar(id: Long)
    fun getCalendars(): Set<Long>
}
