/*
 * Adds a startDate extension that passes the event's startday as a Double to
 * JulianHelper.julianToDate and returns the resulting Date.
 */
@file:JvmName("EventKt")

package net.zensalor.android.countdownlist.features.list.vo

import java.util.Date

import net.zensalor.android.countdownlist.util.JulianHelper

fun Event.startDate(): Date {
    val julianHelper = JulianHelper()
    return julianHelper.julianToDate(startday.toDouble())
}
