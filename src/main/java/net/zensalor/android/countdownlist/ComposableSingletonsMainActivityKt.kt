/*
 * Keeps the debug color list navigation destination as one shared lambda, so the same composable
 * content is reused wherever the destination is registered.
 */
package net.zensalor.android.countdownlist

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import net.zensalor.android.countdownlist.features.settings.ui.ColorListScreen

object ComposableSingletonsMainActivityKt {
    // Navigation destination content for the debug color list
    internal val debugColorListDestination: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ColorListScreen()
    }
}
