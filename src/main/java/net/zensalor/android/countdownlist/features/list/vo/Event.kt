/*
 * Holds one list row as an immutable value; only title is required, and other fields default to
 * -1, empty or false.
 */
package net.zensalor.android.countdownlist.features.list.vo

data class Event(
    val id: Int = -1,
    val calendarId: Long = -1L,
    val calendarDisplayName: String = "",
    val recurring: Boolean = false,
    val title: String,
    val color: Int = -1,
    val datetime: Long = -1L,
    val startday: Long = -1L,
    val allDay: Boolean = false,
    val onWidget: Boolean = false,
    val isHeader: Boolean = false
)
