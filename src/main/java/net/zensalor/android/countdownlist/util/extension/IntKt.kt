@file:JvmName("IntKt")

package net.zensalor.android.countdownlist.util.extension

import android.graphics.Color

// Returns true if this color is considered "dark" based on perceived brightness.
// Uses the standard luminance formula (ITU-R BT.601).
fun Int.isColorDark(): Boolean {
    val brightness = (0.299 * Color.red(this) +
                      0.587 * Color.green(this) +
                      0.114 * Color.blue(this)) / 255
    // Dark means brightness at or below 0.55. Pure blue (0.114) is dark; white (1.0) is not.
    return 1 - brightness >= 0.45
}
