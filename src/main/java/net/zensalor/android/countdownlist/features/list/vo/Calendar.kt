/*
 * Holds one calendar's id, name and color value, enabled unless stated otherwise.
 */
package net.zensalor.android.countdownlist.features.list.vo

data class Calendar(
    val id: Long,
    val name: String,
    val color: Int,
    val enabled: Boolean = true
)
