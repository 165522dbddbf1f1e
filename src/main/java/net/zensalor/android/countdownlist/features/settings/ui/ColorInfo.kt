/*
 * Pairs a name with a Compose Color as one immutable value.
 */
package net.zensalor.android.countdownlist.features.settings.ui

import androidx.compose.ui.graphics.Color

data class ColorInfo(
    val name: String,
    val color: Color
)
