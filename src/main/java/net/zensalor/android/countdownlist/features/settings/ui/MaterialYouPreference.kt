package net.zensalor.android.countdownlist.features.settings.ui

import androidx.compose.runtime.Composable
import com.google.android.material.color.DynamicColors

/**
 * Tells whether this device offers Material You (dynamic) colours, which the widget can follow.
 */
@Composable
fun MaterialYouPreference() {
    PreferenceCategory(title = "Material You") {
        SimplePreference(
            title = "Material You colors",
            subtitle = if (DynamicColors.isDynamicColorAvailable()) "Available on this device"
            else "Needs Android 12 or later"
        )
    }
}
